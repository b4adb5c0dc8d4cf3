#!/usr/bin/env bash
# The Android part of the build, run by Maven before compiling: puts each AAR's classes on the
# classpath, compiles and links the resources with aapt2 (ids pinned to AppResources.java), writes R
# and the settings that let Robolectric load those resources.
set -euo pipefail
cd "$(dirname "$0")"
t=target
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf $t/aar $t/res-flat $t/generated-sources/r
mkdir -p $t/aar $t/res-flat $t/generated-sources/r $t/classes $t/test-classes/com/android/tools

packages=()
for aar in $t/aars/main/*.aar $t/aars/test/*.aar; do
    name=$(basename "$aar" .aar)
    scope=$(basename "$(dirname "$aar")")
    [ "$scope" = test ] && [ -e "$t/aars/main/$name.aar" ] && continue
    out=$t/classes
    [ "$scope" = test ] && out=$t/test-classes
    dir=$t/aar/$name
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$out"
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        aapt2 compile --dir "$dir/res" -o "$t/res-flat/$name.zip"
    fi
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
aapt2 compile --dir src/main/res -o $t/res-flat/app.zip

# Stable ids: every id that AppResources.java holds keeps its number.
awk '/static final class/ { type = $5 }
     /public static int/ { name = $4; sub(/;/, "", $6)
         if (type == "style") gsub(/_/, ".", name)
         printf "com.example.chromatography:%s/%s = 0x%08x\n", type, name, $6 }' \
    src/main/java/com/example/chromatography/AppResources.java > $t/stable-ids.txt

overlays=()
for flat in $t/res-flat/*.zip; do
    [ "$flat" = $t/res-flat/app.zip ] || overlays+=(-R "$flat")
done
aapt2 link -I $framework --manifest src/main/AndroidManifest.xml --auto-add-overlay \
    --java $t/generated-sources/r --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    --stable-ids $t/stable-ids.txt -o $t/resources.apk "${overlays[@]}" -R $t/res-flat/app.zip

cat > $t/test-classes/com/android/tools/test_config.properties <<EOF
android_resource_apk=$PWD/$t/resources.apk
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.example.chromatography
EOF

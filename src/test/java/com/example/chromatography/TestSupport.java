/*
 * Static helpers that every Robolectric test calls in a fixed order. reset clears the in-process
 * Firebase state, signIn sets the current user, and setNode and setDocument write data before
 * start builds a screen. Database listeners deliver on the main looper, so idle, or await for work
 * done on other threads, must run before assertions read views or stored data. views and
 * dialogText find what a screen or dialog shows by walking its view tree.
 */
package com.example.chromatography;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * What the tests share: an empty Firebase stand-in, a signed-in user, data written as an
 * administrator would, and the main looper run until the screens have done their work.
 */
final class TestSupport {

    private TestSupport() {
    }

    /** Empties the in-process Firebase stand-in and drops its listeners, so each test starts from nothing. */
    static void reset() {
        FirebaseAuth.getInstance().signOut();
        // Clearing the uids seen so far makes the next sign-in of any uid count as a new user
        // again.
        ReflectionHelpers.<Collection<?>>getField(FirebaseAuth.getInstance(), "knownUids").clear();
        // A null root is an empty database tree.
        ReflectionHelpers.setField(FirebaseDatabase.getInstance(), "root", null);
        // Drops listeners left by earlier tests' activities, so later writes don't call back into
        // screens that are gone.
        ReflectionHelpers.<Collection<?>>getField(FirebaseDatabase.getInstance(), "watches").clear();
        ReflectionHelpers.<Map<?, ?>>getField(FirebaseFirestore.getInstance(), "collections").clear();
        ReflectionHelpers.<Collection<?>>getField(FirebaseFirestore.getInstance(), "watches").clear();
    }

    /** A Google ID token (a JWT) naming the user. */
    static String idToken(String uid, String name) {
        // JWT segments use URL-safe Base64 without padding. The signature segment is literal text,
        // because only the payload segment is decoded at sign-in.
        Base64.Encoder encoder = Base64.getUrlEncoder().withoutPadding();
        // uid and name go in unescaped, so a quote or backslash in either would produce invalid
        // JSON and a failed sign-in.
        String claims = "{\"sub\":\"" + uid + "\",\"email\":\"" + uid + "@example.com\",\"name\":\"" + name + "\"}";
        return encoder.encodeToString("{\"alg\":\"RS256\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + encoder.encodeToString(claims.getBytes(StandardCharsets.UTF_8)) + ".signature";
    }

    static String signIn(String uid) {
        // The returned task is not awaited, because sign-in completes before the call returns and
        // the current user is already set.
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(idToken(uid, "Test User"), null));
        return uid;
    }

    static <T extends Activity> T start(Class<T> type) {
        // setup takes the activity through create, start, resume and visible. idle then runs the
        // listener callbacks those steps posted.
        T activity = Robolectric.buildActivity(type).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        // Runs every task that is due on the main looper, including callbacks that other callbacks
        // post while it runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for work that comes back from other threads. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds of 20 ms gives at least about 10 s before the test fails.
        for (int i = 0; i < 500; i++) {
            idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        fail("timed out");
    }

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        // Arguments are key/value pairs. An odd count throws ArrayIndexOutOfBoundsException, a
        // non-String key throws ClassCastException, and a repeated key keeps its last value.
        for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }

    static void setDocument(String collection, String id, Object... fieldsAndValues) {
        FirebaseFirestore.getInstance().collection(collection).document(id).set(map(fieldsAndValues));
    }

    static DocumentSnapshot document(String collection, String id) {
        // getResult is read at once, so the task must already be complete; Tasks throws
        // IllegalStateException for an incomplete one.
        return FirebaseFirestore.getInstance().collection(collection).document(id).get().getResult();
    }

    static List<DocumentSnapshot> documents(String collection) {
        return FirebaseFirestore.getInstance().collection(collection).get().getResult().getDocuments();
    }

    static void setNode(String path, Object value) {
        FirebaseDatabase.getInstance().getReference(path).setValue(value);
    }

    static DataSnapshot node(String path) {
        return FirebaseDatabase.getInstance().getReference(path).get().getResult();
    }

    /** Every text that the latest dialog shows, one a line, or null when none is showing. */
    static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog that was dismissed still counts as latest, hence the isShowing check.
        return dialog == null || !dialog.isShowing() ? null : texts(dialog.getWindow().getDecorView(), new StringBuilder()).toString();
    }

    static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        // Depth-first with the root first, so texts come out in view-tree order.
        if (type.isInstance(root)) found.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) found.addAll(views(((ViewGroup) root).getChildAt(i), type));
        }
        return found;
    }

    private static StringBuilder texts(View root, StringBuilder out) {
        for (TextView view : views(root, TextView.class)) {
            // Hidden views and empty texts are skipped, so "IMPORTANT NOTICE" style lookups see
            // only what the user would see.
            if (view.getVisibility() == View.VISIBLE && view.getText().length() > 0) out.append(view.getText()).append('\n');
        }
        return out;
    }
}

/*
 * Drives the sign-up screen's asynchronous steps through one class chosen by kind. Kind 0 fills
 * the referrer spinner from a Realtime Database result and then requests AppConfig with kind 3.
 * Kind 1 handles the Google sign-in result, sending new users to the device check and returning
 * users home. Any other kind of onComplete checks the config and either enables sign-in or demands
 * an update. onFailure serves kind 2 for a failed device lookup and any other kind for a failed
 * profile save, and both re-enable the sign-in button.
 */
package com.example.chromatography;

import android.content.Intent;
import android.provider.Settings;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;

import java.util.ArrayList;
import java.util.Iterator;

public final class SignupCompleteListener implements OnCompleteListener, OnFailureListener {
    // 0: referrers loaded, 1: Google sign-in done, 2: device check failed, 3: config loaded, otherwise: save failed
    public final int kind;
    public final SignupActivity activity;

    public SignupCompleteListener(SignupActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onFailure(Exception exc) {
        int kind = this.kind;
        SignupActivity signupActivity = this.activity;
        switch (kind) {
            // A failed device lookup also signs out, so the new account is not left signed in
            // without a saved profile.
            case 2:
                Toast.makeText(signupActivity, "Error checking device", Toast.LENGTH_SHORT).show();
                signupActivity.auth.signOut();
                signupActivity.signInButton.setEnabled(true);
                return;
            default:
                signupActivity.signInButton.setEnabled(true);
                Toast.makeText(signupActivity, "Failed to save user data", Toast.LENGTH_SHORT).show();
                return;
        }
    }

    @Override
    public void onComplete(Task task) {
        int i;
        final SignupActivity signupActivity = this.activity;
        switch (this.kind) {
            case 0:
                ArrayList arrayList = new ArrayList();
                // "No Referrer" is always at position 0, and database referrers follow it. On a
                // failed or empty read, the list holds only this entry.
                arrayList.add("No Referrer");
                if (task.isSuccessful() && ((DataSnapshot) task.getResult()).exists()) {
                    Iterator it = ((DataSnapshot) task.getResult()).getChildren().iterator();
                    while (it.hasNext()) {
                        String referrer = (String) ((DataSnapshot) it.next()).getValue(String.class);
                        // Null values are skipped, so the spinner shows only named referrers.
                        if (referrer != null) {
                            arrayList.add(referrer);
                        }
                    }
                }
                ArrayAdapter adapter = new ArrayAdapter(signupActivity, android.R.layout.simple_spinner_item, arrayList);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                signupActivity.spinnerReferrer.setAdapter(adapter);
                signupActivity.spinnerReferrer.setOnItemSelectedListener(new ReferrerSelectionListener(signupActivity, arrayList));
                // The config check that can enable sign-in runs only after the referrer list has
                // loaded, whether that load succeeded or not.
                signupActivity.dbRef.child("AppConfig").get().addOnCompleteListener(new SignupCompleteListener(signupActivity, 3));
                return;
            case 1:
                SignupActivity signupActivity2 = this.activity;
                if (task.isSuccessful()) {
                    // isNewUser decides the path: only first-time accounts go through the device
                    // check and profile creation.
                    boolean isNewUser = ((AuthResult) task.getResult()).getAdditionalUserInfo().isNewUser();
                    FirebaseUser currentUser = signupActivity2.auth.getCurrentUser();
                    if (currentUser != null) {
                        String email = currentUser.getEmail();
                        // Whitespace is stripped, so "Top Player" becomes "TopPlayer". With no
                        // display name, a name built from the current time is used.
                        String username = currentUser.getDisplayName() != null ? currentUser.getDisplayName().replaceAll("\\s+", "") : "User" + System.currentTimeMillis();
                        // The Android ID keys the device_registry lookup, allowing one registered
                        // account per device.
                        String deviceId = Settings.Secure.getString(signupActivity2.getContentResolver(), "android_id");
                        if (isNewUser) {
                            signupActivity2.firestore.collection("device_registry").document(deviceId).get().addOnSuccessListener(new DeviceCheckListener(signupActivity2, username, email, currentUser, deviceId)).addOnFailureListener(new SignupCompleteListener(signupActivity2, 2));
                            return;
                        } else {
                            signupActivity2.startActivity(new Intent(signupActivity2, HomeActivity.class));
                            signupActivity2.finish();
                            return;
                        }
                    }
                    // With no current user after a successful sign-in, nothing further happens and
                    // the button is left as it was.
                    return;
                }
                signupActivity2.signInButton.setEnabled(true);
                Toast.makeText(signupActivity2, "Firebase Google Sign-In failed", Toast.LENGTH_SHORT).show();
                return;
            default:
                i = SignupActivity.defaultCode;
                signupActivity.getClass();
                if (task.isSuccessful() && ((DataSnapshot) task.getResult()).exists()) {
                    String str2 = (String) ((DataSnapshot) task.getResult()).child("appRatingName").getValue(String.class);
                    String str3 = (String) ((DataSnapshot) task.getResult()).child("updateUrl").getValue(String.class);
                    // Only an appRatingName equal to the expected value, ignoring case, enables
                    // sign-in. Any other or missing value leads to the update dialog.
                    if (str2 != null && str2.equalsIgnoreCase("Oman37")) {
                        signupActivity.signInButton.setEnabled(true);
                        return;
                    }
                    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(signupActivity);
                    alertBuilder.setTitle("Update Required");
                    alertBuilder.setMessage("A new version of the app is available. Contact support to get the latest version.");
                    // The dialog cannot be dismissed, so the only way forward is the Update
                    // button, which passes updateUrl to StakeDialogListener.
                    alertBuilder.setCancelable(false);
                    StakeDialogListener stakeDialogListener = new StakeDialogListener(signupActivity, str3, 1);
                    alertBuilder.setPositiveButton("Update", stakeDialogListener);
                    alertBuilder.create().show();
                    return;
                }
                // A failed or missing config only shows a toast and leaves the sign-in button as
                // it was.
                Toast.makeText(signupActivity, "Failed to fetch config", 0).show();
                return;
        }
    }
}

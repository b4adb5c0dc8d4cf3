/*
 * Finishes a new Google sign-up after the device registry lookup. A device that already has a
 * registry document is rejected; otherwise a starter user profile is written under the Firebase
 * uid. Success hands on to RegisterSuccessListener, which records the device and opens the home
 * screen. Failure re-enables sign-in through SignupCompleteListener with kind 4.
 */
package com.example.chromatography;

import android.widget.Toast;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentSnapshot;

import java.util.HashMap;

public final class DeviceCheckListener implements OnSuccessListener {
    public final SignupActivity activity;
    public final String username;
    public final String email;
    public final FirebaseUser user;
    public final String deviceId;

    public DeviceCheckListener(SignupActivity activity, String username, String email, FirebaseUser user, String deviceId) {
        this.activity = activity;
        this.username = username;
        this.email = email;
        this.user = user;
        this.deviceId = deviceId;
    }

    @Override
    public final void onSuccess(Object obj) {
        DocumentSnapshot documentSnapshot = (DocumentSnapshot) obj;
        SignupActivity signupActivity = this.activity;
        // Signing out keeps the rejected account from staying logged in, and re-enabling the
        // button lets the user try again.
        if (documentSnapshot.exists()) {
            Toast.makeText(signupActivity, "Device already used!", Toast.LENGTH_SHORT).show();
            signupActivity.auth.signOut();
            signupActivity.signInButton.setEnabled(true);
            return;
        }
        String uid = this.user.getUid();
        HashMap userData = new HashMap();
        userData.put("username", this.username);
        userData.put("email", this.email);
        Double zero = Double.valueOf(0.0d);
        userData.put("bonus", zero);
        userData.put("deposit", zero);
        // New accounts start with a totalBalance of 500.0, while bonus and deposit start at 0.0.
        userData.put("totalBalance", Double.valueOf(500.0d));
        userData.put("matchesPlayedCount", 0);
        userData.put("budget", 100);
        userData.put("message", "Welcome to the app!");
        String referrer = signupActivity.selectedReferrer;
        // referredBy is written only when selectedReferrer is non-null, so other profiles lack the
        // field entirely.
        if (referrer != null) {
            userData.put("referredBy", referrer);
        }
        signupActivity.firestore.collection("users").document(uid).set(userData).addOnSuccessListener(new RegisterSuccessListener(signupActivity, uid, this.deviceId)).addOnFailureListener(new SignupCompleteListener(signupActivity, 4));
    }
}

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

    public DeviceCheckListener(SignupActivity signupActivity, String str, String str2, FirebaseUser firebaseUser, String str3) {
        this.activity = signupActivity;
        this.username = str;
        this.email = str2;
        this.user = firebaseUser;
        this.deviceId = str3;
    }

    @Override
    public final void onSuccess(Object obj) {
        DocumentSnapshot documentSnapshot = (DocumentSnapshot) obj;
        int i = SignupActivity.defaultCode;
        SignupActivity signupActivity = this.activity;
        signupActivity.getClass();
        if (documentSnapshot.exists()) {
            Toast.makeText(signupActivity, "Device already used!", 0).show();
            signupActivity.auth.signOut();
            signupActivity.signInButton.setEnabled(true);
            return;
        }
        String uid = this.user.getUid();
        HashMap hashMap = new HashMap();
        hashMap.put("username", this.username);
        hashMap.put("email", this.email);
        Double valueOf = Double.valueOf(0.0d);
        hashMap.put("bonus", valueOf);
        hashMap.put("deposit", valueOf);
        hashMap.put("totalBalance", Double.valueOf(500.0d));
        hashMap.put("matchesPlayedCount", 0);
        hashMap.put("budget", 100);
        hashMap.put("message", "Welcome to the app!");
        String str = signupActivity.selectedReferrer;
        if (str != null) {
            hashMap.put("referredBy", str);
        }
        signupActivity.firestore.collection("users").document(uid).set(hashMap).addOnSuccessListener(new RegisterSuccessListener(signupActivity, uid, this.deviceId)).addOnFailureListener(new SignupCompleteListener(signupActivity, 4));
    }
}

/*
 * Plays two roles, chosen by constructor. After a sign-up's user profile is saved, onSuccess
 * records the device in device_registry, creates a zeroed withdraw document for the user and opens
 * HomeActivity. As an Action built from a Flushable and a Runnable, proceed flushes and then runs.
 * The untyped fields hold different things in each role.
 */
package com.example.chromatography;

import android.content.Intent;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.FieldValue;

import java.util.HashMap;

import callback.Action;
import support.Flushable;

public final class RegisterSuccessListener implements OnSuccessListener, Action {
    public final Object activity;
    public final Object userId;
    public final Object deviceId;

    public RegisterSuccessListener(SignupActivity activity, String userId, String deviceId) {
        this.activity = activity;
        this.userId = userId;
        this.deviceId = deviceId;
    }

    @Override
    public void proceed() {
        // With the Flushable constructor, activity is null, so this flushes userId and then runs
        // deviceId; a non-null activity is run directly instead.
        Runnable runnable = (Runnable) this.activity;
        if (runnable == null) {
            ((Flushable) this.userId).flush();
            ((Runnable) this.deviceId).run();
            return;
        }
        runnable.run();
    }

    @Override
    public void onSuccess(Object obj) {
        SignupActivity signupActivity = (SignupActivity) this.activity;
        HashMap hashMap = new HashMap();
        String str = (String) this.userId;
        hashMap.put("userId", str);
        hashMap.put("timestamp", FieldValue.serverTimestamp());
        // This registry document is what later makes DeviceCheckListener reject the same device.
        // Neither write is awaited before the screen changes.
        signupActivity.firestore.collection("device_registry").document((String) this.deviceId).set(hashMap);
        HashMap hashMap2 = new HashMap();
        hashMap2.put("withdraw", Double.valueOf(0.0d));
        hashMap2.put("timestamp", FieldValue.serverTimestamp());
        signupActivity.firestore.collection("withdraw").document(str).set(hashMap2);
        // finish removes the sign-up screen, so going back does not return to it.
        signupActivity.startActivity(new Intent(signupActivity, HomeActivity.class));
        signupActivity.finish();
    }

    public RegisterSuccessListener(Flushable flushable, Runnable runnable) {
        this.activity = null;
        this.userId = flushable;
        this.deviceId = runnable;
    }
}

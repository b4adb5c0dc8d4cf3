package com.example.chromatography;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentReference;

public final class BalanceUpdateSuccessListener implements OnSuccessListener {
    // Selects which follow-up listeners are attached after the balance update.
    public final int mode;

    public BalanceUpdateSuccessListener(DataActivity dataActivity, String str, double d, int i) {
        this.mode = i;
        this.activity = dataActivity;
        this.uid = str;
        this.balance = d;
    }
    public final DataActivity activity;
    public final double balance;
    public final String uid;

    @Override
    public final void onSuccess(Object obj) {
        switch (this.mode) {
            case 0:
                DataActivity dataActivity = this.activity;
                double d = this.balance;
                ((DocumentReference) dataActivity.firestore.collection("users").document(this.uid)).update("totalBalance", d, new Object[0]).addOnSuccessListener(new BalanceUpdateListener(dataActivity, d, 1)).addOnFailureListener(new DataResultListener(dataActivity, 3));
                return;
            default:
                DataActivity dataActivity2 = this.activity;
                double d2 = this.balance;
                ((DocumentReference) dataActivity2.firestore.collection("users").document(this.uid)).update("totalBalance", d2, new Object[0]).addOnSuccessListener(new BalanceUpdateListener(dataActivity2, d2, 0)).addOnFailureListener(new DataResultListener(dataActivity2, 1));
                return;
        }
    }
}

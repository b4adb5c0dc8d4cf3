/*
 * Runs after an earlier write succeeds, then writes the stored balance into the totalBalance field
 * of the users document for the stored uid. The mode only changes which follow-up listeners are
 * attached to that update. The airtime flow in DialogChoiceListener builds this with mode 1 after
 * the purchase record is saved, so the balance changes only once that record exists.
 */
package com.example.chromatography;

import com.google.android.gms.tasks.OnSuccessListener;

public final class BalanceUpdateSuccessListener implements OnSuccessListener {
    // Selects which follow-up listeners are attached after the balance update.
    public final int mode;

    public BalanceUpdateSuccessListener(DataActivity activity, String uid, double balance, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.uid = uid;
        this.balance = balance;
    }
    public final DataActivity activity;
    public final double balance;
    public final String uid;

    @Override
    public final void onSuccess(Object obj) {
        // Both branches write the same field and value. Mode 0 chains BalanceUpdateListener mode 1
        // and DataResultListener mode 3. Every other mode chains modes 0 and 1.
        switch (this.mode) {
            case 0:
                DataActivity dataActivity = this.activity;
                double dataBalance = this.balance;
                dataActivity.firestore.collection("users").document(this.uid).update("totalBalance", dataBalance).addOnSuccessListener(new BalanceUpdateListener(dataActivity, dataBalance, 1)).addOnFailureListener(new DataResultListener(dataActivity, 3));
                return;
            default:
                DataActivity dataActivity2 = this.activity;
                double airtimeBalance = this.balance;
                dataActivity2.firestore.collection("users").document(this.uid).update("totalBalance", airtimeBalance).addOnSuccessListener(new BalanceUpdateListener(dataActivity2, airtimeBalance, 0)).addOnFailureListener(new DataResultListener(dataActivity2, 1));
                return;
        }
    }
}

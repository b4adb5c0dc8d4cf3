/*
 * Credits a payment amount to a user's Firestore balance once the user document has been read. The
 * new totalBalance is the snapshot's totalBalance (0.0 when absent) plus the amount, and the same
 * update sets bonus to 0.0. On success a BonusSuccessListener of kind 1 resets the activity's
 * bonus display.
 */
package com.example.chromatography;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

public final class BalanceCreditListener implements OnSuccessListener {
    public final PaymentActivity activity;
    public final double amount;
    public final FirebaseFirestore firestore;
    public final String userId;

    public BalanceCreditListener(PaymentActivity activity, double amount, FirebaseFirestore firestore, String userId) {
        this.activity = activity;
        this.amount = amount;
        this.firestore = firestore;
        this.userId = userId;
    }

    @Override
    public final void onSuccess(Object obj) {
        DocumentSnapshot documentSnapshot = (DocumentSnapshot) obj;
        PaymentActivity paymentActivity = this.activity;
        if (documentSnapshot.exists()) {
            // Example: a stored totalBalance of 1000.0 and an amount of 250.0 write 1250.0. A
            // missing user document writes nothing, and no callback fires.
            this.firestore.collection("users").document(this.userId).update("totalBalance", Double.valueOf((documentSnapshot.getDouble("totalBalance") != null ? documentSnapshot.getDouble("totalBalance").doubleValue() : 0.0d) + this.amount), "bonus", Double.valueOf(0.0d)).addOnSuccessListener(new BonusSuccessListener(paymentActivity, 1));
        }
    }
}

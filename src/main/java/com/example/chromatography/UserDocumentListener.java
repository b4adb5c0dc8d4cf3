/*
 * Listens to a user's Firestore document for HomeActivity. It adds a zero luckyChampCount when the
 * field is absent, moves any pending deposit into totalBalance, and refreshes the greeting with
 * the name and balance. Every write goes to the DocumentReference given at construction.
 */
package com.example.chromatography;

import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestoreException;

public final class UserDocumentListener implements EventListener {
    private final HomeActivity activity;

    private final DocumentReference reference;

    public UserDocumentListener(HomeActivity activity, DocumentReference reference) {
        this.activity = activity;
        this.reference = reference;
    }

    @Override
    public final void onEvent(Object obj, FirebaseFirestoreException firestoreError) {
        DocumentSnapshot documentSnapshot = (DocumentSnapshot) obj;
        HomeActivity activity = this.activity;
        // Errors, null snapshots and missing documents are ignored.
        if (firestoreError == null && documentSnapshot != null && documentSnapshot.exists()) {
            String userName = documentSnapshot.getString("username");
            Double totalBalance = documentSnapshot.getDouble("totalBalance");
            Double deposit = documentSnapshot.getDouble("deposit");
            boolean hasLuckyChampCount = documentSnapshot.contains("luckyChampCount");

            DocumentReference reference = this.reference;
            if (!hasLuckyChampCount) {
                // The counter is added only when it is missing, and the result of the write is not
                // awaited.
                reference.update("luckyChampCount", 0);
            }

            // Nothing is shown unless the name, the balance and the deposit are all present.
            if (userName != null && totalBalance != null && deposit != null) {
                if (deposit > 0) {
                    // The greeting value comes from this snapshot, so a balance of 200 with a
                    // deposit of 50 shows 250. The transaction re-reads both fields itself, and
                    // success is still reported when it finds no deposit left to move.
                    double newBalance = totalBalance + deposit;
                    // The deposit is read again and cleared in one transaction, so it is credited once and
                    // a balance change made since this snapshot is not written over.
                    activity.firestore.runTransaction(transaction -> {
                        DocumentSnapshot current = transaction.get(reference);
                        Double balance = current.getDouble("totalBalance");
                        Double pending = current.getDouble("deposit");
                        if (balance != null && pending != null && pending > 0) {
                            transaction.update(reference, "totalBalance", balance + pending, "deposit", 0.0);
                        }
                        return null;
                    }).addOnSuccessListener(new WithdrawSuccessListener(activity, userName, newBalance, 0));
                } else {
                    activity.updateGreeting(userName, totalBalance);
                }
            }
        }
    }
}

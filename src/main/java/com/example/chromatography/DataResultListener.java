/*
 * Serves as both the success and the failure callback for balance and purchase tasks. On success
 * it treats the result as a Firestore document. If the document exists and has a numeric
 * totalBalance, that value is cached in the activity and shown; otherwise a status text replaces
 * the balance. On failure, the kind chosen at construction picks the toast text, and the exception
 * message is appended to it.
 */
package com.example.chromatography;

import android.widget.Toast;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentSnapshot;

public final class DataResultListener implements OnSuccessListener, OnFailureListener {

    public final int kind;
    public final DataActivity activity;

    public DataResultListener(DataActivity activity, int kind) {
        this.kind=kind;
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object res) {
        DocumentSnapshot document = (DocumentSnapshot) res;
        if (document.exists()) {
            // getDouble yields null when the field is absent, which leads to the Balance not found
            // text instead of an unboxing error.
            Double balance = document.getDouble("totalBalance");
            if (balance != null) {
                Object[] args = new Object[1];
                activity.balance = balance;
                args[0] = balance;
                activity.balanceText.setText(String.format("Total Balance: UGX %.0f", args));
            } else {
                activity.balanceText.setText("Balance not found.");
            }
        } else {
            activity.balanceText.setText("User document does not exist.");
        }
    }

    @Override
    public void onFailure(Exception e) {
        // Kinds 1 and 3 show the same text, 0 and 2 name the airtime or data record, and any other
        // kind, such as 4, reports a failed balance fetch.
        switch (kind) {
            case 0:
                Toast.makeText(activity, "Failed to save airtime record: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                break;
            case 1:
                Toast.makeText(activity, "Balance update failed: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                break;
            case 2:
                Toast.makeText(activity, "Failed to save data record: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                break;
            case 3:
                Toast.makeText(activity, "Balance update failed: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                break;
            default:
                Toast.makeText(activity, "Failed to fetch balance: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                break;
        }
    }
}

/*
 * Click handler for WithdrawActivity: mode 0 validates and submits a withdrawal, and any other
 * mode opens DataActivity. A submission checks the hours, the signed-in user, the amount and the
 * contact. It then writes a pending withdraws request and lowers the user's totalBalance by the
 * amount plus VAT, both in one Firestore transaction. Success goes to WithdrawSuccessListener, and
 * failure goes to BalanceListener mode 0, which re-enables the submit button.
 */
package com.example.chromatography;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FieldValue;

import java.util.HashMap;

public final class WithdrawClickListener implements View.OnClickListener {

    public final int mode;
    public final WithdrawActivity activity;

    public WithdrawClickListener(WithdrawActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                // While submitting is true, which happens when a notice is active, the click does
                // nothing at all.
                if (!activity.submitting) {
                    if (WithdrawActivity.isOutsideWithdrawHours()) {
                        Toast.makeText(activity, "Withdrawals allowed 7:30 AM - 10:55 PM only.", Toast.LENGTH_LONG).show();
                    } else {
                        FirebaseUser user = activity.authRoot.getCurrentUser();
                        if (user != null) {
                            String amountStr = activity.amountField.getText().toString().trim();
                            String contact = activity.contactField.getText().toString().trim();

                            // The contact must be 07 followed by exactly eight digits, such as
                            // 0712345678; an empty amount or any other contact gives the same
                            // Enter valid details message.
                            if (!TextUtils.isEmpty(amountStr) && contact.matches("07\\d{8}")) {
                                double amount = Double.parseDouble(amountStr);
                                if (amount < 1000) {
                                    Toast.makeText(activity, "Minimum withdrawal is UGX 1000.", Toast.LENGTH_SHORT).show();
                                } else if (amount % 500 != 0) {
                                    Toast.makeText(activity, "Amount must end with 000 or 500.", Toast.LENGTH_LONG).show();
                                } else {
                                    // VAT is 18% on top of the amount, so 1500 gives 270 VAT and a
                                    // deduction of 1770, which must not exceed the cached balance.
                                    double vat = amount * 0.18;
                                    double totalDeduction = amount + vat;
                                    if (totalDeduction > activity.balance) {
                                        Toast.makeText(activity, "Insufficient balance.", Toast.LENGTH_SHORT).show();
                                    } else {
                                        // The button is disabled before the transaction starts so
                                        // another tap cannot launch a second one, and the failure
                                        // handler re-enables it.
                                        activity.submitButton.setEnabled(false);

                                        HashMap<String, Object> withdraw = new HashMap<String, Object>();
                                        withdraw.put("userId", user.getUid());
                                        withdraw.put("amount", amount);
                                        withdraw.put("vat", vat);
                                        withdraw.put("contact", contact);
                                        withdraw.put("status", "pending");
                                        // The server fills in the timestamp when the write is
                                        // applied, rather than the device clock.
                                        withdraw.put("timestamp", FieldValue.serverTimestamp());

                                        // The request and its deduction are written together, or neither is.
                                        DocumentReference request = activity.firestoreRef.collection("withdraws").document();
                                        DocumentReference account = activity.firestoreRef.collection("users").document(user.getUid());
                                        // Calling document() without a path gave the request a new
                                        // generated id. Inside the transaction, increment
                                        // subtracts the total on the server side rather than
                                        // writing a value computed from the cached balance.
                                        activity.firestoreRef.runTransaction(transaction -> {
                                            transaction.set(request, withdraw);
                                            transaction.update(account, "totalBalance", FieldValue.increment(-totalDeduction));
                                            return null;
                                        })
                                                .addOnSuccessListener(new WithdrawSuccessListener(
                                                        activity,
                                                        user,
                                                        totalDeduction,
                                                        1))
                                                .addOnFailureListener(new BalanceListener(activity, 0));
                                    }
                                }
                            } else {
                                Toast.makeText(activity, "Enter valid details.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
                break;
            default:
                // The data screen opens only when isOutsideWithdrawHours is false; otherwise a
                // toast explains the service hours.
                if (WithdrawActivity.isOutsideWithdrawHours()) {
                    Toast.makeText(activity, "Airtime/Data purchase available 7:30 AM - 10:55 PM only.", Toast.LENGTH_LONG).show();
                } else {
                    activity.startActivity(new Intent(activity, DataActivity.class));
                }
                break;
        }
    }
}

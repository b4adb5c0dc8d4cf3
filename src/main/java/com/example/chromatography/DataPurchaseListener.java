/*
 * Handles the confirm button of a data purchase dialog. It checks the seven digits typed after a
 * fixed 072 prefix, adds a 0.9% tax to the plan price, and compares the total with the activity's
 * cached balance. It then writes a purchase record under Data with a random id. A successful write
 * passes the user id and the reduced balance to a BalanceUpdateSuccessListener, and a failed write
 * reaches a DataResultListener with kind 2.
 */
package com.example.chromatography;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseUser;

import java.util.HashMap;
import java.util.UUID;

public final class DataPurchaseListener implements DialogInterface.OnClickListener {

    public final EditText phoneField;
    public final DataActivity activity;
    public final String dataQuantity;
    public final double price;

    public DataPurchaseListener(DataActivity activity, EditText phoneField, String dataQuantity, double price) {
        this.activity = activity;
        this.phoneField = phoneField;
        this.dataQuantity = dataQuantity;
        this.price = price;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String contact = phoneField.getText().toString().trim();
        String phone = "072" + contact;
        // The regex demands exactly seven digits, so letters or spaces are rejected; input 1234567
        // gives the phone 0721234567.
        if (contact.length() != 7 || !contact.matches("\\d{7}")) {
            Toast.makeText(activity, "Phone number must be 10 digits starting with 072.", Toast.LENGTH_SHORT).show();
            return;
        }
        double price = this.price;
        double tax = price * 0.009;
        // For a price of 1000 the tax is 9 and the total deduction is 1009.
        double totalDeduction = price + tax;

        double newBalance = activity.balance;
        // Equal values pass, so a balance of exactly 1009 covers a total of 1009 and leaves 0.
        if (totalDeduction > newBalance) {
            Toast.makeText(activity, "Insufficient balance.", Toast.LENGTH_SHORT).show();
            return;
        }
        newBalance -= totalDeduction;
        FirebaseUser user = activity.auth.getCurrentUser();
        // With no signed-in user nothing is written and no message is shown.
        if (user != null) {
            String uid = user.getUid();
            String transactionId = UUID.randomUUID().toString();
            HashMap purchase = new HashMap();
            purchase.put("phoneNumber", phone);
            purchase.put("dataQuantity", dataQuantity);
            purchase.put("amount", price);
            purchase.put("tax", tax);
            purchase.put("totalDeduction", totalDeduction);
            purchase.put("timestamp", System.currentTimeMillis());
            activity.databaseRef.child("Data").child(transactionId).setValue(purchase).addOnSuccessListener(new BalanceUpdateSuccessListener(activity, uid, newBalance, 0))
                    .addOnFailureListener(new DataResultListener(activity, 2));
        }
    }
}

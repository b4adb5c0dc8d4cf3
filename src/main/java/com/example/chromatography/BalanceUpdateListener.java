/*
 * Runs when a purchase task succeeds. It stores the given amount as the activity's balance, shows
 * it in the balance label, and shows a toast chosen by the kind given at construction: 0 gives the
 * airtime message and any other value gives the data message. The task's result object is never
 * read.
 */
package com.example.chromatography;

import android.widget.Toast;

import com.google.android.gms.tasks.OnSuccessListener;

public final class BalanceUpdateListener implements OnSuccessListener {

    public final int kind;
    public final DataActivity activity;
    public final double amount;

    public BalanceUpdateListener(DataActivity activity, double amount, int kind) {
        this.kind=kind;
        this.activity = activity;
        this.amount = amount;
    }

    @Override
    public final void onSuccess(Object res) {
        switch (kind) {
            case 0:
                Object[] args = new Object[1];
                activity.balance = amount;
                args[0] = amount;
                // The %.0f format rounds to a whole number, so an amount of 2500.6 is shown as
                // 2501.
                activity.balanceText.setText(String.format("Total Balance: UGX %.0f", args));
                Toast.makeText(activity, "Airtime purchased. Wait for confirmation message.", Toast.LENGTH_SHORT).show();
                break;
            default:
                Object[] args2 = new Object[1];
                activity.balance = amount;
                args2[0] = amount;
                activity.balanceText.setText(String.format("Total Balance: UGX %.0f", args2));
                Toast.makeText(activity, "Data purchased. Wait for confirmation message.", Toast.LENGTH_SHORT).show();
                break;
        }
    }

}

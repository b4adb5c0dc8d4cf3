/*
 * Reacts to the outcome of Firestore tasks started by WithdrawActivity, with mode choosing the
 * job: mode 1 reloads the balance on success, and any other mode reads a user document into the
 * activity's balance and sets the withdraw controls from it. Any failure, whatever the mode,
 * re-enables the submit button so the user can try again.
 */
package com.example.chromatography;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentSnapshot;

public final class BalanceListener implements OnFailureListener, OnSuccessListener {

    public final int mode;
    public final WithdrawActivity activity;

    public BalanceListener(WithdrawActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onFailure(Exception exception) {
        // WithdrawClickListener uses this as the failure handler of the withdrawal transaction,
        // and it disables this button before starting that transaction.
        activity.submitButton.setEnabled(true);
    }

    @Override
    public void onSuccess(Object result) {
        switch (this.mode) {
            case 1:
                activity.loadBalance();
                break;
            default:
                DocumentSnapshot doc = (DocumentSnapshot) result;
                if (doc.exists()) {
                    // A missing totalBalance field counts as 0, while a missing document leaves
                    // the balance and the labels untouched.
                    activity.balance = doc.getDouble("totalBalance") != null ? doc.getDouble("totalBalance") : 0;
                    activity.balanceLabel.setText(String.format("Total Balance: UGX %.0f", activity.balance));

                    if (WithdrawActivity.isOutsideWithdrawHours()) {
                        activity.submitButton.setEnabled(false);
                        activity.buyDataLabel.setEnabled(false);
                        activity.submitButton.setAlpha(0.5f);
                        activity.buyDataLabel.setAlpha(0.5f);
                        activity.minimumLabel.setText("Services available 7:30 AM - 10:55 PM only.");
                    } else {
                        activity.buyDataLabel.setEnabled(true);
                        activity.buyDataLabel.setAlpha(1.0f);
                    }

                    // Inside hours, whether the submit button is enabled depends only on whether
                    // the balance can cover the minimum withdrawal.
                    if (!WithdrawActivity.isOutsideWithdrawHours()) {
                        // The balance must also cover the 18% VAT
                        double maxWithdrawable = activity.balance / 1.18;
                        // A withdrawal deducts the amount plus 18% VAT, so the largest amount is
                        // balance / 1.18; for example 11800 / 1.18 = 10000, and any balance under
                        // 1180 cannot reach the UGX 1000 minimum.
                        if (maxWithdrawable < 1000) {
                            activity.submitButton.setEnabled(false);
                            activity.minimumLabel.setText("You do not have enough balance to withdraw.");
                        } else {
                            activity.submitButton.setEnabled(true);
                            activity.submitButton.setAlpha(1.0f);
                            activity.minimumLabel.setText(String.format("Maximum Withdrawable (after VAT): UGX %.0f", maxWithdrawable));
                        }
                    }
                }
                break;
        }
    }
}

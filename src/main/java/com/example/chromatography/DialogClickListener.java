/*
 * Answers dialog button presses for three activities, with the action code choosing what happens.
 * Code 0 detaches FantasyActivity's settings listener and then closes it, 1 maps a list choice to
 * a data plan period in DataActivity, 2 closes FantasyActivity, and any other code dismisses the
 * dialog and closes WithdrawActivity.
 */
package com.example.chromatography;

import android.content.DialogInterface;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    private final Object owner;
    private final int action;

    public DialogClickListener(Object owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (action) {
            case 0:
                FantasyActivity activity = (FantasyActivity) owner;
                // The settings listener is removed before finish so it stops firing for an
                // activity that is closing.
                activity.settingsRef.removeEventListener(activity.settingsListener);
                activity.finish();
                return;
            case 1:
                DataActivity activity2 = (DataActivity) owner;
                // which is the chosen list index: 0 gives Daily, 1 gives Weekly, 2 gives Monthly,
                // and any other index does nothing.
                if (which != 0) {
                    if (which != 1) {
                        if (which == 2) {
                            activity2.showDataPlans("Monthly");
                        }
                    } else {
                        activity2.showDataPlans("Weekly");
                    }
                } else {
                    activity2.showDataPlans("Daily");
                }
                return;
            case 2:
                FantasyActivity activity3 = (FantasyActivity) owner;
                activity3.finish();
                return;
            default:
                WithdrawActivity withdrawActivity = (WithdrawActivity) owner;
                dialogInterface.dismiss();
                withdrawActivity.finish();
                return;
        }
    }
}

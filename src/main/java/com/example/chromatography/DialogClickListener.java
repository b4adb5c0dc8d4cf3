package com.example.chromatography;

import android.content.DialogInterface;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    private final Object owner;
    private final int action;

    public DialogClickListener(Object obj, int i) {
        this.action = i;
        this.owner = obj;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        DialogClickListener dialogClickListener = this;
        int i2 = dialogClickListener.action;
        Object owner = dialogClickListener.owner;
        switch (i2) {
            case 0:
                FantasyActivity activity = (FantasyActivity) owner;
                activity.settingsRef.removeEventListener(activity.settingsListener);
                activity.finish();
                return;
            case 1:
                DataActivity activity2 = (DataActivity) owner;
                if (i != 0) {
                    if (i != 1) {
                        if (i == 2) {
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

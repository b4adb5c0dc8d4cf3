/*
 * Cancels the dialog when one of its buttons is pressed; both branches do the same, so the kind
 * given at construction does not change the outcome.
 */
package com.example.chromatography;

import android.content.DialogInterface;

public final class DialogCancelListener implements DialogInterface.OnClickListener {

    public final int kind;

    public DialogCancelListener(int kind) {
        this.kind=kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
                dialog.cancel();
                break;
            default:
                dialog.cancel();
                break;
        }
    }

}

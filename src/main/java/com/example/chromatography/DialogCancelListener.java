package com.example.chromatography;

import android.content.DialogInterface;

public final class DialogCancelListener implements DialogInterface.OnClickListener {

    public final int field;

    public DialogCancelListener(int field) {
        this.field=field;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (field) {
            case 0:
                dialog.cancel();
                break;
            default:
                dialog.cancel();
                break;
        }
    }

}

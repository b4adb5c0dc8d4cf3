/*
 * Handles a tap in one of two dialogs. In mode 0, the tapped item of the stake list is stored as
 * FantasyActivity.selectedStake and shown on the stake button, which lets submission in
 * FantasyButtonListener proceed. In any other mode, the payload is treated as a link that is
 * opened in a viewer, and then the sign-up screen closes.
 */
package com.example.chromatography;

import android.content.DialogInterface;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.Serializable;

public final class StakeDialogListener implements DialogInterface.OnClickListener {
    // 0: stake choice in the fantasy screen, otherwise: update prompt at sign-up.
    public final int mode;

    public StakeDialogListener(AppCompatActivity activity, Serializable payload, int mode) {
        this.mode = mode;
        this.target = activity;
        this.payload = payload;
    }
    public final Serializable payload;
    public final AppCompatActivity target;

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.mode) {
            case 0: {
                FantasyActivity fantasyActivity = (FantasyActivity) this.target;
                String[] stakes = (String[]) this.payload;
                // The tapped index reads from the same array that was handed to the dialog's item
                // list, so it is always in range.
                fantasyActivity.selectedStake = stakes[which];
                fantasyActivity.chooseStakeButton.setText(fantasyActivity.selectedStake);
                return;
            }
            default: {
                SignupActivity signupActivity = (SignupActivity) this.target;
                String str = (String) this.payload;
                // A null or blank link only shows a short toast, where 0 is Toast.LENGTH_SHORT,
                // instead of starting an activity.
                if (str == null || str.trim().isEmpty()) {
                    Toast.makeText(signupActivity, "Update URL not found", 0).show();
                } else {
                    signupActivity.startActivity(new android.content.Intent("android.intent.action.VIEW", android.net.Uri.parse(str)));
                }
                // The dialog is dismissed and the sign-up activity is finished whether or not a
                // link was opened.
                dialogInterface.dismiss();
                signupActivity.finish();
                return;
            }
        }
    }
}

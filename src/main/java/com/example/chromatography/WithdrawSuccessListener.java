/*
 * Runs after a successful Firestore task, with the action code choosing the follow-up. Code 0
 * refreshes HomeActivity's greeting with the user name and balance captured when the listener was
 * built. Any other code plays WithdrawActivity's sound, if one is loaded, and reloads its balance.
 */
package com.example.chromatography;

import android.media.MediaPlayer;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnSuccessListener;

public final class WithdrawSuccessListener implements OnSuccessListener {
    private final int action;
    private final AppCompatActivity activity;

    /**
     * Read only as the user name String for action 0; the other actions ignore it, as they also
     * ignore amount.
     */
    private final Object user;

    private final double amount;

    public WithdrawSuccessListener(AppCompatActivity activity, Object user, double amount, int action) {
        this.action = action;
        this.activity = activity;
        this.user = user;
        this.amount = amount;
    }

    @Override
    public final void onSuccess(Object obj) {
        double amount = this.amount;
        Object user = this.user;
        AppCompatActivity holder = this.activity;
        switch (this.action) {
            case 0:
                HomeActivity homeActivity = (HomeActivity) holder;
                // The balance shown is the value given at construction, not one read from the task
                // result.
                homeActivity.updateGreeting((String) user, amount);
                break;
            default:
                WithdrawActivity withdrawActivity = (WithdrawActivity) holder;
                MediaPlayer mediaPlayer = withdrawActivity.mediaPlayer;
                if (mediaPlayer != null) {
                    mediaPlayer.start();
                }
                // The balance was taken in the same transaction that stored the request.
                withdrawActivity.loadBalance();
                break;
        }
    }
}

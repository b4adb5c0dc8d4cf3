/*
 * Sets PaymentActivity's status label on behalf of an HTTP callback; because it touches a view, it
 * should run on the UI thread. Kind 0 expects a TokenCallback and shows "Token ready", and any
 * other kind expects an IpnCallback and shows "System ready". Both then re-evaluate whether submit
 * is enabled.
 */
package com.example.chromatography;

import okhttp3.Callback;

public final class ReadyRunnable implements Runnable {
    // 0: token ready, otherwise: system ready
    public final int kind;
    public final Callback callback;

    public ReadyRunnable(Callback callback, int kind) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                PaymentActivity activity = ((TokenCallback) this.callback).activity;
                activity.tokenView.setText("Token ready");
                activity.updateSubmitEnabled();
                return;
            default:
                PaymentActivity activity2 = ((IpnCallback) this.callback).activity;
                activity2.tokenView.setText("System ready");
                activity2.updateSubmitEnabled();
                return;
        }
    }
}

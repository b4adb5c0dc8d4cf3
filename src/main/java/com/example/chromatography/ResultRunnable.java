/*
 * Applies the outcome of a background step on the UI, chosen by kind. Kind 0 opens the message as
 * a URL from an OrderCallback's PaymentActivity and starts watching that order's payment document.
 * Kind 1 shows a non-cancellable win dialog on a HomeActivity, and any other kind shows the
 * message as an error on a PaymentActivity's token label. The context object's type must match the
 * kind, or the cast throws.
 */
package com.example.chromatography;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.firestore.FirebaseFirestore;

public final class ResultRunnable implements Runnable {
    // 0: open payment link, 1: show win dialog, otherwise: show error
    public final int kind;
    public final Object context;
    public final String message;

    public ResultRunnable(String message, int kind, Object context) {
        this.kind = kind;
        this.context = context;
        this.message = message;
    }

    @Override
    public final void run() {
        String str = this.message;
        Object obj = this.context;
        switch (this.kind) {
            case 0:
                OrderCallback orderCallback = (OrderCallback) obj;
                // The message must be a URL here; the VIEW intent hands it to whichever app
                // handles it.
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(str));
                PaymentActivity paymentActivity = orderCallback.activity;
                paymentActivity.startActivity(intent);
                // Without an orderId only the link is opened. With one, a snapshot listener on
                // that payments document reports status changes through DocumentEventListener kind
                // 1.
                if (paymentActivity.orderId != null) {
                    FirebaseFirestore.getInstance().collection("payments").document(paymentActivity.orderId).addSnapshotListener(new DocumentEventListener(paymentActivity, 1));
                    return;
                }
                return;
            case 1:
                HomeActivity homeActivity = (HomeActivity) obj;
                SpannableString spannableString = new SpannableString(str + "\n\nCongratulations! 🎉\nYou conquered this round. The question now is — can you do it again? ⚽");
                // Only the first message-length characters are red, so the message stands out and
                // the appended text keeps the default colour. For a 10-character message the span
                // covers 0 to 10.
                spannableString.setSpan(new ForegroundColorSpan(Color.RED), 0, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(homeActivity);
                alertBuilder.setTitle("THE BIG DOGS");
                alertBuilder.setMessage(spannableString);
                alertBuilder.setCancelable(false);
                alertBuilder.setPositiveButton("OK", null);
                alertBuilder.create().show();
                return;
            default:
                ((PaymentActivity) obj).tokenView.setText("Error: " + str);
                return;
        }
    }
}

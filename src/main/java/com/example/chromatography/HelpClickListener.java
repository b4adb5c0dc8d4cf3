/*
 * Opens contact channels from a help screen, reading the number, message and link from the
 * activity held by its ContactInfoListener owner. Code 0 opens the dialer, 1 opens a WhatsApp chat
 * link with a prefilled message, and any other code opens the stored group link.
 */
package com.example.chromatography;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

public final class HelpClickListener implements View.OnClickListener {
    private final int action;

    private final ContactInfoListener owner;

    public HelpClickListener(ContactInfoListener contactInfoListener, int action) {
        this.action = action;
        this.owner = contactInfoListener;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        ContactInfoListener owner = this.owner;
        switch (action) {
            case 0:
                // ACTION_DIAL only fills the number into the dialer and the user still places the
                // call, so no call permission is needed.
                Intent intent = new Intent("android.intent.action.DIAL");
                intent.setData(Uri.parse("tel:" + owner.activity.callNumber));
                owner.activity.startActivity(intent);
                return;
            case 1:
                String number = owner.activity.whatsAppNumber;
                String message = owner.activity.whatsAppMessage;
                // Only the message is URL-encoded, so text like "Hi there" becomes "Hi%20there";
                // the number is inserted exactly as stored.
                String url = "https://api.whatsapp.com/send?phone=" + number + "&text=" + Uri.encode(message);
                Intent intent2 = new Intent("android.intent.action.VIEW");
                intent2.setData(Uri.parse(url));
                owner.activity.startActivity(intent2);
                return;
            default:
                Intent intent3 = new Intent("android.intent.action.VIEW");
                intent3.setData(Uri.parse(owner.activity.whatsAppGroupLink));
                owner.activity.startActivity(intent3);
                return;
        }
    }
}

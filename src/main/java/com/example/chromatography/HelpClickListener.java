package com.example.chromatography;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

public final class HelpClickListener implements View.OnClickListener {
    private final int action;

    private final ContactInfoListener owner;

    public HelpClickListener(ContactInfoListener helpActivity$1, int i) {
        this.action = i;
        this.owner = helpActivity$1;
    }

    @Override
    public final void onClick(View view) {
        int i = this.action;
        ContactInfoListener owner = this.owner;
        switch (i) {
            case 0:
                Intent intent = new Intent("android.intent.action.DIAL");
                intent.setData(Uri.parse("tel:" + owner.activity.callNumber));
                owner.activity.startActivity(intent);
                return;
            case 1:
                String c = owner.activity.whatsAppNumber;
                String h = owner.activity.whatsAppMessage;
                String his = "https://api.whatsapp.com/send?phone=" + c + "&text=" + Uri.encode(h);
                Intent intent2 = new Intent("android.intent.action.VIEW");
                intent2.setData(Uri.parse(his));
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

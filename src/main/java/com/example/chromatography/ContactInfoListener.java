/*
 * Stores contact details from one database snapshot on HelpActivity and enables each contact
 * control only when the values it needs are present. The call number and messaging number are read
 * as Long and prefixed with "+". The message text and group link are stored as read, even when
 * null. A missing node or a cancelled read only shows a toast, so the controls keep the disabled
 * state HelpActivity gave them.
 */
package com.example.chromatography;

import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class ContactInfoListener implements ValueEventListener {
    public final HelpActivity activity;
    public ContactInfoListener(HelpActivity activity) { this.activity = activity; }

    @Override
    public void onDataChange(@NonNull DataSnapshot s) {
        if (s.exists()) {
            Long call = s.child("callNumber").getValue(Long.class);
            Long wa = s.child("whatsappNumber").getValue(Long.class);
            activity.whatsAppMessage = s.child("whatsappMessage").getValue(String.class);
            activity.whatsAppGroupLink = s.child("whatsappGroupLink").getValue(String.class);

            if (call != null) {
                // Converting through Long keeps digits only, so a stored 15550100 becomes
                // "+15550100" and any leading zero in the source is lost.
                activity.callNumber = "+" + call.toString();
                activity.callButton.setEnabled(true);
                activity.callButton.setOnClickListener(new HelpClickListener(this, 0));
            }
            // The messaging button needs both a number and a message text; with a number but no
            // message it stays disabled and whatsAppNumber is left unset.
            if (wa != null && activity.whatsAppMessage != null) {
                activity.whatsAppNumber = "+" + wa.toString();
                activity.whatsAppButton.setEnabled(true);
                activity.whatsAppButton.setOnClickListener(new HelpClickListener(this, 1));
            }
            // An empty link string is treated the same as a missing one, so the group text stays
            // disabled.
            if (activity.whatsAppGroupLink != null && !activity.whatsAppGroupLink.isEmpty()) {
                activity.joinGroupText.setEnabled(true);
                activity.joinGroupText.setOnClickListener(new HelpClickListener(this, 2));
            }
        } else {
            Toast.makeText(activity, "Contact info not available.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCancelled(@NonNull DatabaseError e) {
        Toast.makeText(activity, "Failed to load contact info: " + e.getMessage(), Toast.LENGTH_SHORT).show();
    }
}

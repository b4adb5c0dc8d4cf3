/*
 * Contact screen: it disables the call, messaging and group controls, then asks
 * ContactInfoListener to fill them from a single read of the contactInfo node.
 */
package com.example.chromatography;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;

import androidx.appcompat.app.AppCompatActivity;

public class HelpActivity extends AppCompatActivity {
    public Button callButton, whatsAppButton;
    public TextView joinGroupText;
    /**
     * Filled in by ContactInfoListener once the contactInfo read completes; they stay null until
     * then and if the values are missing.
     */
    public String callNumber, whatsAppNumber, whatsAppMessage, whatsAppGroupLink;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        callButton = findViewById(R.id.btnCallUs);
        whatsAppButton = findViewById(R.id.btnWhatsApp);
        joinGroupText = findViewById(R.id.txtJoinWhatsAppGroup);

        // Disable while loading
        callButton.setEnabled(false);
        whatsAppButton.setEnabled(false);
        joinGroupText.setEnabled(false);

        // A single-value read, so later edits to contactInfo are not seen until the screen is
        // created again.
        FirebaseDatabase.getInstance()
                .getReference("contactInfo")
                .addListenerForSingleValueEvent(new ContactInfoListener(this));
    }
}

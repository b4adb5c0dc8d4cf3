/*
 * Runs the withdrawal screen. It keeps the contact field to digits starting with 07 and the amount
 * field to digits, and it lets Firestore snapshot listeners decide whether the submit button is
 * enabled and what it says. One listener follows a shared withdraw notice and switches the button
 * from its text. Another follows this user's withdrawals, locks the button while any is not
 * settled, and plays a sound when one turns Accepted. Each listener registration is kept in a list
 * so that onDestroy can remove them all and then release the media player.
 */
package com.example.chromatography;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentChange;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.ListenerRegistration;

import java.util.ArrayList;

public class WithdrawActivity extends AppCompatActivity {

    public TextView balanceLabel,minimumLabel,buyDataLabel;
    public MediaPlayer mediaPlayer;

    public EditText amountField,contactField;

    public Button submitButton;

    public double balance=0.0;

    public FirebaseAuth authRoot;
    public FirebaseFirestore firestoreRef;

    /**
     * While true, loadBalance returns at once without reading.
     */
    public boolean submitting = false;
    public boolean hasLoaded = false;
    /**
     * Holds every snapshot listener added in onCreate so onDestroy can detach them; otherwise they
     * would keep firing after the screen is gone.
     */
    public final ArrayList<ListenerRegistration> registrations = new ArrayList<>();
    public static final int defaultCode;

    static {
        defaultCode = 0;
    }

    public final void onCreate(Bundle b) {

        super.onCreate(b);

        setContentView(AppResources.layout.activity_withdraw);

        balanceLabel=findViewById(AppResources.id.txtTotalBalance);
        minimumLabel=findViewById(AppResources.id.txtMinimumWithdrawable);
        amountField=findViewById(AppResources.id.edtWithdrawAmount);
        contactField=findViewById(AppResources.id.edtContact);
        submitButton=findViewById(AppResources.id.btnSubmitWithdraw);
        buyDataLabel=findViewById(AppResources.id.txtBuyData);
        authRoot=FirebaseAuth.getInstance();
        firestoreRef=FirebaseFirestore.getInstance();
        // Starts disabled; the notice listener below enables it only when the notice text contains
        // the word on.
        submitButton.setEnabled(false);

        // The 07 prefix is filled in with the cursor after it, and the 10-character filter leaves
        // room for eight more digits.
        contactField.setText("07");
        contactField.setSelection(2);
        contactField.setFilters(new android.text.InputFilter[]{
                new android.text.InputFilter.LengthFilter(10)
        });
        contactField.setKeyListener(android.text.method.DigitsKeyListener.getInstance("0123456789"));
        contactField.addTextChangedListener(new TextWatcher() {

            boolean editing=false;

            public void beforeTextChanged(CharSequence s,int st,int c,int a){}
            public void onTextChanged(CharSequence s,int st,int b,int c){}

            // The editing flag stops the setText below from re-entering this method, since setText
            // triggers the watcher again. Any edit that removes the leading 07 resets the field to
            // just 07: deleting the 0 of 0712345678 leaves 07.
            public void afterTextChanged(Editable s){

                if(editing) return;

                editing=true;

                String text=s.toString();

                if(!text.startsWith("07")){

                    contactField.setText("07");
                    contactField.setSelection(2);
                }

                editing=false;
            }
        });
        // Only digits are accepted, so amounts are whole numbers.
        amountField.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
        mediaPlayer=MediaPlayer.create(this,AppResources.raw.money);
        // Two listeners watch the same withdraw notice document, this one for the button and a
        // StatusListener registered next, and both stay active together.
        registrations.add(firestoreRef.collection("communications")
                .document("withdraw")
                .addSnapshotListener((document,error)->{

                    if(error!=null||document==null)
                        return;

                    String text=document.getString("text");

                    if(text==null)
                        return;

                    // Starts false, so text with neither word leaves the button disabled. A match
                    // on "on" wins over "off", so "on, not off" enables the button, while "online"
                    // or "switched off" disables it.
                    boolean enabled=false;

                    String lower=text.toLowerCase();

                    // "on" as a word, not the letters inside another word
                    if(lower.matches("(?s).*\\bon\\b.*"))
                        enabled=true;

                    else if(lower.contains("off"))
                        enabled=false;

                    // The notice text itself labels the button, so one string both switches and
                    // names it.
                    submitButton.setEnabled(enabled);

                    submitButton.setText(text);
                }));
        registrations.add(firestoreRef.collection("communications")
                .document("withdraw")
                .addSnapshotListener(new StatusListener(this,1)));
        FirebaseUser user=authRoot.getCurrentUser();

        if(user!=null){

            registrations.add(firestoreRef.collection("withdraws")
                    .whereEqualTo("userId",user.getUid())
                    .addSnapshotListener((snapshot,error)->{

                        // A missing or empty snapshot is ignored, leaving the button as the notice
                        // listener set it.
                        if(snapshot==null||snapshot.isEmpty())
                            return;

                        // Only changed documents are visited. On the first snapshot every matching
                        // document arrives as ADDED, so a withdrawal that was already accepted
                        // updates the text without the sound.
                        for(DocumentChange change:snapshot.getDocumentChanges()){

                            DocumentSnapshot document=change.getDocument();
                            String status=document.getString("status");

                            // A settled withdrawal is over and leaves the button to the balance.
                            if(status!=null&&!status.equalsIgnoreCase("settled")){

                                if(status.equals("Accepted")){

                                    // The Double amount is joined with its default formatting,
                                    // giving text such as Withdrawing 5000.0 from 0712345678.
                                    status="Withdrawing "+document.getDouble("amount")+
                                            " from "+document.getString("contact");

                                    // The sound is for a withdrawal accepted now, not one accepted before.
                                    if(change.getType()==DocumentChange.Type.MODIFIED){
                                        mediaPlayer.seekTo(0);
                                        mediaPlayer.start();
                                    }
                                }

                                // Any unsettled withdrawal disables the button even if the notice
                                // enabled it; whichever listener runs last decides the button's
                                // final state.
                                submitButton.setEnabled(false);
                                submitButton.setText(status);
                            }
                        }
                    }));
            registrations.add(firestoreRef.collection("withdraws")
                    .whereEqualTo("userId",user.getUid())
                    .addSnapshotListener(new StatusListener(this,0)));
        }
        submitButton.setOnClickListener(
                new WithdrawClickListener(this,0));
        buyDataLabel.setOnClickListener(
                new WithdrawClickListener(this,1));
    }

    /**
     * Returns true from 22:55 up to but not including 07:30, in device local time. The window
     * wraps midnight, so the test uses OR: 23:10 is 1390 minutes, at least 1375, so outside hours;
     * 07:29 is 449, below 450, so outside hours; 12:00 is 720, so within hours.
     */
    public static boolean isOutsideWithdrawHours() {
        java.util.Calendar now = java.util.Calendar.getInstance();

        int h = now.get(java.util.Calendar.HOUR_OF_DAY);
        int m = now.get(java.util.Calendar.MINUTE);

        int minutes = h*60+m;

        int start = 22*60+55; // 22:55
        int end = 7*60+30;   // 07:30
        return minutes >= start || minutes < end;
    }

    public final void onDestroy() {

        super.onDestroy();

        // Removing each registration stops Firestore callbacks that would otherwise touch this
        // activity's views after it is destroyed.
        for(ListenerRegistration registration:registrations)
            registration.remove();

        // MediaPlayer.create returns null when it fails, hence the check; release frees the
        // player's resources.
        if(mediaPlayer!=null)
            mediaPlayer.release();
    }

    public final void loadBalance() {

        // Nothing is read while a submission is flagged or when no user is signed in; otherwise
        // the user's document goes to a BalanceListener built with this activity and 2.
        if(submitting) return;

        FirebaseUser user = authRoot.getCurrentUser();
        if (user == null) return;

        firestoreRef.collection("users")
                .document(user.getUid())
                .get()
                .addOnSuccessListener(new BalanceListener(this,2));

    }

}

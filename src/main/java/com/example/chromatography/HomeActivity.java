/*
 * Home screen for a signed-in user. It shows a time-of-day greeting with the balance and opens one
 * of four screens from its cards. onCreate runs a one-time query of the user's settled
 * withdrawals. onStart attaches realtime listeners for the global notice document and the user's
 * document, and onStop removes them. Those listeners are handled by separate classes and call back
 * into updateGreeting. The balance passed there is also saved to local preferences.
 */
package com.example.chromatography;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.ListenerRegistration;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Calendar;

public class HomeActivity extends AppCompatActivity implements View.OnClickListener {

    public CardView card1, card2, card3, card4;
    public Button logoutButton;
    public FirebaseAuth auth;
    public FirebaseFirestore firestore;
    public TextView greetingText;
    /**
     * Registrations are created in onStart and removed and cleared in onStop, so each visible
     * period has at most one of each.
     */
    public ListenerRegistration noticeListener;
    public static final int DEFAULT_VALUE = 0;
    public long lastBackPressTime;
    public ListenerRegistration userListener;
    /**
     * Starts empty and is a public field for the notice listener to use.
     */
    public String lastNotice = "";
    public SharedPreferences preferences;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // Initialize SharedPreferences
        preferences = getSharedPreferences("UserPreferences", MODE_PRIVATE);

        // Initialize Firebase Auth
        auth = FirebaseAuth.getInstance();
        firestore = FirebaseFirestore.getInstance();

        // Initialize views
        card1 = findViewById(R.id.card1);
        card2 = findViewById(R.id.card2);
        card3 = findViewById(R.id.card3);
        card4 = findViewById(R.id.card4);
        greetingText = findViewById(R.id.greetingTextView);
        logoutButton = findViewById(R.id.btnLogout);

        // Set click listeners
        card1.setOnClickListener(this);
        card2.setOnClickListener(this);
        card3.setOnClickListener(this);
        card4.setOnClickListener(this);
        logoutButton.setOnClickListener(new AuthClickListener(this, 0));

        // Fetch the user's settled withdrawals
        FirebaseUser user = auth.getCurrentUser();
        // The withdrawals query runs only when a user is signed in and matches that user's id with
        // status "settled"; BonusSuccessListener receives the result with code 2.
        if (user != null) {
            String userId = user.getUid();

            firestore.collection("withdraws")
                    .whereEqualTo("userId", userId)
                    .whereEqualTo("status", "settled")
                    .get()
                    .addOnSuccessListener(new BonusSuccessListener(this, 2));
        }

    }

    @Override
    public final void onStart() {
        super.onStart();
        // Listen for global public notices
        noticeListener = firestore.collection("public_notices")
                .document("global")
                .addSnapshotListener(new DocumentEventListener(this, 0));

        // Listen for real-time user balance updates
        FirebaseUser user = auth.getCurrentUser();
        // When no user is signed in, userListener stays null, which the check in onStop handles.
        if (user != null) {
            String uid = user.getUid();
            DocumentReference userDoc = firestore.collection("users").document(uid);
            userListener = userDoc.addSnapshotListener(new UserDocumentListener(this, userDoc));
        }

    }

    @Override
    public final void onStop() {
        super.onStop();
        if (noticeListener != null) {
            noticeListener.remove();
            noticeListener = null;
        }
        if (userListener != null) {
            userListener.remove();
            userListener = null;
        }

    }

    /**
     * Saves the balance as a float under "totalBalance" in UserPreferences before updating the
     * greeting text.
     */
    @SuppressLint("SetTextI18n")
    public final void updateGreeting(String userName, double totalBalance) {
        // Save the total balance locally
        preferences.edit().putFloat("totalBalance", (float) totalBalance).apply();

        String greeting;
        Calendar c = Calendar.getInstance();
        int timeOfDay = c.get(Calendar.HOUR_OF_DAY);

        // Hours 5–11 give morning and 12–17 give afternoon; every other hour, for example 4 or 18,
        // gives evening.
        if (timeOfDay >= 5 && timeOfDay < 12) {
            greeting = "Good Morning";
        } else if (timeOfDay >= 12 && timeOfDay < 18) {
            greeting = "Good Afternoon";
        } else {
            greeting = "Good Evening";
        }

        // With the name "Sam" and a balance of 1500 this reads "Good Morning, Sam" and then
        // "Balance: UGX1500.00" on a second line. String.format uses the default locale, so the
        // decimal separator may differ.
        greetingText.setText(String.format("%s, %s\nBalance: UGX%.2f", greeting, userName, totalBalance));
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;

        if (v.getId() == R.id.card1) {
            intent = new Intent(HomeActivity.this, FantasyActivity.class);
        } else if (v.getId() == R.id.card2) {
            intent = new Intent(HomeActivity.this, PaymentActivity.class);
        } else if (v.getId() == R.id.card3) {
            intent = new Intent(HomeActivity.this, TeamsActivity.class);
        } else if (v.getId() == R.id.card4) {
            intent = new Intent(HomeActivity.this, HelpActivity.class);
        }

        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // Exits only if the previous press was less than 2000 ms ago; otherwise it records this
        // press and shows the hint.
        if (lastBackPressTime + 2000 > System.currentTimeMillis()) {
            super.onBackPressed();
        } else {
            lastBackPressTime = System.currentTimeMillis();
            Toast.makeText(this, "Press back again to exit", Toast.LENGTH_SHORT).show();
        }
    }

}

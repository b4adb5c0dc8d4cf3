/*
 * Runs the sign-up screen. With the sign-in button disabled, it reads the referrers node from the
 * Realtime Database and hands the result to SignupCompleteListener with selector 0. A click starts
 * Google Sign-In under request code 9001. onActivityResult turns the returned account's ID token
 * into a Firebase credential and signs in, passing the outcome to SignupCompleteListener with
 * selector 1, while ReferrerSelectionListener writes selectedReferrer.
 */
package com.example.chromatography;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.firestore.FirebaseFirestore;

public class SignupActivity extends AppCompatActivity {

    public SignInButton signInButton;
    public GoogleSignInClient signInClient;
    public FirebaseAuth auth;
    public DatabaseReference dbRef;
    public FirebaseFirestore firestore;
    public Spinner spinnerReferrer;
    public String selectedReferrer = null;
    public static final int defaultCode = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.activity_signup);

        signInButton = findViewById(AppResources.id.btnGoogleSignIn);
        spinnerReferrer = findViewById(AppResources.id.spinnerReferrers);
        auth = FirebaseAuth.getInstance();
        firestore = FirebaseFirestore.getInstance();
        dbRef = FirebaseDatabase.getInstance().getReference();

        // Builds sign-in options that request an ID token for the web client ID
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(AppResources.string.default_web_client_id))
                .requestEmail()
                .build();

        signInClient = GoogleSignIn.getClient(this, gso);

        signInButton.setEnabled(false); // Disable button until referrers are loaded

        // get() reads the node once, asynchronously; the task result goes to
        // SignupCompleteListener with selector 0.
        dbRef.child("referrers").get().addOnCompleteListener(new SignupCompleteListener(this, 0));

        signInButton.setOnClickListener(v -> {
            // Disabled on click so the sign-in screen cannot be launched twice; the ApiException
            // path in onActivityResult enables it again.
            signInButton.setEnabled(false);
            Intent intent = signInClient.getSignInIntent();
            // 9001 must match the check in onActivityResult, or the result is ignored.
            startActivityForResult(intent, 9001);
        });
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 9001) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // getResult throws ApiException when sign-in failed or was cancelled, which lands
                // in the catch.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                // With a null account nothing further happens, and the button stays disabled.
                if (account != null) {
                    // The second argument is an access token, which a Google credential can omit
                    // because the ID token requested in the options suffices.
                    AuthCredential credential = GoogleAuthProvider.getCredential(account.getIdToken(), null);
                    // Passing the activity makes the listener activity-scoped, so it is removed
                    // when the activity stops.
                    auth.signInWithCredential(credential).addOnCompleteListener(this, new SignupCompleteListener(this, 1));
                }
            } catch (ApiException e) {
                // Re-enabled so the user can try signing in again.
                signInButton.setEnabled(true);
                Toast.makeText(this, "Google Sign-In failed: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }
}

package com.example.chromatography;

import android.accounts.Account;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.J_2;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class SignupActivity extends e.j_2 {

    public SignInButton signInButton;
    public s0.a_2 signInClient;
    public FirebaseAuth auth;
    public DatabaseReference dbRef;
    public FirebaseFirestore firestore;
    public Spinner spinnerReferrer;
    public String selectedReferrer = null;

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
        GoogleSignInOptions baseOptions = GoogleSignInOptions.s;
        new HashSet<>();
        new HashMap<>();
        J_2.g(baseOptions);
        HashSet scopes = new HashSet<>(baseOptions.b);
        String serverClientId = baseOptions.o;
        Account account = baseOptions.c;
        String hostedDomain = baseOptions.p;
        HashMap extensions = GoogleSignInOptions.b(baseOptions.q);
        String logSessionId = baseOptions.r;
        String webClientId = getString(AppResources.string.default_web_client_id);
        J_2.d(webClientId);
        J_2.b(serverClientId == null || serverClientId.equals(webClientId), "two different server client ids provided");
        scopes.add(GoogleSignInOptions.t);
        if (scopes.contains(GoogleSignInOptions.w)) {
            Scope supersededScope = GoogleSignInOptions.v;
            if (scopes.contains(supersededScope)) {
                scopes.remove(supersededScope);
            }
        }
        if (account == null || !scopes.isEmpty()) {
            scopes.add(GoogleSignInOptions.u);
        }
        GoogleSignInOptions gso = new GoogleSignInOptions(3, new ArrayList<>(scopes), account, true, baseOptions.e,
                baseOptions.f_2, webClientId, hostedDomain, extensions, logSessionId);

        signInClient = new s0.a_2(this, n0.a_2.a, gso, new k1.e_2());

        signInButton.setEnabled(false); // Disable button until referrers are loaded

        dbRef.child("referrers").get().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                DataSnapshot snapshot = task.getResult();
                ArrayList<String> referrers = new ArrayList<>();
                referrers.add("");

                for (DataSnapshot child : snapshot.getChildren()) {
                    referrers.add(child.getKey());
                }

                ArrayAdapter<String> adapter = new ArrayAdapter<>(
                        this,
                        android.R.layout.simple_spinner_item,
                        referrers
                );
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinnerReferrer.setAdapter(adapter);

                spinnerReferrer.setOnItemSelectedListener(new SignupActivity$1(this, referrers));

                signInButton.setEnabled(true); // Enable button after referrers are loaded
            } else {
                Toast.makeText(this, "Failed to load referrers", Toast.LENGTH_SHORT).show();
            }
        });

        signInButton.setOnClickListener(v -> {
            signInButton.setEnabled(false);
            Intent intent = signInClient.b();
            startActivityForResult(intent, 9001);
        });
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 9001) {
            // Reads the sign-in result delivered in the intent extras
            Status fallbackStatus = Status.o;
            s0.c_2 signInResult;
            if (data == null) {
                signInResult = new s0.c_2(null, fallbackStatus);
            } else {
                Status status = (Status) data.getParcelableExtra("googleSignInStatus");
                GoogleSignInAccount signedInAccount = (GoogleSignInAccount) data.getParcelableExtra("googleSignInAccount");
                if (signedInAccount == null) {
                    signInResult = new s0.c_2(null, status != null ? status : fallbackStatus);
                } else {
                    signInResult = new s0.c_2(signedInAccount, Status.e);
                }
            }
            Status resultStatus = signInResult.a;
            GoogleSignInAccount resultAccount;
            Task<GoogleSignInAccount> task;
            if (resultStatus.a() && (resultAccount = signInResult.b) != null) {
                task = Tasks.forResult(resultAccount);
            } else {
                task = Tasks.forException(J_2.k(resultStatus));
            }
            try {
                GoogleSignInAccount account = task.getResult(ApiException.class);
                if (account != null) {
                    AuthCredential credential = GoogleAuthProvider.getCredential(account.c, null);
                    auth.signInWithCredential(credential).addOnCompleteListener(this, t -> {
                        if (t.isSuccessful()) {
                            FirebaseUser user = auth.getCurrentUser();
                            String uid = user.getUid();
                            DocumentReference docRef = firestore.collection(Constants.USERS).document(uid);

                            docRef.get().addOnSuccessListener(snapshot -> {
                                if (!snapshot.exists()) {
                                    Map<String, Object> data1 = new HashMap<>();
                                    data1.put("uid", uid);
                                    data1.put("name", user.getDisplayName());
                                    data1.put("email", user.getEmail());
                                    data1.put("balance", Constants.INITIAL_BALANCE);
                                    data1.put("bonusesReceived", 0);
                                    data1.put("bonusRedeemed", 0);
                                    data1.put("createdAt", FieldValue.serverTimestamp());
                                    data1.put("paymentId", null);

                                    if (selectedReferrer != null) {
                                        data1.put("referredBy", selectedReferrer);
                                        dbRef.child("referrers").child(selectedReferrer).child("invitesOpened")
                                                .setValue(com.google.firebase.database.ServerValue.increment(1));
                                    }

                                    docRef.set(data1).addOnSuccessListener(aVoid -> {
                                        Toast.makeText(this, "Account created and balance set!", Toast.LENGTH_SHORT).show();
                                        startActivity(new Intent(this, MainActivity.class));
                                    }).addOnFailureListener(e -> {
                                        Toast.makeText(this, "Failed to create account!", Toast.LENGTH_SHORT).show();
                                    });
                                } else {
                                    Toast.makeText(this, "Login successful", Toast.LENGTH_SHORT).show();
                                    startActivity(new Intent(this, MainActivity.class));
                                }
                            }).addOnFailureListener(e -> {
                                Toast.makeText(this, "Error checking account!", Toast.LENGTH_SHORT).show();
                            });
                        } else {
                            signInButton.setEnabled(true);
                            Toast.makeText(this, "Authentication failed", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            } catch (ApiException e) {
                signInButton.setEnabled(true);
                Toast.makeText(this, "Google Sign-In failed: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }
}

package com.example.chromatography;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

public final class AuthClickListener implements View.OnClickListener {

    private final int action;
    private final e.j_2 activity;

    public AuthClickListener(e.j_2 activity, int i) {
        this.action = i;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Intent intent;
        switch (this.action) {
            case 0:
                HomeActivity activity = (HomeActivity) this.activity;
                FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
                if (firebaseUser != null) {
                    DatabaseReference userRef = FirebaseDatabase.getInstance().getReference("Users").child(firebaseUser.getUid());
                    userRef.child("deviceId").removeValue();
                    FirebaseAuth.getInstance().signOut();
                    Toast.makeText(activity, "Logged out successfully", Toast.LENGTH_SHORT).show();
                    intent = new Intent(activity, SignupActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    activity.startActivity(intent);
                }
                break;
            default:
                SignupActivity activity2 = (SignupActivity) this.activity;
                activity2.signInButton.setEnabled(false);
                s0.a_2 signInClient = activity2.signInClient;
                Context applicationContext = signInClient.getApplicationContext();
                // The client's sign-in mode decides which sign-in intent is built
                int signInMode = signInClient.c();
                int modeIndex = signInMode - 1;
                if (signInMode == 0) {
                    throw null;
                }
                if (modeIndex != 2) {
                    if (modeIndex != 3) {
                        GoogleSignInOptions apiOptions = (GoogleSignInOptions) signInClient.getApiOptions();
                        Object[] logArgs = new Object[0];
                        t0.h_2.a.a("getNoImplementationSignInIntent()", logArgs);
                        intent = t0.h_2.a(applicationContext, apiOptions);
                        intent.setAction("com.google.android.gms.auth.NO_IMPL");
                    } else {
                        intent = t0.h_2.a(applicationContext, (GoogleSignInOptions) signInClient.getApiOptions());
                    }
                } else {
                    GoogleSignInOptions apiOptions = (GoogleSignInOptions) signInClient.getApiOptions();
                    Object[] logArgs = new Object[0];
                    t0.h_2.a.a("getFallbackSignInIntent()", logArgs);
                    intent = t0.h_2.a(applicationContext, apiOptions);
                    intent.setAction("com.google.android.gms.auth.APPAUTH_SIGN_IN");
                }
                activity2.startActivityForResult(intent, 9001);
                break;
        }
    }
}

/*
 * Handles two button taps, chosen by the action code given at construction: code 0 logs the
 * current user out from HomeActivity, and any other code starts the sign-in flow from
 * SignupActivity. The held activity is cast to the type its action expects, so pairing an action
 * with the wrong activity fails with a ClassCastException at click time.
 */
package com.example.chromatography;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

public final class AuthClickListener implements View.OnClickListener {

    /**
     * Selects the branch in onClick: 0 means log out, every other value means sign in.
     */
    private final int action;
    private final AppCompatActivity activity;

    public AuthClickListener(AppCompatActivity activity, int action) {
        this.action = action;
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
                    // With no signed-in user the tap does nothing. The stored device id under
                    // Users/<uid> is cleared before signing out, using the uid read from the user
                    // object first.
                    DatabaseReference userRef = FirebaseDatabase.getInstance().getReference("Users").child(firebaseUser.getUid());
                    userRef.child("deviceId").removeValue();
                    FirebaseAuth.getInstance().signOut();
                    Toast.makeText(activity, "Logged out successfully", Toast.LENGTH_SHORT).show();
                    intent = new Intent(activity, SignupActivity.class);
                    // NEW_TASK together with CLEAR_TASK empties the back stack, so Back cannot
                    // return to the home screen after logout.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    activity.startActivity(intent);
                }
                break;
            default:
                SignupActivity activity2 = (SignupActivity) this.activity;
                // Disabling the button first stops a second tap from launching another sign-in
                // intent while one is already open.
                activity2.signInButton.setEnabled(false);
                intent = activity2.signInClient.getSignInIntent();
                // The result returns to SignupActivity's result handling under request code 9001,
                // so the code checked there must match this one.
                activity2.startActivityForResult(intent, 9001);
                break;
        }
    }
}

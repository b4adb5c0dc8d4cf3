// Stand-in for Firebase Authentication (the SDK is not served here): one signed-in user per process.
// Google sign-in is a service that is not rebuilt: the Google ID token handed in is read as a JWT,
// and its payload's sub, email and name become the user.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashSet;
import java.util.Set;

public class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();
    private final Set<String> knownUids = new HashSet<>();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
    }

    /**
     * Unlike Firebase, the token's signature goes unchecked and the returned task is already
     * complete.
     */
    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        try {
            String payload = credential.idToken.split("\\.")[1];
            JSONObject claims = new JSONObject(new String(Base64.getUrlDecoder().decode(payload), StandardCharsets.UTF_8));
            FirebaseUser user = new FirebaseUser(claims.getString("sub"), claims.optString("email", null), claims.optString("name", null));
            currentUser = user;
            return Tasks.forResult(new AuthResult(new AdditionalUserInfo(knownUids.add(user.getUid()))));
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }
}

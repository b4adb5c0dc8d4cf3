/*
 * Robolectric tests of SignupActivity's Google sign-in, referrer list and app-config checks. Each
 * test fixes the device's ANDROID_ID as device-1. Sign-in is simulated by handing the activity a
 * result intent through onActivityResult. The tests check the documents a new account gets and the
 * refusal of a second account on a registered device. They also cover a returning user, a
 * cancelled sign-in, and the config cases that keep sign-in disabled.
 */
package com.example.chromatography;

import static com.example.chromatography.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignupActivityTest {

    @Before
    public void setUp() {
        reset();
        // Must be set before the activity starts. The device_registry document is keyed by this
        // value, as the first test's device-1 check shows.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
    }

    /** The sign-in result that Google's sign-in screen hands back for this account. */
    private static Intent signInResult(String uid, String name) throws Exception {
        // The result intent carries, under the googleSignInAccount extra, an account built from
        // this JSON. Its ID token comes from idToken for the same uid and name.
        JSONObject account = new JSONObject().put("id", uid).put("tokenId", idToken(uid, name)).put("email", uid + "@example.com")
                .put("displayName", name).put("expirationTime", "9999999999").put("obfuscatedIdentifier", uid)
                .put("grantedScopes", new JSONArray());
        return new Intent().putExtra("googleSignInAccount", GoogleSignInAccount.zaa(account.toString()));
    }

    private static SignupActivity signInAs(String uid, String name) throws Exception {
        SignupActivity activity = start(SignupActivity.class);
        // Calls the result handler directly with request code 9001 and RESULT_OK. The idle
        // afterwards lets the sign-in and the writes finish before the caller asserts.
        activity.onActivityResult(9001, Activity.RESULT_OK, signInResult(uid, name));
        idle();
        return activity;
    }

    @Test
    public void newGoogleAccountGetsItsUserDocumentAndOpensHome() throws Exception {
        SignupActivity activity = signInAs("new-user", "Jane Doe");

        DocumentSnapshot user = document("users", "new-user");
        // The display name Jane Doe becomes the username JaneDoe. A new user starts with a balance
        // of 500 and a budget of 100, registers device-1 and gets a withdraw document.
        assertEquals("JaneDoe", user.getString("username"));
        assertEquals(500.0, user.getDouble("totalBalance"), 0);
        assertEquals(100L, (long) user.getLong("budget"));
        assertEquals("new-user", document("device_registry", "device-1").getString("userId"));
        assertTrue(document("withdraw", "new-user").exists());
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void launcherShowsSignUpWithSignInDisabledWithoutAppConfig() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Built from the real launch intent to show that SignupActivity is the launcher. With no
        // AppConfig node the fetch fails, so the toast reports it and sign-in stays disabled. The
        // spinner still starts with "No Referrer".
        Activity activity = Robolectric.buildActivity(SignupActivity.class, launch).setup().get();
        idle();

        SignupActivity signup = (SignupActivity) activity;
        assertEquals(SignupActivity.class.getName(), launch.getComponent().getClassName());
        assertEquals("No Referrer", signup.spinnerReferrer.getAdapter().getItem(0));
        assertFalse(signup.signInButton.isEnabled());
        assertEquals("Failed to fetch config", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void referrersAreListedAndAnOldAppVersionMustUpdate() {
        setNode("referrers", map("r1", "Alice", "r2", "Bob"));
        setNode("AppConfig", map("appRatingName", "Old1", "updateUrl", "https://example.com/app"));
        SignupActivity activity = start(SignupActivity.class);

        // Two referrers plus "No Referrer" make three entries. Bob is third, after Alice. The Old1
        // version name in AppConfig leads to "Update Required" and keeps sign-in disabled.
        assertEquals(3, activity.spinnerReferrer.getAdapter().getCount());
        assertEquals("Bob", activity.spinnerReferrer.getAdapter().getItem(2));
        assertTrue(dialogText().contains("Update Required"));
        assertFalse(activity.signInButton.isEnabled());
    }

    @Test
    public void secondNewAccountOnTheSameDeviceIsRefused() throws Exception {
        // device-1 already belongs to first-user, so the new account is refused. The user is
        // signed out, no user document is written, and the button is enabled for another attempt.
        setDocument("device_registry", "device-1", "userId", "first-user");
        SignupActivity activity = signInAs("second-user", "John Roe");

        assertEquals("Device already used!", ShadowToast.getTextOfLatestToast());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertFalse(document("users", "second-user").exists());
        assertTrue(activity.signInButton.isEnabled());
    }

    @Test
    public void returningUserGoesStraightHome() throws Exception {
        // Signing in and then out leaves an existing account with no Firestore user document. The
        // expected result is a direct jump to Home without creating one.
        signIn("returning-user");
        FirebaseAuth.getInstance().signOut();
        SignupActivity activity = signInAs("returning-user", "Jane Doe");

        assertFalse(document("users", "returning-user").exists());
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cancelledGoogleSignInEnablesTheButtonAgain() {
        SignupActivity activity = start(SignupActivity.class);
        // A cancelled status gives a toast starting with "Google Sign-In failed: " and leaves the
        // button enabled.
        activity.onActivityResult(9001, Activity.RESULT_CANCELED, new Intent().putExtra("googleSignInStatus", Status.RESULT_CANCELED));
        idle();

        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Google Sign-In failed: "));
        assertTrue(activity.signInButton.isEnabled());
    }
}

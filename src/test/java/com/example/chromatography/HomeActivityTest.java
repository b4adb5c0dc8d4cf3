/*
 * Robolectric tests of HomeActivity for a signed-in user whose Firestore document holds a
 * username, a balance of 500 and a pending deposit of 200. They cover moving the deposit into the
 * balance, including when two screens listen at once. They also cover public notices, deleting
 * settled withdraws, logout and the deposit card.
 */
package com.example.chromatography;

import static com.example.chromatography.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private String uid;

    @Before
    public void setUp() {
        reset();
        uid = signIn("home-user");
        setDocument("users", uid, "username", "Jane", "totalBalance", 500.0, "deposit", 200.0);
    }

    @Test
    public void pendingDepositJoinsTheBalanceInTheGreeting() {
        HomeActivity activity = start(HomeActivity.class);

        // 500 plus the 200 deposit gives 700, formatted to two decimals after the username. The
        // deposit is zeroed and luckyChampCount is set to 0.
        assertTrue(activity.greetingText.getText().toString().endsWith(", Jane\nBalance: UGX700.00"));
        DocumentSnapshot user = document("users", uid);
        assertEquals(700.0, user.getDouble("totalBalance"), 0);
        assertEquals(0.0, user.getDouble("deposit"), 0);
        assertEquals(0L, (long) user.getLong("luckyChampCount"));
    }

    @Test
    public void depositHeardLateByASecondScreenKeepsANewerBalanceChange() {
        setDocument("users", uid, "username", "Jane", "totalBalance", 500.0, "deposit", 0.0);
        start(HomeActivity.class);
        start(HomeActivity.class);
        DocumentReference user = FirebaseFirestore.getInstance().collection("users").document(uid);
        user.update("deposit", 200.0);
        shadowOf(Looper.getMainLooper()).runOneTask(); // the first screen credits the deposit
        // 500 plus 200 minus 100 is 600. The second screen must neither credit the deposit again,
        // which would give 800, nor write back a stale 700.
        user.update("totalBalance", FieldValue.increment(-100)); // a stake is taken before the second hears of it
        idle();

        assertEquals(600.0, document("users", uid).getDouble("totalBalance"), 0);
        assertEquals(0.0, document("users", uid).getDouble("deposit"), 0);
    }

    @Test
    public void onlyAnActiveNoticeShowsItsDialog() {
        setDocument("public_notices", "global", "active", false, "message", "Final on Sunday");
        start(HomeActivity.class);
        assertNull(dialogText());

        // An inactive notice shows no dialog. Setting the same document active while the screen is
        // open shows one, with the heading and the message.
        setDocument("public_notices", "global", "active", true, "message", "Final on Sunday");
        idle();
        assertTrue(dialogText().contains("THE BIG DOGS"));
        assertTrue(dialogText().contains("Final on Sunday"));
    }

    @Test
    public void settledWithdrawsAreDeletedAndPendingOnesStay() {
        // Both withdraws belong to this user, so status alone decides which one is deleted.
        setDocument("withdraws", "w1", "userId", uid, "status", "settled");
        setDocument("withdraws", "w2", "userId", uid, "status", "pending");
        start(HomeActivity.class);

        assertFalse(document("withdraws", "w1").exists());
        assertTrue(document("withdraws", "w2").exists());
    }

    @Test
    public void logoutSignsOutAndOpensSignUp() {
        // Logout must remove this device-id node as well as signing out. It opens SignupActivity
        // with FLAG_ACTIVITY_CLEAR_TASK, which clears the existing task.
        setNode("Users/" + uid + "/deviceId", "device-1");
        HomeActivity activity = start(HomeActivity.class);
        activity.logoutButton.performClick();

        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertFalse(node("Users/" + uid + "/deviceId").exists());
        assertEquals("Logged out successfully", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SignupActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void depositCardOpensPayment() {
        HomeActivity activity = start(HomeActivity.class);
        activity.card2.performClick();

        assertEquals(PaymentActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}

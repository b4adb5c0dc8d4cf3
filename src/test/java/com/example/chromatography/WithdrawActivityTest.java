/*
 * Drives WithdrawActivity under Robolectric against a user document whose balance is 11800. setUp
 * moves the default time zone so the device reads about noon, and tearDown restores the zone.
 * withdraw fills the amount and contact fields, clicks submit and runs the looper. Each test then
 * reads the stored withdraws documents, the user's balance, the latest toast or dialog text, or
 * the button state. Other tests change the request's status, delete the user, show a notice or
 * move the clock to check what the screen does in each case.
 */
package com.example.chromatography;

import static com.example.chromatography.TestSupport.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class WithdrawActivityTest {
    /**
     * Captured before any test changes it, because TimeZone.setDefault is JVM-wide and would leak
     * into later tests.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private String uid;

    @Before
    public void setUp() {
        reset();
        uid = signIn("withdraw-user");
        // 11800 is 10000 plus 18% VAT, which gives the maximum of 10000 asserted in the first
        // test.
        setDocument("users", uid, "totalBalance", 11800.0);
        deviceClockAt(12);
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    /** Puts the device in the zone where it is now about the given hour. */
    private static void deviceClockAt(int hour) {
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // Minutes to add to UTC to reach the hour. For example, at 09:40 UTC with hour 12, 720 -
        // 580 gives +140, so the zone is UTC+2:20 and the local time is 12:00. A later UTC time
        // gives a negative offset.
        int offset = hour * 60 - (utc.get(Calendar.HOUR_OF_DAY) * 60 + utc.get(Calendar.MINUTE));
        TimeZone.setDefault(new SimpleTimeZone(offset * 60_000, "Device"));
    }

    private static void withdraw(WithdrawActivity activity, String amount, String contact) {
        activity.amountField.setText(amount);
        activity.contactField.setText(contact);
        activity.submitButton.performClick();
        // Needed so callbacks posted by the click, such as database replies and listener
        // deliveries, run before the caller asserts.
        idle();
    }

    @Test
    public void withdrawalIsStoredAndTakenFromTheBalanceWithVat() {
        WithdrawActivity activity = start(WithdrawActivity.class);
        assertEquals("Total Balance: UGX 11800", activity.balanceLabel.getText().toString());
        // The expected maximum is 11800 / 1.18 = 10000.
        assertEquals("Maximum Withdrawable (after VAT): UGX 10000", activity.minimumLabel.getText().toString());

        withdraw(activity, "5000", "0712345678");

        // Only one request exists at this point, so index 0 is that request.
        DocumentSnapshot request = documents("withdraws").get(0);
        assertEquals(uid, request.getString("userId"));
        assertEquals(5000.0, request.getDouble("amount"), 0);
        // 18% of 5000 is 900, so 5000 + 900 = 5900 is taken from 11800, leaving the 5900 asserted
        // below.
        assertEquals(900.0, request.getDouble("vat"), 0);
        assertEquals("0712345678", request.getString("contact"));
        assertEquals("pending", request.getString("status"));
        assertEquals(5900.0, document("users", uid).getDouble("totalBalance"), 0);
    }

    private static void setStatus(String status) {
        // Assumes exactly one request exists, the one the test just submitted.
        String id = documents("withdraws").get(0).getId();
        FirebaseFirestore.getInstance().collection("withdraws").document(id).update("status", status);
        idle();
    }

    @Test
    public void settledWithdrawalLeavesTheNextOneOpen() {
        WithdrawActivity activity = start(WithdrawActivity.class);
        withdraw(activity, "5000", "0712345678");
        setStatus("settled");

        // A settled request is expected to be gone from withdraws, and the button enabled again
        // for the next one.
        assertTrue(documents("withdraws").isEmpty());
        assertTrue(activity.submitButton.isEnabled());
    }

    @Test
    public void failedDeductionStoresNoRequest() {
        WithdrawActivity activity = start(WithdrawActivity.class);
        // With the user document gone, the balance deduction fails. The test expects no request to
        // be stored and the button to stay usable.
        FirebaseFirestore.getInstance().collection("users").document(uid).delete();
        withdraw(activity, "5000", "0712345678");

        assertTrue(documents("withdraws").isEmpty());
        assertTrue(activity.submitButton.isEnabled());
    }

    @Test
    public void closedScreenHearsNoMoreWithdrawals() {
        ActivityController<WithdrawActivity> controller = Robolectric.buildActivity(WithdrawActivity.class).setup();
        idle();
        withdraw(controller.get(), "5000", "0712345678");
        // The screen is destroyed before the status changes. A listener still attached would
        // relabel the button, so "pending" shows that it was removed.
        controller.pause().stop().destroy();
        setStatus("Accepted");

        assertEquals("pending", controller.get().submitButton.getText().toString());
    }

    @Test
    public void withdrawalsThatBreakARuleAreRefused() {
        WithdrawActivity activity = start(WithdrawActivity.class);

        // 500 is under the 1000 minimum.
        withdraw(activity, "500", "0712345678");
        assertEquals("Minimum withdrawal is UGX 1000.", ShadowToast.getTextOfLatestToast());
        // 1200 ends in 200, not 000 or 500.
        withdraw(activity, "1200", "0712345678");
        assertEquals("Amount must end with 000 or 500.", ShadowToast.getTextOfLatestToast());
        // This contact has nine digits, one short of the ten in the valid number.
        withdraw(activity, "5000", "071234567");
        assertEquals("Enter valid details.", ShadowToast.getTextOfLatestToast());
        // 10500 passes the other rules but is above the 10000 maximum.
        withdraw(activity, "10500", "0712345678");
        assertEquals("Insufficient balance.", ShadowToast.getTextOfLatestToast());

        assertTrue(documents("withdraws").isEmpty());
    }

    @Test
    public void activeNoticeShowsItsDialogAndNoBalance() {
        // An active withdraw notice is expected to block the screen with its message.
        setDocument("communications", "withdraw", "active", true, "message", "Withdrawals resume on Monday");
        WithdrawActivity activity = start(WithdrawActivity.class);

        assertTrue(dialogText().contains("IMPORTANT NOTICE"));
        assertTrue(dialogText().contains("Withdrawals resume on Monday"));
        // The balance stays 0.0, so it is not loaded while the notice shows.
        assertEquals(0.0, activity.balance, 0);

        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void outsideTheHoursTheWithdrawalIsRefused() {
        // 3 AM falls before the 7:30 AM opening time in the expected toast.
        deviceClockAt(3);
        WithdrawActivity activity = start(WithdrawActivity.class);

        withdraw(activity, "5000", "0712345678");

        assertEquals("Withdrawals allowed 7:30 AM - 10:55 PM only.", ShadowToast.getTextOfLatestToast());
        assertTrue(documents("withdraws").isEmpty());
    }
}

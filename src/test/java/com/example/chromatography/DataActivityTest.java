/*
 * Robolectric tests of DataActivity's airtime and data-bundle purchases. Each test starts from a
 * signed-in user whose Firestore balance is 10000, then drives the screen's dialogs through button
 * and list-item clicks. The tests check the records written under the Airtime and Data nodes of
 * the Realtime Database, the user's balance and the balance text. A purchase deducts the amount
 * plus a tax: 1000 costs 1009, and 2000 costs 2018. A refused purchase reports through a toast and
 * leaves both stores unchanged.
 */
package com.example.chromatography;

import static com.example.chromatography.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.google.firebase.database.DataSnapshot;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataActivityTest {
    private String uid;
    private DataActivity activity;

    @Before
    public void setUp() {
        reset();
        uid = signIn("data-user");
        setDocument("users", uid, "totalBalance", 10000.0);
        activity = start(DataActivity.class);
    }

    /** Fills the open dialog's fields in order and confirms it. */
    private static void confirm(String... fields) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        List<EditText> inputs = views(dialog.getWindow().getDecorView(), EditText.class);
        for (int i = 0; i < fields.length; i++) inputs.get(i).setText(fields[i]);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private void buyAirtime(String phone, String amount) {
        activity.firstButton.performClick();
        confirm(phone, amount);
    }

    /**
     * Each test writes at most one record under a path, so the first child is the only one. On an
     * empty node, next() throws NoSuchElementException.
     */
    private static DataSnapshot firstChild(String path) {
        return node(path).getChildren().iterator().next();
    }

    @Test
    public void airtimeAndBundleAreRecordedAndPaidFromTheBalance() {
        assertEquals("Total Balance: UGX 10000", activity.balanceText.getText().toString());

        buyAirtime("0712345678", "1000");
        DataSnapshot airtime = firstChild("Airtime");
        assertEquals("0712345678", airtime.child("phoneNumber").getValue(String.class));
        assertEquals(1000.0, airtime.child("amount").getValue(Double.class), 0);
        // A tax of 9 on 1000 gives a total deduction of 1009, so the balance falls from 10000 to
        // 8991, and the text shows it without decimals.
        assertEquals(9.0, airtime.child("tax").getValue(Double.class), 0);
        assertEquals(1009.0, airtime.child("totalDeduction").getValue(Double.class), 0);
        assertEquals(8991.0, document("users", uid).getDouble("totalBalance"), 0.001);
        assertEquals("Total Balance: UGX 8991", activity.balanceText.getText().toString());

        // The bundle choice takes two list dialogs: item 0 of the first, then item 2 of the
        // second. The asserts below show that this pair is 1GB at 2000.
        activity.thirdButton.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        idle();
        // Only seven digits are typed. The stored 0721234567 shows that the 072 prefix is added to
        // them.
        confirm("1234567");
        DataSnapshot bundle = firstChild("Data");
        assertEquals("0721234567", bundle.child("phoneNumber").getValue(String.class));
        assertEquals("1GB", bundle.child("dataQuantity").getValue(String.class));
        assertEquals(2000.0, bundle.child("amount").getValue(Double.class), 0);
        assertEquals(18.0, bundle.child("tax").getValue(Double.class), 0);
        // The 2000 bundle plus its 18 tax comes off the 8991 left after the airtime purchase.
        assertEquals(8991.0 - 2018.0, document("users", uid).getDouble("totalBalance"), 0.001);
    }

    @Test
    public void airtimeThatBreaksARuleIsRefused() {
        // Each call breaks one rule. 400 is under the 500 minimum. 08 is the wrong prefix. The
        // amount is empty. 9950 is under 10000 alone but over it once tax is added.
        buyAirtime("0712345678", "400");
        assertEquals("Minimum airtime amount is UGX 500.", ShadowToast.getTextOfLatestToast());
        buyAirtime("0812345678", "1000");
        assertEquals("Invalid phone number. Must start with 07 and be exactly 10 digits.", ShadowToast.getTextOfLatestToast());
        buyAirtime("0712345678", "");
        assertEquals("All fields are required.", ShadowToast.getTextOfLatestToast());
        buyAirtime("0712345678", "9950");
        assertEquals("Insufficient balance.", ShadowToast.getTextOfLatestToast());

        // None of the four refused purchases reaches either store.
        assertFalse(node("Airtime").exists());
        assertEquals(10000.0, document("users", uid).getDouble("totalBalance"), 0);
    }

    @Test
    public void bundleNumberMustHaveSevenDigits() {
        activity.thirdButton.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        idle();
        // Five typed digits plus the 072 prefix make eight, not the ten the rule demands, so
        // nothing is written under Data.
        confirm("12345");

        assertEquals("Phone number must be 10 digits starting with 072.", ShadowToast.getTextOfLatestToast());
        assertFalse(node("Data").exists());
    }
}

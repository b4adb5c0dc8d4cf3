/*
 * Robolectric tests of PaymentActivity against a local PesapalServer whose URL reaches the
 * activity through the pesapal.url system property. Setup seeds a balance of 1000, a bonus of 300
 * and Pesapal credentials in the Realtime Database. The tests wait for the deposit button to
 * enable, then check the order the server received, the payment page opened, the confirmation read
 * from Firestore, amount validation and one-time bonus redemption.
 */
package com.example.chromatography;

import static com.example.chromatography.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import pesapal.PesapalServer;

@RunWith(RobolectricTestRunner.class)
public class PaymentActivityTest {
    private PesapalServer pesapal;
    private String uid;

    @Before
    public void setUp() throws Exception {
        reset();
        pesapal = new PesapalServer(0);
        // The property is set before any activity starts so the activity sends its requests to
        // this server. tearDown stops the server and clears the property so later tests see
        // neither.
        System.setProperty("pesapal.url", pesapal.url());
        uid = signIn("payment-user");
        setDocument("users", uid, "totalBalance", 1000.0, "bonus", 300.0);
        setNode("PesapalCredentials", map("consumerKey", "key", "consumerSecret", "secret"));
    }

    @After
    public void tearDown() {
        pesapal.stop();
        System.clearProperty("pesapal.url");
    }

    @Test
    public void depositSendsAnOrderOpensThePaymentPageAndHearsItsConfirmation() throws Exception {
        PaymentActivity activity = start(PaymentActivity.class);
        // Polls until the button enables, rather than assuming one idle is enough. The ready text
        // is checked only after that.
        await(() -> activity.depositButton.isEnabled());
        assertEquals("System ready", activity.tokenView.getText().toString());

        activity.amountField.setText("5000");
        activity.depositButton.performClick();
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);

        JSONObject order = pesapal.orders.get(0);
        assertEquals("UGX", order.getString("currency"));
        assertEquals(5000.0, order.getDouble("amount"), 0);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // The payment page is the server's base URL with /v3/api replaced by /pay.
        assertTrue(page.getDataString().startsWith(pesapal.url().replace("/v3/api", "/pay")));

        // Writing COMPLETED to payments/orderId, keyed by the order the activity created, is what
        // produces the confirmation toast.
        setDocument("payments", activity.orderId, "status", "COMPLETED");
        idle();
        assertEquals("✅ Payment confirmed!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void amountMustBeGiven() throws Exception {
        PaymentActivity activity = start(PaymentActivity.class);
        await(() -> activity.depositButton.isEnabled());

        // An empty field and a non-numeric "abc" each give their own toast, and neither sends an
        // order.
        activity.depositButton.performClick();
        assertEquals("Please enter an amount", ShadowToast.getTextOfLatestToast());
        activity.amountField.setText("abc");
        activity.depositButton.performClick();
        assertEquals("Enter a valid positive amount", ShadowToast.getTextOfLatestToast());
        assertTrue(pesapal.orders.isEmpty());
    }

    @Test
    public void missingCredentialsKeepDepositDisabled() {
        // With the credentials node removed, the toast reports it and deposit stays disabled.
        setNode("PesapalCredentials", null);
        PaymentActivity activity = start(PaymentActivity.class);

        assertEquals("Pesapal credentials not found.", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.depositButton.isEnabled());
    }

    @Test
    public void bonusIsRedeemedOnceIntoTheBalance() throws Exception {
        PaymentActivity activity = start(PaymentActivity.class);
        await(() -> activity.depositButton.isEnabled());
        assertEquals("Bonus: UGX 300.0", activity.bonusView.getText().toString());

        activity.redeemBonusButton.performClick();
        idle();
        assertEquals("Bonus redeemed successfully!", ShadowToast.getTextOfLatestToast());
        // The 300 bonus moves into the balance (1000 to 1300) and the bonus becomes 0. The second
        // click then finds nothing to redeem.
        assertEquals(1300.0, document("users", uid).getDouble("totalBalance"), 0);
        assertEquals(0.0, document("users", uid).getDouble("bonus"), 0);

        activity.redeemBonusButton.performClick();
        assertEquals("No bonus to redeem", ShadowToast.getTextOfLatestToast());
    }
}

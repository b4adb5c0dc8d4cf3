/*
 * Runs the deposit screen and holds the state that the Pesapal callback classes share. onCreate
 * binds the views, disables the deposit button, loads the user's Firestore document and starts the
 * credential read. From there CredentialsListener, TokenCallback and IpnCallback fill consumerKey,
 * consumerSecret, token and ipnId, each step starting the next; these public fields are written
 * from OkHttp worker threads. updateSubmitEnabled gates the button on userId, token and ipnId, and
 * submitOrder refuses to run before ipnId exists.
 */
package com.example.chromatography;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.firestore.FirebaseFirestore;

import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class PaymentActivity extends AppCompatActivity {

    /**
     * A single client serves the token, IPN and order requests, so they share its connection pool
     * and dispatcher threads.
     */
    public final OkHttpClient client = new OkHttpClient();

    public TextView tokenView, bonusView, withdrawView;
    public EditText amountField;
    public Button depositButton, redeemBonusButton;

    /**
     * Written by TokenCallback off the main thread; sent as the Bearer credential by registerIpn
     * and submitOrder.
     */
    public String token;
    /**
     * Restored from saved state in onCreate, and replaced by a fresh UUID on each submitOrder.
     */
    public String orderId;
    public String ipnId;
    public double amount = 0.0;

    public String consumerKey;
    public String consumerSecret;

    public String userId;

    public PaymentActivity() throws KeyManagementException, NoSuchAlgorithmException, KeyStoreException, NoSuchProviderException {
    }

    /**
     * The Pesapal API's address: the pesapal.url system property, else Pesapal's own.
     */
    public static String pesapalUrl() {
        // The property is read on every call, so changing it at runtime affects the next request
        // built.
        return System.getProperty("pesapal.url", "https://pay.pesapal.com/v3/api");
    }

    /**
     * Displays an error message in a toast and logs it to the console.
     * @param message The error message to display.
     */
    public final void showError(String message) {
        // Callers include OkHttp worker threads, and a Toast needs the main thread, so the toast
        // is posted through runOnUiThread. The log line, by contrast, is written at once on the
        // calling thread.
        runOnUiThread(() -> Toast.makeText(this, message, Toast.LENGTH_LONG).show());
        Log.e("APP_ERROR", message);
    }

    /**
     * Enables the deposit button only when all necessary data (userId, token, ipnId) is available.
     */
    public final void updateSubmitEnabled() {
        // Example: a signed-in user with a token but ipnId still null gives false. depositButton
        // must already be bound, so this cannot run before findViewById in onCreate.
        boolean enabled = userId != null && token != null && ipnId != null;
        depositButton.setEnabled(enabled);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.activity_payment);

        // Initialize UI elements
        tokenView = findViewById(AppResources.id.tokenTextView);
        bonusView = findViewById(AppResources.id.bonusTextView);
        amountField = findViewById(AppResources.id.amountEditText);
        depositButton = findViewById(AppResources.id.depositButton);
        redeemBonusButton = findViewById(AppResources.id.redeemBonusButton);
        withdrawView = findViewById(AppResources.id.withdrawTextView);

        // Disable deposit button until all data is loaded
        depositButton.setEnabled(false);

        if (savedInstanceState != null) {
            orderId = savedInstanceState.getString("order_id");
        }

        // Get current user ID for Firestore access
        FirebaseAuth auth = FirebaseAuth.getInstance();
        // With no signed-in user there is no Firestore read and userId stays null, so
        // updateSubmitEnabled cannot enable the button.
        if (auth.getCurrentUser() != null) {
            userId = auth.getCurrentUser().getUid();
            // Reads users/{uid} asynchronously and hands the snapshot to BonusSuccessListener with
            // selector 0.
            FirebaseFirestore.getInstance()
                    .collection("users")
                    .document(userId)
                    .get()
                    .addOnSuccessListener(new BonusSuccessListener(this, 0));
        } else {
            Toast.makeText(this, "Please log in to make a deposit", Toast.LENGTH_LONG).show();
            userId = null;
        }
        // token and ipnId are still null here, because the requests that set them only start
        // below, so this call leaves the button disabled.
        updateSubmitEnabled(); // Initial check

        // Fetch Pesapal credentials from Firebase Realtime Database
        FirebaseDatabase.getInstance()
                .getReference("PesapalCredentials")
                .addListenerForSingleValueEvent(new CredentialsListener(this));

        // Set up click listeners for UI actions
        depositButton.setOnClickListener(new PaymentClickListener(this, 0));

        redeemBonusButton.setOnClickListener(new PaymentClickListener(this, 1));

        withdrawView.setOnClickListener(v -> startActivity(new Intent(PaymentActivity.this, WithdrawActivity.class)));
    }

    /**
     * Registers the IPN (Instant Payment Notification) with Pesapal.
     * @param activity The activity that receives the result.
     * @param token The Pesapal access token.
     */
    public static void registerIpn(PaymentActivity activity, String token) {
        // Runs on the OkHttp worker thread that delivered the token; errors go through showError,
        // which posts its toast to the main thread.
        JSONObject ipnBody = new JSONObject();
        try {
            ipnBody.put("url", "https://ipn-handler.example"); // Your IPN handler URL
            ipnBody.put("ipn_notification_type", "POST");
        } catch (Exception e) {
            activity.showError("Error building IPN body: " + e.getMessage());
            return;
        }

        // The token authorises the call as a Bearer header. The reply, carrying the ipnId, is
        // handled by IpnCallback.
        Request ipnRequest = new Request.Builder()
                .url(PaymentActivity.pesapalUrl() + "/URLSetup/RegisterIPN")
                .post(RequestBody.create(ipnBody.toString(), MediaType.get("application/json")))
                .addHeader("Authorization", "Bearer " + token)
                .addHeader("Accept", "application/json")
                .addHeader("Content-Type", "application/json")
                .build();

        activity.client.newCall(ipnRequest).enqueue(new IpnCallback(activity));
    }

    /**
     * Submits the order to Pesapal for payment processing.
     */
    private void submitOrder() {
        // ipnId stays null until the credential, token and IPN requests have all succeeded, so a
        // call before then, or after a failure, stops here without sending anything.
        if (ipnId == null) {
            showError("Payment system not ready yet. Please try again shortly.");
            return;
        }
        // A new random id on each call makes every submission a separate order; it replaces any id
        // restored in onCreate.
        orderId = UUID.randomUUID().toString();

        JSONObject orderBody = new JSONObject();
        try {
            orderBody.put("id", orderId);
            orderBody.put("currency", "KES");
            orderBody.put("amount", amount);
            orderBody.put("description", "Deposit payment");
            orderBody.put("callback_url", "https://ipn-handler.example"); // Your payment callback URL
            orderBody.put("notification_id", ipnId);

            JSONObject billingAddress = new JSONObject();
            billingAddress.put("email_address", "test@example.com");
            orderBody.put("billing_address", billingAddress);
        } catch (Exception e) {
            showError("Error building order body: " + e.getMessage());
            return;
        }

        // ipnId is only set by IpnCallback, whose request is sent after TokenCallback has stored a
        // non-null token, so a token is normally present by this point.
        Request orderRequest = new Request.Builder()
                .url(PaymentActivity.pesapalUrl() + "/Transactions/SubmitOrderRequest")
                .post(RequestBody.create(orderBody.toString(), MediaType.get("application/json")))
                .addHeader("Authorization", "Bearer " + token)
                .addHeader("Accept", "application/json")
                .addHeader("Content-Type", "application/json")
                .build();

        client.newCall(orderRequest).enqueue(new OrderCallback(this));
    }
}

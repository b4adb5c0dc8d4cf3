/*
 * Handles the three wallet buttons of PaymentActivity by action code. Code 0 starts a deposit by
 * posting an order to the payment gateway, 1 redeems the stored bonus amount against the user's
 * Firestore document, and any other code opens WithdrawActivity. A deposit needs a signed-in user,
 * a positive amount, and the gateway token and notification id already held by the activity. The
 * gateway's reply is handled asynchronously by OrderCallback, which is given the activity.
 */
package com.example.chromatography;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.google.firebase.firestore.FirebaseFirestore;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.internal.connection.RealCall;

import org.json.JSONObject;

public final class PaymentClickListener implements View.OnClickListener {
    private final int action;
    private final PaymentActivity activity;

    public PaymentClickListener(PaymentActivity paymentActivity, int action) {
        this.action = action;
        this.activity = paymentActivity;
    }

    @Override
    public final void onClick(View view) {
        PaymentActivity paymentActivity = activity;
        switch (action) {
            case 0:
                // Checks run in order: login, a non-empty amount, a positive number, then the
                // gateway credentials. Each failure shows a toast and sends nothing.
                if (paymentActivity.userId == null) {
                    Toast.makeText(paymentActivity, "You must be logged in to deposit", Toast.LENGTH_SHORT).show();
                    return;
                }
                String amountStr = paymentActivity.amountField.getText().toString().trim();
                if (amountStr.isEmpty()) {
                    Toast.makeText(paymentActivity, "Please enter an amount", Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    double amount = Double.parseDouble(amountStr);
                    // Zero and negative amounts are turned into a NumberFormatException so they
                    // share the toast shown for text that does not parse, such as "abc".
                    if (amount <= 0) throw new NumberFormatException();
                    String authToken = paymentActivity.token;
                    String notificationId = paymentActivity.ipnId;
                    // token and ipnId must already be set on the activity before a deposit can be
                    // sent.
                    if (authToken == null || notificationId == null) {
                        Toast.makeText(paymentActivity, "System not ready yet. Please try again shortly.", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The order id joins the user id and the current time in milliseconds, so user
                    // u1 gives "ORDER-u1-" followed by that number. It is saved on the activity as
                    // orderId before the request goes out.
                    String merchantRef = "ORDER-" + paymentActivity.userId + "-" + System.currentTimeMillis();
                    paymentActivity.orderId = merchantRef;
                    JSONObject orderJson = new JSONObject();
                    // JSONObject.put rejects NaN and infinite doubles, so input such as "NaN" or
                    // "Infinity", which passes the amount check, ends here with an error instead
                    // of a request.
                    try {
                        orderJson.put("id", merchantRef);
                        orderJson.put("currency", "UGX");
                        orderJson.put("amount", amount);
                        orderJson.put("description", "Android App Payment");
                        orderJson.put("callback_url", "https://www.myapplication.com/redirect");
                        orderJson.put("notification_id", notificationId);
                        orderJson.put("redirect_mode", "TOP_WINDOW");
                        JSONObject billingJson = new JSONObject();
                        billingJson.put("phone_number", "256712345678");
                        billingJson.put("email_address", "customer@example.com");
                        billingJson.put("country_code", "UG");
                        billingJson.put("first_name", "Color");
                        billingJson.put("last_name", "Sort");
                        billingJson.put("line_1", "1234 Street");
                        billingJson.put("city", "KAMPALA");
                        orderJson.put("billing_address", billingJson);
                    } catch (Exception ex) {
                        paymentActivity.showError("Error building order body: " + ex.getMessage());
                        return;
                    }
                    // The order is POSTed as JSON to the gateway's submit-order path, with the
                    // token sent as a Bearer header.
                    Request.Builder requestBuilder = new Request.Builder();
                    requestBuilder.url(PaymentActivity.pesapalUrl() + "/Transactions/SubmitOrderRequest");
                    String orderJsonString = orderJson.toString();
                    MediaType jsonMediaType = MediaType.get("application/json");
                    RequestBody body = RequestBody.create(orderJsonString, jsonMediaType);
                    requestBuilder.method("POST", body);
                    requestBuilder.addHeader("Authorization", "Bearer " + authToken);
                    requestBuilder.addHeader("Accept", "application/json");
                    requestBuilder.addHeader("Content-Type", "application/json");
                    Request paymentRequest = requestBuilder.build();
                    OkHttpClient httpClient = paymentActivity.client;
                    // enqueue runs the call on OkHttp's dispatcher threads, so the click returns
                    // at once and OrderCallback later receives the response or the failure.
                    RealCall paymentCall = new RealCall(httpClient, paymentRequest, false);
                    paymentCall.enqueue(new OrderCallback(paymentActivity));
                } catch (NumberFormatException ex) {
                    Toast.makeText(paymentActivity, "Enter a valid positive amount", Toast.LENGTH_SHORT).show();
                }
                return;
            case 1:
                // The bonus comes from the activity's amount field, and nothing at or below zero
                // is redeemed.
                double bonusBalance = paymentActivity.amount;
                if (bonusBalance <= 0.0) {
                    Toast.makeText(paymentActivity, "No bonus to redeem", Toast.LENGTH_SHORT).show();
                    return;
                }
                String uid = paymentActivity.userId;
                FirebaseFirestore firestore = FirebaseFirestore.getInstance();
                // The user document is read first, and BalanceCreditListener receives the snapshot
                // along with the bonus, the Firestore instance and the uid.
                firestore.collection("users").document(uid).get().addOnSuccessListener(
                        new BalanceCreditListener(
                                paymentActivity,
                                bonusBalance,
                                firestore,
                                uid));
                return;
            default:
                Intent intent = new Intent(paymentActivity, WithdrawActivity.class);
                paymentActivity.startActivity(intent);
                return;
        }
    }
}

/*
 * Handles the reply to SubmitOrderRequest on an OkHttp worker thread and takes the payment link
 * from the JSON body. When a link is present, it posts ResultRunnable with that link and selector
 * 0 to the main thread. A missing link, a failed call or a parse error is reported through
 * showError instead.
 */
package com.example.chromatography;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

    class OrderCallback implements Callback {
        public final PaymentActivity activity;

        public OrderCallback(PaymentActivity paymentActivity) {
            this.activity = paymentActivity;
        }

        public void onFailure(Call call, IOException e) {
            this.activity.showError("Order submission failed: " + e.getMessage());
        }

        public void onResponse(Call call, Response response) throws IOException {
            String responseData = response.body().string();
            try {
                JSONObject orderJson = new JSONObject(responseData);
                // redirect_url wins, payment_url is the fallback and null is the last resort. For
                // {"payment_url":"p"} the result is "p"; for {} it is null, and the check below
                // reports it.
                String paymentUrl = orderJson.optString("redirect_url", orderJson.optString("payment_url", null));
                if (paymentUrl == null || paymentUrl.isEmpty()) {
                    this.activity.showError("Payment URL not found or invalid.");
                } else {
                    this.activity.runOnUiThread(new ResultRunnable(paymentUrl, 0, this));
                }
            } catch (Exception e) {
                this.activity.showError("Failed to parse order response: " + e.getMessage());
            }
        }
    }

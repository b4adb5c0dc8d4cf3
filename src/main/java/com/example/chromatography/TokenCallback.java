/*
 * Handles the reply to the Pesapal token request on an OkHttp worker thread. It stores the token
 * on the activity, posts ReadyRunnable with selector 0 to the main thread, and immediately calls
 * registerIpn to start the next step. A missing token, failed call or unparsable body ends the
 * chain through showError.
 */
package com.example.chromatography;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

    class TokenCallback implements Callback {
        public final PaymentActivity activity;

        public TokenCallback(PaymentActivity paymentActivity) {
            this.activity = paymentActivity;
        }

        public void onFailure(Call call, IOException e) {
            this.activity.showError("Token fetch failed: " + e.getMessage());
        }

        public void onResponse(Call call, Response response) throws IOException {
            String responseData = response.body().string();
            try {
                JSONObject tokenJson = new JSONObject(responseData);
                // token wins and access_token is the fallback: {"access_token":"a"} stores "a",
                // and a body with neither key stores null.
                this.activity.token = tokenJson.optString("token", tokenJson.optString("access_token", null));
                if (this.activity.token != null) {
                    this.activity.runOnUiThread(new ReadyRunnable(this, 0));
                    // Runs on this worker thread; the token is already stored, so the posted
                    // runnable and the IPN request both see it.
                    PaymentActivity.registerIpn(this.activity, this.activity.token);
                    return;
                }
                this.activity.showError("Token not found in response.");
            } catch (Exception e) {
                this.activity.showError("Failed to parse token: " + e.getMessage());
            }
        }
    }

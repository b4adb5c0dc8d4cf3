/*
 * Handles the reply to the RegisterIPN request, on an OkHttp worker thread. It stores the returned
 * ipn_id on the activity and posts ReadyRunnable with selector 1 to the main thread, reporting any
 * failure through showError.
 */
package com.example.chromatography;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

    class IpnCallback implements Callback {
        public final PaymentActivity activity;

        public IpnCallback(PaymentActivity paymentActivity) {
            this.activity = paymentActivity;
        }

        public void onFailure(Call call, IOException e) {
            this.activity.showError("IPN registration failed: " + e.getMessage());
        }

        public void onResponse(Call call, Response response) throws IOException {
            String responseData = response.body().string();
            try {
                // Any status code reaches this parse. A body without ipn_id makes getString throw,
                // so the runnable is never posted.
                this.activity.ipnId = new JSONObject(responseData).getString("ipn_id");
                this.activity.runOnUiThread(new ReadyRunnable(this, 1));
            } catch (Exception e) {
                this.activity.showError("Failed to parse IPN response: " + e.getMessage());
            }
        }
    }

package com.example.chromatography;

import android.content.Intent;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

    class PaymentActivity$4 implements Callback {
        public final PaymentActivity activity;

        public PaymentActivity$4(PaymentActivity paymentActivity) {
            this.activity = paymentActivity;
        }

        public void onFailure(Call call, IOException e) {
            this.activity.showError("Order submission failed: " + e.getMessage());
        }

        public void onResponse(Call call, Response response) throws IOException {
            String responseData = response.body().string();
            try {
                JSONObject orderJson = new JSONObject(responseData);
                String paymentUrl = orderJson.optString("redirect_url", orderJson.optString("payment_url", null));
                if (paymentUrl == null || paymentUrl.isEmpty()) {
                    this.activity.showError("Payment URL not found or invalid.");
                } else {
                    this.activity.runOnUiThread(() -> {
                        Intent intent = new Intent(this.activity, WebViewPaymentActivity.class);
                        intent.putExtra(Constants.EXTRA_PAYMENT_URL, paymentUrl);
                        intent.putExtra(Constants.EXTRA_LAUGHING_GIF_URL, Constants.LAUGHING_GIF_URL);
                        intent.putExtra(Constants.EXTRA_FRIENDS_IMAGE_URL, Constants.FRIENDS_IMAGE_URL);
                        intent.putExtra(Constants.EXTRA_SECOND_IMAGE_URL, Constants.SECOND_IMAGE_URL);
                        this.activity.startActivityForResult(intent, 1001); // Start WebViewPaymentActivity
                    });
                }
            } catch (Exception e) {
                this.activity.showError("Failed to parse order response: " + e.getMessage());
            }
        }
    }

/*
 * Handles the one-time read of the PesapalCredentials node started in PaymentActivity.onCreate. It
 * copies consumerKey and consumerSecret onto the activity and posts them as JSON to Pesapal's
 * /Auth/RequestToken, leaving the reply to TokenCallback. Every failure path ends in showError and
 * sends no request, so the token and IPN steps never start.
 */
package com.example.chromatography;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

    class CredentialsListener implements ValueEventListener {
        public final PaymentActivity activity;

        public CredentialsListener(PaymentActivity paymentActivity) {
            this.activity = paymentActivity;
        }

        public void onDataChange(DataSnapshot dataSnapshot) {
            if (dataSnapshot.exists()) {
                this.activity.consumerKey = dataSnapshot.child("consumerKey").getValue(String.class);
                this.activity.consumerSecret = dataSnapshot.child("consumerSecret").getValue(String.class);
                // Both values are stored before this check, so a missing secret still leaves the
                // key on the activity; returning here stops before any network request is made.
                if (this.activity.consumerKey == null || this.activity.consumerSecret == null) {
                    this.activity.showError("Missing Pesapal credentials in database.");
                    return;
                }
                JSONObject body = new JSONObject();
                try {
                    body.put("consumer_key", this.activity.consumerKey);
                    body.put("consumer_secret", this.activity.consumerSecret);
                } catch (Exception e) {
                    this.activity.showError("Error building auth body: " + e.getMessage());
                    return;
                }
                // The URL is built from pesapalUrl(), so a pesapal.url system property redirects
                // it. enqueue returns at once, and TokenCallback later runs on an OkHttp worker
                // thread, not the main thread.
                final Request tokenRequest = new Request.Builder().url(PaymentActivity.pesapalUrl() + "/Auth/RequestToken").post(RequestBody.create(body.toString(), MediaType.get("application/json"))).addHeader("Accept", "application/json").addHeader("Content-Type", "application/json").build();
                this.activity.client.newCall(tokenRequest).enqueue(new TokenCallback(this.activity));
            } else {
                this.activity.showError("Pesapal credentials not found.");
            }
        }

        public void onCancelled(DatabaseError databaseError) {
            this.activity.showError("Failed to fetch credentials: " + databaseError.getMessage());
        }
    }

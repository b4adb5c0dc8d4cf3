/*
 * Adds one to a counter in the Realtime Database inside a transaction and, if the transaction ends
 * with an error, shows a notice through the FantasyActivity it was built with. A transaction that
 * ends uncommitted without an error passes silently.
 */
package com.example.chromatography;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;

    class StakeCountHandler implements Transaction.Handler {
        public final FantasyActivity activity;

        public StakeCountHandler(FantasyActivity fantasyActivity) {
            this.activity = fantasyActivity;
        }

        @NonNull
        @Override
        public Transaction.Result doTransaction(@NonNull MutableData mutableData) {
            // An empty node reads as null and is counted from FantasyActivity.ZERO_VALUE, so the
            // first commit stores that value plus one.
            Long count = mutableData.getValue(Long.class);
            if (count == null) {
                count = (long) FantasyActivity.ZERO_VALUE;
            }
            mutableData.setValue(count + 1);
            return Transaction.success(mutableData);
        }

        @Override
        public void onComplete(@Nullable DatabaseError error, boolean committed, @Nullable DataSnapshot currentData) {
            if (error != null) {
                this.activity.showNotice("Failed to update global stake count.");
            }
        }
    }

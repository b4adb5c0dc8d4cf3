/*
 * Handles Firestore snapshot events for WithdrawActivity, with mode choosing the job. Mode 0
 * watches a query and deletes each changed withdraws document whose status reads settled. Any
 * other mode watches one document: while its active flag is true, it blocks withdrawals and shows
 * a notice once. When the flag is off or the document is gone, it lifts the block and reloads the
 * balance.
 */
package com.example.chromatography;

import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.firestore.DocumentChange;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.QuerySnapshot;

public final class StatusListener implements EventListener {

    public final int mode;
    public final WithdrawActivity activity;

    public StatusListener(WithdrawActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onEvent(Object value, FirebaseFirestoreException error) {

        switch (this.mode) {

            // The error argument is not checked in this mode, and a null snapshot simply skips the
            // loop.
            case 0:
                QuerySnapshot snapshot = (QuerySnapshot) value;
                if (snapshot != null) {
                    for (DocumentChange change : snapshot.getDocumentChanges()) {
                        // Status is compared ignoring case, so Settled or SETTLED also triggers
                        // the delete.
                        if ("settled".equalsIgnoreCase(change.getDocument().getString("status"))) {
                            activity.firestoreRef.collection("withdraws")
                                    .document(change.getDocument().getId())
                                    .delete();
                        }
                    }
                }
                break;

            default:
                DocumentSnapshot doc = (DocumentSnapshot) value;

                if (error == null) {

                    // Skipping a finishing activity avoids building a dialog for a screen that is
                    // closing.
                    if (!activity.isFinishing()) {

                        if (doc != null &&
                                doc.exists() &&
                                Boolean.TRUE.equals(doc.getBoolean("active"))) {

                            // hasLoaded keeps repeated snapshots of an active notice from stacking
                            // dialogs, and setting submitting to true makes the submit click
                            // handler do nothing.
                            if (!activity.hasLoaded) {
                                activity.hasLoaded = true;
                                activity.submitting = true;

                                String storedMessage = doc.getString("message");
                                String message =
                                        storedMessage == null
                                                ? "Withdrawals are currently unavailable."
                                                : storedMessage;

                                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                builder.setTitle("IMPORTANT NOTICE");
                                builder.setMessage(message);
                                builder.setCancelable(false);
                                DialogClickListener okListener = new DialogClickListener(activity, 3);
                                builder.setPositiveButton("OK", okListener);
                                AlertDialog dialog = builder.create();
                                dialog.show();

                                // The message view exists only after show, so its colour is set
                                // here; if the lookup returns null, the default colour stays.
                                TextView tvMessage = (TextView) dialog.findViewById(android.R.id.message);
                                if (tvMessage != null) {
                                    tvMessage.setTextColor(activity.getResources().getColor(android.R.color.holo_red_dark));
                                }
                            }

                        } else {

                            // Clearing both flags lets the next active snapshot show the notice
                            // again and lets submissions go through.
                            activity.submitting = false;
                            activity.hasLoaded = false;

                            activity.loadBalance();
                        }
                    }
                }
                break;
        }
    }
}

/*
 * Reacts to Firestore document snapshots in two modes chosen by action code. Code 0 shows a
 * HomeActivity notice when the document is marked active and carries a new, non-blank message. Any
 * other code toasts a confirmation in PaymentActivity when the document's status is COMPLETED. In
 * both modes an error, a null snapshot or a missing document is ignored.
 */
package com.example.chromatography;

import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestoreException;

public final class DocumentEventListener implements EventListener {
    private final int action;
    private final AppCompatActivity activity;

    public DocumentEventListener(AppCompatActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onEvent(Object obj, FirebaseFirestoreException firestoreError) {
        AppCompatActivity holder = this.activity;
        int action = this.action;
        DocumentSnapshot documentSnapshot = (DocumentSnapshot) obj;
        switch (action) {
            case 0:
                HomeActivity activity = (HomeActivity) holder;
                if (firestoreError == null && documentSnapshot != null && documentSnapshot.exists()) {
                    Boolean active = documentSnapshot.getBoolean("active");
                    String message = documentSnapshot.getString("message");
                    // A notice passes only when active is exactly true and the text differs from
                    // lastNotice, so a repeated snapshot with the same message shows nothing.
                    if (Boolean.TRUE.equals(active) && message != null && !message.trim().isEmpty() && !message.equals(activity.lastNotice)) {
                        // lastNotice is stored before the lifecycle check, so a message that
                        // arrives while the activity is closing is marked as seen and is not shown
                        // later.
                        activity.lastNotice = message;
                        if (!activity.isFinishing() && !activity.isDestroyed()) {
                            // runOnUiThread runs the notice at once when already on the main
                            // thread and queues it otherwise.
                            activity.runOnUiThread(new ResultRunnable(message, 1, activity));
                        }
                    }
                }
                return;
            default:
                PaymentActivity activity2 = (PaymentActivity) holder;
                if (firestoreError == null && documentSnapshot != null && documentSnapshot.exists()) {
                    // No earlier state is kept in this branch, so every snapshot whose status is
                    // COMPLETED raises the toast again.
                    if ("COMPLETED".equals(documentSnapshot.getString("status"))) {
                        Toast.makeText(activity2, "✅ Payment confirmed!", Toast.LENGTH_LONG).show();
                    }
                }
                return;
        }
    }
}

/*
 * Serves as a shared Firestore success callback whose behaviour is chosen by kind. It loads a
 * user's bonus into a PaymentActivity, resets that activity's bonus after a redemption write, or
 * deletes each document of a query result through a HomeActivity. The target must be a
 * PaymentActivity for kinds 0 and 1 and a HomeActivity otherwise. The result object must match the
 * kind, a document snapshot or a query snapshot, or the casts throw.
 */
package com.example.chromatography;

import android.widget.Toast;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.Iterator;

import androidx.appcompat.app.AppCompatActivity;

public final class BonusSuccessListener implements OnSuccessListener {
    // 0: load bonus, 1: bonus redeemed, otherwise: clear withdraw requests
    public final int kind;
    public final AppCompatActivity target;

    public BonusSuccessListener(AppCompatActivity activity, int kind) {
        this.kind = kind;
        this.target = activity;
    }

    @Override
    public final void onSuccess(Object obj) {
        double noBonus = 0.0d;
        AppCompatActivity activity = this.target;
        switch (this.kind) {
            case 0:
                DocumentSnapshot documentSnapshot = (DocumentSnapshot) obj;
                PaymentActivity paymentActivity = (PaymentActivity) activity;
                if (documentSnapshot.exists()) {
                    // Stores the bonus on the activity so later steps can read it. A missing field
                    // gives 0.0, and the label then reads "Bonus: UGX 0.0".
                    paymentActivity.amount = documentSnapshot.getDouble("bonus") != null ? documentSnapshot.getDouble("bonus").doubleValue() : noBonus;
                    paymentActivity.bonusView.setText("Bonus: UGX " + paymentActivity.amount);
                    return;
                }
                return;
            case 1:
                PaymentActivity paymentActivity2 = (PaymentActivity) activity;
                paymentActivity2.amount = 0.0d;
                paymentActivity2.bonusView.setText("Bonus: UGX 0.0");
                Toast.makeText(paymentActivity2, "Bonus redeemed successfully!", Toast.LENGTH_SHORT).show();
                return;
            default:
                QuerySnapshot querySnapshot = (QuerySnapshot) obj;
                HomeActivity homeActivity = (HomeActivity) activity;
                Iterator<QueryDocumentSnapshot> it = querySnapshot.iterator();
                // Each delete targets the withdraws document with the same id as the query
                // document. Deletes are started without waiting for or checking their results.
                while (it.hasNext()) {
                    DocumentSnapshot next = (QueryDocumentSnapshot) it.next();
                    homeActivity.firestore.collection("withdraws").document(next.getId()).delete();
                }
                return;
        }
    }
}

/*
 * Screen for buying airtime and data bundles. On creation it fetches the signed-in user's document
 * from the Firestore users collection and wires three image buttons to click handlers, which are
 * told apart by a mode number. showAirtimeDialog collects a phone number and an amount, and
 * showDataPlans offers a fixed list of bundles for a category. Both hand the user's choice to
 * DialogChoiceListener, with mode 0 for airtime and mode 1 for plans.
 */
package com.example.chromatography;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.firestore.FirebaseFirestore;

public class DataActivity extends AppCompatActivity {

    public static final int ZERO = 0;
    public TextView balanceText;
    public ImageButton firstButton, secondButton, thirdButton;
    public FirebaseAuth auth;
    public FirebaseFirestore firestore;
    public DatabaseReference databaseRef;
    public double balance = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_data);

        balanceText = findViewById(R.id.txtBalanceDisplay);
        firstButton = findViewById(R.id.imgButton1);
        secondButton = findViewById(R.id.imgButton2);
        thirdButton = findViewById(R.id.imgButton3);

        auth = FirebaseAuth.getInstance();
        firestore = FirebaseFirestore.getInstance();
        databaseRef = FirebaseDatabase.getInstance().getReference();

        FirebaseUser user = auth.getCurrentUser();

        // Without a signed-in user no document is read, but the buttons below are still wired.
        if (user == null) {
            Toast.makeText(this, "User not logged in.", Toast.LENGTH_SHORT).show();
        } else {

            String userId = user.getUid();

            // The result goes to DataResultListener, with mode 4 on success and mode 5 on failure.
            firestore.collection("users")
                    .document(userId)
                    .get()
                    .addOnSuccessListener(new DataResultListener(this, 4))
                    .addOnFailureListener(new DataResultListener(this, 5));
        }

        // The modes 0, 1 and 2 let a single listener class tell the three buttons apart.
        firstButton.setOnClickListener(new DataClickListener(this, 0));
        secondButton.setOnClickListener(new DataClickListener(this, 1));
        thirdButton.setOnClickListener(new DataClickListener(this, 2));
    }

    /*
     * ========================= AIRTIME =========================
     */

    public final void showAirtimeDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Purchase Airtime");

        EditText phoneInput = new EditText(this);
        phoneInput.setHint("Enter phone number");
        phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
        // The field starts with the 07 prefix and the length filter caps it at 10 characters, the
        // same shape the withdraw form accepts: 07 followed by eight digits.
        phoneInput.setText("07");
        phoneInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});

        EditText amountInput = new EditText(this);
        amountInput.setHint("Enter amount (UGX)");
        amountInput.setInputType(InputType.TYPE_CLASS_NUMBER);

        LinearLayout inputLayout = new LinearLayout(this);
        inputLayout.setOrientation(LinearLayout.VERTICAL);
        // These padding values are in pixels, which is the unit setPadding takes.
        inputLayout.setPadding(50, 40, 50, 10);
        inputLayout.addView(phoneInput);
        inputLayout.addView(amountInput);

        builder.setView(inputLayout);

        // The listener gets the two EditText views rather than their text, so it reads whatever
        // has been typed at the moment Confirm is pressed.
        builder.setPositiveButton("Confirm",
                new DialogChoiceListener(this, phoneInput, amountInput, 0));
        builder.setNegativeButton("Cancel", new DialogCancelListener(1));

        builder.show();
    }

    /*
     * ========================= DATA PLANS =========================
     */

    public final void showDataPlans(String category) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select " + category + " Plan");

        // Any category other than Weekly, Monthly or Daily keeps these empty arrays, which gives a
        // titled dialog with no items.
        String[] labels = {};
        double[] amounts = {};

        // labels and amounts are parallel arrays: the price in each label equals the amount at the
        // same index, so Monthly index 2 is 10GB for 15000.
        switch (category) {
            case "Weekly":
                labels = new String[]{"2GB - UGX 5000", "5GB - UGX 10000"};
                amounts = new double[]{5000, 10000};
                break;

            case "Monthly":
                labels = new String[]{
                        "1.5GB - UGX 5000",
                        "4GB - UGX 10000",
                        "10GB - UGX 15000",
                        "20GB - UGX 20000",
                        "25GB - UGX 30000",
                        "50GB - UGX 50000",
                        "100GB - UGX 100000"
                };
                amounts = new double[]{
                        5000, 10000, 15000,
                        20000, 30000,
                        50000, 100000
                };
                break;

            case "Daily":
                labels = new String[]{
                        "250MB - UGX 750",
                        "400MB - UGX 1000",
                        "1GB - UGX 2000"
                };
                amounts = new double[]{750, 1000, 2000};
                break;
        }

        // setItems reports the index of the tapped row, and the listener can use it to look up the
        // matching entry in both arrays.
        builder.setItems(labels,
                new DialogChoiceListener(this, labels, amounts, 1));

        builder.show();
    }
}

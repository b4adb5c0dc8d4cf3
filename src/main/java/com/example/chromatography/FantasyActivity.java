/*
 * Lets the signed-in user fill fifteen squad slots from lists of active players while showing a
 * remaining budget. onCreate binds the views and starts one-time reads of the stakes node, the
 * user document and the current fixture, then attaches a settings listener. While the status is
 * not "deadline", that listener attaches the players listener once; it rebuilds the per-position
 * lists and prices and then enables the slot buttons. Slot state is split across the per-slot name
 * strings, selectedPlayers and playerPrices, which getSlotName, showPlayerPicker and
 * sumSelectedPrices read. Both realtime listeners are detached in onDestroy.
 */
package com.example.chromatography;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class FantasyActivity extends AppCompatActivity {
    public static final int ZERO_VALUE = 0;
    public FirebaseFirestore firestore;
    public TextView budgetText;
    public DatabaseReference playersRef;
    public DatabaseReference submittedTeamsRef;
    public DatabaseReference settingsRef;
    public DatabaseReference globalStatsRef;
    /**
     * selectedButton is the slot whose current name showPlayerPicker reads, so it must point at a
     * slot button before that call; the slot helpers compare buttons by reference.
     */
    public Button goalkeeper1Button, defender1Button, defender2Button, defender3Button, defender4Button, defender5Button,
            midfielder1Button, midfielder2Button, midfielder3Button, midfielder4Button, midfielder5Button,
            forward1Button, forward2Button, forward3Button, goalkeeper2Button, selectedButton, submitButton,upgradeBudgetButton;

    public ValueEventListener settingsListener;
    public ValueEventListener playersListener;
    public Button chooseStakeButton;
    /**
     * These per-position lists of entry strings are emptied and refilled on every players
     * snapshot, then sorted by name.
     */
    public final ArrayList<String> goalkeepers = new ArrayList<>();
    public final ArrayList<String> defenders = new ArrayList<>();
    public final ArrayList<String> midfielders = new ArrayList<>();
    public final ArrayList<String> attackers = new ArrayList<>();
    /**
     * Holds the entry strings already chosen across all slots; showPlayerPicker hides them from
     * other slots and sumSelectedPrices adds up their prices.
     */
    public final ArrayList<String> selectedPlayers = new ArrayList<>();
    public int goalkeeperCount = ZERO_VALUE, defenderCount = ZERO_VALUE, midfielderCount = ZERO_VALUE, attackerCount = ZERO_VALUE;
    public String userId;
    /**
     * Set after the first players snapshot, so later settings updates do not attach a second
     * players listener.
     */
    public boolean playersLoaded = false;
    /**
     * Once set, later "deadline" updates return early, so the notice dialog appears only once, and
     * later player snapshots keep the slots disabled.
     */
    public boolean deadlineReached = false;
    /**
     * Amounts are kept as decimal strings, so a stored 5000 becomes "5000"; children without a
     * numeric amount are skipped.
     */
    public final ArrayList<String> stakeAmounts = new ArrayList<>();
    public String selectedStake = "";


    public int totalBudget = 0; // max budget
    /**
     * Recomputed by updateBudgetDisplay as totalBudget minus the selected prices; for example, a
     * total of 100 with picks priced 8 and 12 leaves 80.
     */
    public int remainingBudget = 0;

    /**
     * Overwritten by the user document's maxSelections in loadUserSelection when that field is
     * present.
     */
    public int maxSelections = 3; // default, fetched from Firestore

    /**
     * Keyed by the full entry string, which contains the price, so a repriced player appears under
     * a new key while the old selected key keeps its old price.
     */
    public final HashMap<String, Integer> playerPrices = new HashMap<>();

    /**
     * An empty string marks an unfilled slot; the picker uses a slot's current value to keep that
     * slot's own player in its list.
     */
    public String goalkeeper1Name = "", goalkeeper2Name = "",
            defender1Name = "", defender2Name = "", defender3Name = "",
            defender4Name = "", defender5Name = "",
            midfielder1Name = "", midfielder2Name = "", midfielder3Name = "",
            midfielder4Name = "", midfielder5Name = "",
            forward1Name = "", forward2Name = "", forward3Name = "";

    public boolean walletFetched = false;  // flag to mark wallet info fetched
    public boolean isSubmitting = false;

    @SuppressLint("SetTextI18n")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fantasy);

        firestore = FirebaseFirestore.getInstance();
        FirebaseAuth auth = FirebaseAuth.getInstance();
        FirebaseUser user = auth.getCurrentUser();
        // Without a signed-in user there is no uid for the users document, so the screen closes
        // before any view or listener is set up; the null checks in onDestroy cover this early
        // exit.
        if (user == null) {
            finish();
            return;
        }
        userId = user.getUid();

        //Firebase refs
        playersRef = FirebaseDatabase.getInstance().getReference("players");
        submittedTeamsRef = FirebaseDatabase.getInstance().getReference("submittedTeams");
        settingsRef = FirebaseDatabase.getInstance().getReference("settings");
        globalStatsRef = FirebaseDatabase.getInstance().getReference("globalFantasyStats");

        // Button references
        goalkeeper1Button = findViewById(R.id.gk); goalkeeper2Button = findViewById(R.id.gk2);
        defender1Button = findViewById(R.id.def1); defender2Button = findViewById(R.id.def2);
        defender3Button = findViewById(R.id.def3); defender4Button = findViewById(R.id.def4);
        defender5Button = findViewById(R.id.def5); midfielder1Button = findViewById(R.id.mid1);
        midfielder2Button = findViewById(R.id.mid2); midfielder3Button = findViewById(R.id.mid3);
        midfielder4Button = findViewById(R.id.mid4); midfielder5Button = findViewById(R.id.mid5);
        forward1Button = findViewById(R.id.fwd1); forward2Button = findViewById(R.id.fwd2);
        forward3Button = findViewById(R.id.fwd3); submitButton = findViewById(R.id.btnSubmit);
        upgradeBudgetButton = findViewById(R.id.btnUpgradeBudget);
        chooseStakeButton = findViewById(R.id.btnChooseStake);
        budgetText = findViewById(R.id.txtBudget);

        // Fetch stakes from "stakes" node in Firebase
        FirebaseDatabase.getInstance().getReference("stakes")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        // Clearing first keeps the list to exactly the children in this snapshot.
                        stakeAmounts.clear();
                        for (DataSnapshot stakeSnap : snapshot.getChildren()) {
                            Long amount = stakeSnap.child("amount").getValue(Long.class);
                            if (amount != null) {
                                stakeAmounts.add(String.valueOf(amount));
                            }
                        }
                    }
                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        showNotice("Failed to load stakes.");
                    }
                });

// Button click
        chooseStakeButton.setOnClickListener(new FantasyButtonListener(this, 0));

        // Set smaller button sizes
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // density converts dp to pixels; for example, at density 2.0 each slot is sized to 180 by
        // 100 px.
        float density = metrics.density;

        Button[] buttons = {
                goalkeeper1Button, goalkeeper2Button,
                defender1Button, defender2Button, defender3Button, defender4Button, defender5Button,
                midfielder1Button, midfielder2Button, midfielder3Button, midfielder4Button, midfielder5Button,
                forward1Button, forward2Button, forward3Button
        };

        for (Button b : buttons) {
            ViewGroup.LayoutParams params = b.getLayoutParams();
            params.width = (int) (90 * density);  // ~90dp
            params.height = (int) (50 * density); // ~50dp
            b.setLayoutParams(params);
            // setTextSize with a single float argument uses sp units.
            b.setTextSize(10);
        }


        // Slots stay disabled until a players snapshot arrives, and only become enabled if no
        // deadline has been seen.
        setButtonsEnabled(false);

        // Fetch wallet info once
        firestore.collection("users").document(userId).get()
                .addOnSuccessListener(new FantasyFirestoreListener(this, 3));

        // Fetch user selection info once the current fixture is known
        firestore.collection("fixtures").document("current").get()
                .addOnCompleteListener(new FantasyFirestoreListener(this, 6));

        // Check deadline and load players if selection is still open
        checkDeadlineAndLoadPlayersIfNeeded();

        // Set click listeners with slot tracking and open dialog when clicked
        goalkeeper1Button.setOnClickListener(new FantasyButtonListener(this, 17));
        goalkeeper2Button.setOnClickListener(new FantasyButtonListener(this, 1));
        defender1Button.setOnClickListener(new FantasyButtonListener(this, 2));
        defender2Button.setOnClickListener(new FantasyButtonListener(this, 3));
        defender3Button.setOnClickListener(new FantasyButtonListener(this, 4));
        defender4Button.setOnClickListener(new FantasyButtonListener(this, 5));
        defender5Button.setOnClickListener(new FantasyButtonListener(this, 6));

        midfielder1Button.setOnClickListener(new FantasyButtonListener(this, 7));
        midfielder2Button.setOnClickListener(new FantasyButtonListener(this, 8));
        midfielder3Button.setOnClickListener(new FantasyButtonListener(this, 9));
        midfielder4Button.setOnClickListener(new FantasyButtonListener(this, 10));
        midfielder5Button.setOnClickListener(new FantasyButtonListener(this, 11));

        forward1Button.setOnClickListener(new FantasyButtonListener(this, 12));
        forward2Button.setOnClickListener(new FantasyButtonListener(this, 13));
        forward3Button.setOnClickListener(new FantasyButtonListener(this, 14));


        submitButton.setOnClickListener(new FantasyButtonListener(this, 15));

        upgradeBudgetButton.setOnClickListener(new FantasyButtonListener(this, 16));
    }

    /**
     * The settings listener is persistent, so status changes take effect while the screen is open.
     * A "deadline" status in any letter case disables the slots and shows a notice that cannot be
     * cancelled. Any other status, including a missing one, attaches the players listener if it
     * has not been attached yet.
     */
    private void checkDeadlineAndLoadPlayersIfNeeded() {
        settingsListener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                String status = snapshot.child("status").getValue(String.class);
                String adminMessage = snapshot.child("message").getValue(String.class);

                if ("deadline".equalsIgnoreCase(status)) {
                    if (deadlineReached) return;  // already handled
                    deadlineReached = true;
                    setButtonsEnabled(false);
                    new AlertDialog.Builder(FantasyActivity.this)
                            .setTitle("Notice")
                            .setMessage((adminMessage != null && !adminMessage.isEmpty())
                                    ? adminMessage
                                    : "Fantasy selection has been closed by the admin.")
                            .setCancelable(false)
                            .setPositiveButton("OK", new DialogClickListener(FantasyActivity.this, 0))
                            .show();
                    // No deadline: load players only once
                } else if (!playersLoaded) {
                    loadPlayersOnce();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                showNotice("Failed to load settings.");
            }
        };

        settingsRef.addValueEventListener(settingsListener);
    }



    /**
     * Attaches a persistent listener; playersLoaded only keeps it from being attached twice, and
     * every later change under the players node reruns the rebuild below.
     */
    private void loadPlayersOnce() {
        // The listener is assigned inside the call so that onDestroy can detach it.
        playersRef.addValueEventListener(playersListener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                goalkeepers.clear();
                defenders.clear();
                midfielders.clear();
                attackers.clear();
                // Selected entries keep the price they were picked at, so the budget still counts them.
                playerPrices.keySet().retainAll(selectedPlayers);


                for (DataSnapshot s : snapshot.getChildren()) {
                    String name = s.child("name").getValue(String.class);
                    String team = s.child("team").getValue(String.class);
                    String pos = s.child("position").getValue(String.class);
                    String status = s.child("status").getValue(String.class);
                    Integer price = s.child("price").getValue(Integer.class);

                    // Children missing a name, team, position or price are skipped, as are those
                    // whose status is not "active" in any letter case, including a missing status.
                    if (name == null || team == null || pos == null || price == null) continue;
                    if (status == null || !status.equalsIgnoreCase("active")) continue;

                    // A name of "Name", a team of "Team" and a price of 7 produce "Name - Team -
                    // 7M". This string is both the display text and the identity key, so two
                    // players with the same name, team and price share one entry.
                    String entry = name + " - " + team + " - " + price + "M";

                    playerPrices.put(entry, price);

                    // Positions must match exactly, including case. Any other position still gets
                    // a price entry but appears in no list.
                    switch (pos) {
                        case "Goalkeeper": goalkeepers.add(entry); break;
                        case "Defender": defenders.add(entry); break;
                        case "Midfielder": midfielders.add(entry); break;
                        case "Attacker": attackers.add(entry); break;
                    }
                }

                // Compares only the text before the first " - ", ignoring case; Collections.sort
                // is stable, so equal names keep their snapshot order.
                Comparator<String> nameComparator = (a, b) -> {
                    String nameA = a.split(" - ")[0].toLowerCase();
                    String nameB = b.split(" - ")[0].toLowerCase();
                    return nameA.compareTo(nameB);
                }; Collections.sort(goalkeepers, nameComparator);
                Collections.sort(defenders, nameComparator);
                Collections.sort(midfielders, nameComparator);
                Collections.sort(attackers, nameComparator);

                // The deadline flag is checked here because a players snapshot can arrive after
                // the deadline dialog has disabled the slots.
                setButtonsEnabled(!deadlineReached);
                playersLoaded = true;
                // totalBudget may still be 0 here if the user document has not arrived yet, which
                // gives a negative or zero display until loadUserSelection recomputes it.
                updateBudgetDisplay();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // A failed read disables every slot, so no picker can open on stale lists.
                setButtonsEnabled(false);
                showNotice("Failed to load players");
            }
        });
    }
    /**
     * Returns the entry for a slot button by reference comparison; any other button, including
     * null, yields "".
     */
    public final String getSlotName(Button button) {
        if (button == goalkeeper1Button) return goalkeeper1Name;
        if (button == goalkeeper2Button) return goalkeeper2Name;
        if (button == defender1Button) return defender1Name;
        if (button == defender2Button) return defender2Name;
        if (button == defender3Button) return defender3Name;
        if (button == defender4Button) return defender4Name;
        if (button == defender5Button) return defender5Name;
        if (button == midfielder1Button) return midfielder1Name;
        if (button == midfielder2Button) return midfielder2Name;
        if (button == midfielder3Button) return midfielder3Name;
        if (button == midfielder4Button) return midfielder4Name;
        if (button == midfielder5Button) return midfielder5Name;
        if (button == forward1Button) return forward1Name;
        if (button == forward2Button) return forward2Name;
        if (button == forward3Button) return forward3Name;
        return "";
    }

    /**
     * Toggles only the fifteen slot buttons; the submit, stake and upgrade buttons keep their
     * current state.
     */
    public final void setButtonsEnabled(boolean enabled) {
        goalkeeper1Button.setEnabled(enabled);
        goalkeeper2Button.setEnabled(enabled);

        defender1Button.setEnabled(enabled);
        defender2Button.setEnabled(enabled);
        defender3Button.setEnabled(enabled);
        defender4Button.setEnabled(enabled);
        defender5Button.setEnabled(enabled);

        midfielder1Button.setEnabled(enabled);
        midfielder2Button.setEnabled(enabled);
        midfielder3Button.setEnabled(enabled);
        midfielder4Button.setEnabled(enabled);
        midfielder5Button.setEnabled(enabled);

        forward1Button.setEnabled(enabled);
        forward2Button.setEnabled(enabled);
        forward3Button.setEnabled(enabled);
    }

    public final void showNotice(String msg) {

        new AlertDialog.Builder(this)
                .setTitle("Notice")
                .setMessage(msg)
                .setPositiveButton("OK", null)
                .show();
    }

    /**
     * For example, with totalBudget 100 and selected prices 10 and 25, the display reads "Budget:
     * 65M".
     */
    public final void updateBudgetDisplay() {
        int spent = sumSelectedPrices();
        remainingBudget = totalBudget - spent;
        budgetText.setText("Budget: " + remainingBudget + "M");
    }

    public long lastBackPressTime = 0;

    @Override
    public void onBackPressed() {
        // A second press within 2000 ms of the first exits; otherwise the press time is recorded
        // and a hint is shown. Presses at t and t+1500 exit, while a press at t+2500 shows the
        // hint again.
        if (System.currentTimeMillis() - lastBackPressTime < 2000) {
            super.onBackPressed();
        } else {
            lastBackPressTime = System.currentTimeMillis();
            Toast.makeText(this, "Press BACK again to exit", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Offers every entry in list that no slot has chosen, plus the current slot's own entry so it
     * can be picked again. For example, with the slot holding A, selectedPlayers {A, B} and list
     * {A, B, C}, the choices are {A, C}.
     */
    public final void showPlayerPicker(String title, ArrayList<String> list) {
        // An empty list means either no snapshot has filled it yet or no active player has this
        // position.
        if (list.isEmpty()) {
            showNotice("Players are loading...");
            return;
        }
        String currentName = getSlotName(selectedButton);
        ArrayList<String> available = new ArrayList<>();

        for (String p : list) {
            if (!selectedPlayers.contains(p) || p.equals(currentName)) {
                available.add(p);
            }
        }

        if (available.isEmpty()) {
            showNotice("No players available.");
            return;
        }

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        String[] entries = available.toArray(new String[0]);
        ListAdapter adapter = new PlayerPickerAdapter(
                this,
                android.R.layout.simple_list_item_1,
                entries
        );

        // DialogChoiceListener receives the same entries array that the adapter displays, with the
        // title and code 2.
        builder.setAdapter(adapter, new DialogChoiceListener(this, entries, title, 2));

        builder.setNegativeButton("Cancel", null);
        builder.show();
    }

    /**
     * Adds the stored price for each selected entry; an entry missing from playerPrices adds
     * nothing.
     */
    public final int sumSelectedPrices() {
        int total = ZERO_VALUE;
        for (String player : selectedPlayers) {
            Integer price = playerPrices.get(player);
            if (price != null) total += price;
        }
        return total;
    }

    /**
     * Changes only the matching slot's name field; selectedPlayers and the budget are not touched
     * here, and a button that is not a slot is ignored.
     */
    public final void updateSlotValue(Button selectedButton, String selectedValue) {
        if (selectedButton == goalkeeper1Button) goalkeeper1Name = selectedValue;
        else if (selectedButton == goalkeeper2Button) goalkeeper2Name = selectedValue;
        else if (selectedButton == defender1Button) defender1Name = selectedValue;
        else if (selectedButton == defender2Button) defender2Name = selectedValue;
        else if (selectedButton == defender3Button) defender3Name = selectedValue;
        else if (selectedButton == defender4Button) defender4Name = selectedValue;
        else if (selectedButton == defender5Button) defender5Name = selectedValue;
        else if (selectedButton == midfielder1Button) midfielder1Name = selectedValue;
        else if (selectedButton == midfielder2Button) midfielder2Name = selectedValue;
        else if (selectedButton == midfielder3Button) midfielder3Name = selectedValue;
        else if (selectedButton == midfielder4Button) midfielder4Name = selectedValue;
        else if (selectedButton == midfielder5Button) midfielder5Name = selectedValue;
        else if (selectedButton == forward1Button) forward1Name = selectedValue;
        else if (selectedButton == forward2Button) forward2Name = selectedValue;
        else if (selectedButton == forward3Button) forward3Name = selectedValue;
    }

    /**
     * Reads the user document once. It sets maxSelections when present and sets totalBudget from
     * the budget field, using 100 if the field is missing. It then recomputes the display; for
     * example, a budget of 120 with picks costing 30 shows "Budget: 90M". A missing document
     * changes nothing.
     */
    public final void loadUserSelection() {
        firestore.collection("users").document(userId).get()
                .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                    @Override
                    public void onSuccess(DocumentSnapshot doc) {
                        if (doc.exists()) {
                            Long max = doc.getLong("maxSelections");
                            if (max != null) maxSelections = max.intValue();

                            int userBudget = doc.contains("budget") ? doc.getLong("budget").intValue() : 100;
                            totalBudget = userBudget;
                            remainingBudget = totalBudget;

                            updateBudgetDisplay();

                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {

                        showNotice("Failed to load user selection.");
                    }
                });
    }

    // Loads user wallet info once
    public final void loadUserWallet() {
        // Success and failure are both handled by FantasyFirestoreListener, with codes 11 and 12.
        firestore.collection("users").document(userId).get()
                .addOnSuccessListener(new FantasyFirestoreListener(this, 11))
                .addOnFailureListener(new FantasyFirestoreListener(this, 12));
    }

    // Cleanup
    @Override
    public final void onDestroy() {
        super.onDestroy();
        // settingsListener is null if the screen closed for lack of a user. playersListener stays
        // null when a deadline arrived before any players load, which is why each is checked.
        if (settingsListener != null) {
            settingsRef.removeEventListener(settingsListener);
        }
        if (playersListener != null) {
            playersRef.removeEventListener(playersListener);
        }
    }

}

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

import base.ActivityHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class FantasyActivity extends ActivityHolder {
    public static final int ZERO_VALUE = 0;
    public FirebaseFirestore firestore;
    public TextView budgetText;
    public DatabaseReference playersRef;
    public DatabaseReference submittedTeamsRef;
    public DatabaseReference settingsRef;
    public DatabaseReference globalStatsRef;
    public Button goalkeeper1Button, defender1Button, defender2Button, defender3Button, defender4Button, defender5Button,
            midfielder1Button, midfielder2Button, midfielder3Button, midfielder4Button, midfielder5Button,
            forward1Button, forward2Button, forward3Button, goalkeeper2Button, selectedSlotButton, submitButton,upgradeBudgetButton;

    public ValueEventListener settingsListener;
    public Button chooseStakeButton;
    public final ArrayList<String> goalkeepers = new ArrayList<>();
    public final ArrayList<String> defenders = new ArrayList<>();
    public final ArrayList<String> midfielders = new ArrayList<>();
    public final ArrayList<String> attackers = new ArrayList<>();
    public final ArrayList<String> selectedPlayers = new ArrayList<>();
    public int counterE = ZERO_VALUE, counterF = ZERO_VALUE, counterG = ZERO_VALUE, counterH = ZERO_VALUE;
    public String userId;
    public boolean playersLoaded = false;
    public boolean deadlineReached = false;
    public final ArrayList<String> stakeAmounts = new ArrayList<>();
    public String extraText = "";


    public int totalBudget = 0; // max budget
    public int remainingBudget = 0;

    public int maxSelections = 3; // default, fetched from Firestore

    public final HashMap<String, Integer> playerPrices = new HashMap<>();

    public String goalkeeper1Name = "", goalkeeper2Name = "",
            defender1Name = "", defender2Name = "", defender3Name = "",
            defender4Name = "", defender5Name = "",
            midfielder1Name = "", midfielder2Name = "", midfielder3Name = "",
            midfielder4Name = "", midfielder5Name = "",
            forward1Name = "", forward2Name = "", forward3Name = "";

    public boolean walletFetched = false;  // flag to mark wallet info fetched

    @SuppressLint("SetTextI18n")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fantasy);

        firestore = FirebaseFirestore.getInstance();
        FirebaseAuth auth = FirebaseAuth.getInstance();
        FirebaseUser user = auth.getCurrentUser();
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
        chooseStakeButton.setOnClickListener(v -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(FantasyActivity.this);
            builder.setTitle("Select Your Stake");
// Convert stakeAmounts to array
            String[] stakeArray = stakeAmounts.toArray(new String[0]);
            builder.setItems(stakeArray, (dialog, which) -> {
                String chosenAmountStr = stakeArray[which];
                double stakeValue = Double.parseDouble(chosenAmountStr); // Parse selected stake
                SharedPreferences preferences = getSharedPreferences("UserPreferences", MODE_PRIVATE);
                double currentBalance = preferences.getFloat("totalBalance", 0);
                if (currentBalance < stakeValue) {
                    // Insufficient funds
                    showNotice("Your balance is lower than the selected stake.\nPlease deposit more to enable participation.");
                } else {
                    // Valid stake
                    showNotice("Youâ€™ve selected a stake of UGX " + chosenAmountStr +
                            ".\nGoalpost Fantasy rewards you - the Top 15 will share the 25% prize pool!");
                }
            });
            builder.setNegativeButton("Cancel", null);
            builder.show();
        });

        // Set smaller button sizes
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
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
            b.setTextSize(10);
        }


        setButtonsEnabled(false);

        // Fetch wallet info once
        firestore.collection("users").document(userId).get()
                .addOnSuccessListener(doc -> loadUserWallet());

        // Fetch user selection info once the current fixture is known
        firestore.collection("fixtures").document("current").get()
                .addOnCompleteListener(task -> loadUserSelection());

        // Check deadline and load players if selection is still open
        checkDeadlineAndLoadPlayersIfNeeded();

        // Set click listeners with slot tracking and open dialog when clicked
        goalkeeper1Button.setOnClickListener(v -> { selectedSlotButton = goalkeeper1Button; showPlayerPicker("Select Goalkeeper", goalkeepers); });
        goalkeeper2Button.setOnClickListener(v -> { selectedSlotButton = goalkeeper2Button; showPlayerPicker("Select Goalkeeper", goalkeepers); });
        defender1Button.setOnClickListener(v -> { selectedSlotButton = defender1Button; showPlayerPicker("Select Defender", defenders); });
        defender2Button.setOnClickListener(v -> { selectedSlotButton = defender2Button; showPlayerPicker("Select Defender", defenders); });
        defender3Button.setOnClickListener(v -> { selectedSlotButton = defender3Button; showPlayerPicker("Select Defender", defenders); });
        defender4Button.setOnClickListener(v -> { selectedSlotButton = defender4Button; showPlayerPicker("Select Defender", defenders); });
        defender5Button.setOnClickListener(v -> { selectedSlotButton = defender5Button; showPlayerPicker("Select Defender", defenders); });

        midfielder1Button.setOnClickListener(v -> { selectedSlotButton = midfielder1Button; showPlayerPicker("Select Midfielder", midfielders); });
        midfielder2Button.setOnClickListener(v -> { selectedSlotButton = midfielder2Button; showPlayerPicker("Select Midfielder", midfielders); });
        midfielder3Button.setOnClickListener(v -> { selectedSlotButton = midfielder3Button; showPlayerPicker("Select Midfielder", midfielders); });
        midfielder4Button.setOnClickListener(v -> { selectedSlotButton = midfielder4Button; showPlayerPicker("Select Midfielder", midfielders); });
        midfielder5Button.setOnClickListener(v -> { selectedSlotButton = midfielder5Button; showPlayerPicker("Select Midfielder", midfielders); });

        forward1Button.setOnClickListener(v -> { selectedSlotButton = forward1Button; showPlayerPicker("Select Attacker", attackers); });
        forward2Button.setOnClickListener(v -> { selectedSlotButton = forward2Button; showPlayerPicker("Select Attacker", attackers); });
        forward3Button.setOnClickListener(v -> { selectedSlotButton = forward3Button; showPlayerPicker("Select Attacker", attackers); });


        submitButton.setOnClickListener(v -> {
            if (getSlotName(goalkeeper1Button).isEmpty() || getSlotName(defender1Button).isEmpty()) {
                showNotice("You must select at least 1 Goalkeeper and 1 Defender to save your team.");
                return;
            }
            int totalSelected = sumSelectedPrices();
            if (totalSelected > totalBudget) {
                Toast.makeText(this, "Total selected players exceed your budget!", Toast.LENGTH_SHORT).show();
                return;
            }

                if (selectedPlayers.size() < 3) {
                    showNotice("You must select at least 3 players to save your team.");
                    return;
                }

            DatabaseReference submissionRef = submittedTeamsRef.child(userId).child("submittedTimestamp");
            submissionRef.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    if (snapshot.exists()) {
                        showNotice("You have already submitted your team and cannot modify it.");
                        return;
                    }
                    Map<String, Object> team = new HashMap<>();
                    team.put("userId", userId);
                    team.put("goalkeeper1", goalkeeper1Name);
                    team.put("goalkeeper2", goalkeeper2Name);
                    team.put("defender1", defender1Name);
                    team.put("defender2", defender2Name);
                    team.put("defender3", defender3Name);
                    team.put("defender4", defender4Name);
                    team.put("defender5", defender5Name);
                    team.put("midfielder1", midfielder1Name);
                    team.put("midfielder2", midfielder2Name);
                    team.put("midfielder3", midfielder3Name);
                    team.put("midfielder4", midfielder4Name);
                    team.put("midfielder5", midfielder5Name);
                    team.put("forward1", forward1Name);
                    team.put("forward2", forward2Name);
                    team.put("forward3", forward3Name);
                    team.put("stake", extraText);
                    team.put("score", 0);
                    team.put("submittedTimestamp", System.currentTimeMillis());
                    submittedTeamsRef.child(userId).setValue(team).addOnCompleteListener(task -> {
                        if (task.isSuccessful()) {
                            Toast.makeText(FantasyActivity.this, "Team submitted successfully!", Toast.LENGTH_SHORT).show();
                            setButtonsEnabled(false);

                            // Increment the global participant count
                            globalStatsRef.child("totalParticipants").runTransaction(new Transaction.Handler() {
                                @NonNull
                                @Override
                                public Transaction.Result doTransaction(@NonNull MutableData mutableData) {
                                    Long count = mutableData.getValue(Long.class);
                                    if (count == null) {
                                        count = (long) ZERO_VALUE;
                                    }
                                    mutableData.setValue(count + 1);
                                    return Transaction.success(mutableData);
                                }

                                @Override
                                public void onComplete(@Nullable DatabaseError error, boolean committed, @Nullable DataSnapshot currentData) {
                                    if (error != null) {
                                        showNotice("Failed to update global stake count.");
                                    }
                                }
                            });

                        } else {
                            Toast.makeText(FantasyActivity.this, "Error submitting team. Try again.", Toast.LENGTH_LONG).show();
                        }
                    });
            }
                @Override
                public void onCancelled(@NonNull DatabaseError error) {
                    Toast.makeText(FantasyActivity.this, "Submission check failed: " + error.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        });

        upgradeBudgetButton.setOnClickListener(v -> {
            View view = LayoutInflater.from(this).inflate(R.layout.activity_upgrade_budget, null);
            AlertDialog dialog = new AlertDialog.Builder(this, R.style.RoundedDialog)
                    .setView(view)
                    .create();

            // Set width of dialog (90% of screen)
            if (dialog.getWindow() != null) {
                dialog.getWindow().setLayout(
                        (int) (getResources().getDisplayMetrics().widthPixels * 0.9),
                        WindowManager.LayoutParams.WRAP_CONTENT
                );
            }

            // Handle button clicks
            Button btnHundred = view.findViewById(R.id.btnHundred);
            Button btnTwoHundred = view.findViewById(R.id.btnTwoHundred);
            Button btnThreeHundred = view.findViewById(R.id.btnThreeHundred);

            btnHundred.setOnClickListener(view1 -> {
                showNotice("This is a premium selection package for +UGX 100/=");
            });

            btnTwoHundred.setOnClickListener(view1 -> {
                showNotice("This is a premium selection package for +UGX 200/=");
            });

            btnThreeHundred.setOnClickListener(view1 -> {
                showNotice("This is a premium selection package for +UGX 300/=");
            });

            dialog.show();
        });


    }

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
                            .setPositiveButton("OK", (dialog, which) -> finish())
                            .show();
                    // No deadline: load players only once
                } else if (!playersLoaded) {
                    loadPlayersOnce();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        };

        settingsRef.addValueEventListener(settingsListener);
    }



    private void loadPlayersOnce() {
        playersRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                goalkeepers.clear();
                defenders.clear();
                midfielders.clear();
                attackers.clear();
                playerPrices.clear();


                for (DataSnapshot s : snapshot.getChildren()) {
                    String name = s.child("name").getValue(String.class);
                    String team = s.child("team").getValue(String.class);
                    String pos = s.child("position").getValue(String.class);
                    String status = s.child("status").getValue(String.class);
                    Integer price = s.child("price").getValue(Integer.class);

                    if (name == null || team == null || pos == null || price == null) continue;
                    if (status == null || !status.equalsIgnoreCase("active")) continue;

                    String entry = name + " - " + team + " - " + price + "M";

                    playerPrices.put(entry, price);

                    switch (pos) {
                        case "Goalkeeper": goalkeepers.add(entry); break;
                        case "Defender": defenders.add(entry); break;
                        case "Midfielder": midfielders.add(entry); break;
                        case "Attacker": attackers.add(entry); break;
                    }
                }

                Comparator<String> nameComparator = (a, b) -> {
                    String nameA = a.split(" - ")[0].toLowerCase();
                    String nameB = b.split(" - ")[0].toLowerCase();
                    return nameA.compareTo(nameB);
                }; Collections.sort(goalkeepers, nameComparator);
                Collections.sort(defenders, nameComparator);
                Collections.sort(midfielders, nameComparator);
                Collections.sort(attackers, nameComparator);

                setButtonsEnabled(true);
                playersLoaded = true;
                updateBudgetDisplay();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                setButtonsEnabled(false);
                showNotice("Failed to load players");
            }
        });
    }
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

    public final void updateBudgetDisplay() {
        int spent = sumSelectedPrices();
        remainingBudget = totalBudget - spent;
        budgetText.setText("Budget: " + remainingBudget + "M");
    }

    public long lastBackPressTime = 0;

    @Override
    public void onBackPressed() {
        if (System.currentTimeMillis() - lastBackPressTime < 2000) {
            super.onBackPressed();
        } else {
            lastBackPressTime = System.currentTimeMillis();
            Toast.makeText(this, "Press BACK again to exit", Toast.LENGTH_SHORT).show();
        }
    }


    public final void showPlayerPicker(String title, ArrayList<String> list) {
        if (list.isEmpty()) {
            showNotice("Players are loading...");
            return;
        }
        String currentName = getSlotName(selectedSlotButton);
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
        ListAdapter adapter = new PlayerPickerAdapter(
                this,
                android.R.layout.simple_list_item_1,
                available.toArray(new String[0])
        );

        builder.setAdapter(adapter, (dialog, which) -> {
            String chosen = available.get(which);
            String previous = getSlotName(selectedSlotButton);
            if (!previous.isEmpty()) {
                selectedPlayers.remove(previous);
            }

            String displayName = chosen.split(" - ")[0]; // only the player's name
            selectedSlotButton.setText(displayName);
            selectedPlayers.add(chosen);
            updateSlotValue(selectedSlotButton, chosen);
            updateBudgetDisplay();
        });

        builder.setNegativeButton("Cancel", null);
        builder.show();
    }

    public final int sumSelectedPrices() {
        int total = ZERO_VALUE;
        for (String player : selectedPlayers) {
            Integer price = playerPrices.get(player);
            if (price != null) total += price;
        }
        return total;
    }

    private void updateSlotValue(Button selectedButton, String selectedValue) {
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
        firestore.collection("users").document(userId).get()
                .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                    @Override
                    public void onSuccess(DocumentSnapshot doc) {
                        if (doc.exists()) {

                            walletFetched = true;

                        } else {

                            walletFetched = true;
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {

                        walletFetched = true;
                    }
                });
    }

    // Cleanup
    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (settingsListener != null) {
            settingsRef.removeEventListener(settingsListener);
        }
    }

}

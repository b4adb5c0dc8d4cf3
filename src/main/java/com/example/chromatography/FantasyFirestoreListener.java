/*
 * Carries the Firestore callbacks for FantasyActivity's team submission, budget upgrade and
 * account checks, with one instance per step and the action code naming the step. Submission runs
 * as a chain: a balance read (1) checks and deducts the stake, the deduction's success (0) writes
 * the team to the Realtime Database and counts it under the stake, and failures (2, 9) clear
 * isSubmitting and re-enable the submit button. Budget handling reads the user document to expire
 * (3), apply (4, 7, 8) or offer (11) the 150 budget. onComplete shows the fixture message whatever
 * the code.
 */
package com.example.chromatography;

import android.app.AlertDialog;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.firestore.DocumentSnapshot;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public final class FantasyFirestoreListener implements OnSuccessListener, OnFailureListener, OnCompleteListener {
    /**
     * The same code picks the branch in onSuccess and in onFailure, while onComplete ignores it.
     */
    private final int action;
    private final FantasyActivity activity;

    public FantasyFirestoreListener(FantasyActivity fantasyActivity, int action) {
        this.action = action;
        this.activity = fantasyActivity;
    }

    @Override
    public final void onSuccess(Object obj) {
        int action = this.action;
        FantasyActivity fantasyActivity = this.activity;
        switch (action) {
            case 0:
                // push() creates a new unique child under the user's submitted teams, so each
                // submission is kept as its own entry instead of replacing the last one.
                DatabaseReference teamRef = fantasyActivity.submittedTeamsRef.child(fantasyActivity.userId).push();
                teamRef.child("stake").setValue(fantasyActivity.selectedStake);
                teamRef.child("message").setValue("Team submitted successfully");
                // One timestamp feeds both the numeric and the formatted field, so the two always
                // agree.
                long ts = System.currentTimeMillis();
                teamRef.child("submittedAt").setValue(Long.valueOf(ts));
                String submittedDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(ts));
                teamRef.child("submittedDate").setValue(submittedDate);

                // Each name is written with its own setValue call, so the team lands as separate
                // writes under the push key: eleven starters followed by four substitutes.
                DatabaseReference startingXIRef = teamRef.child("StartingXI");
                startingXIRef.child("Goalkeeper").setValue(fantasyActivity.goalkeeper1Name);
                DatabaseReference defendersRef = startingXIRef.child("Defenders");
                defendersRef.child("def1").setValue(fantasyActivity.defender1Name);
                defendersRef.child("def2").setValue(fantasyActivity.defender2Name);
                defendersRef.child("def3").setValue(fantasyActivity.defender3Name);
                defendersRef.child("def4").setValue(fantasyActivity.defender4Name);
                DatabaseReference midfieldersRef = startingXIRef.child("Midfielders");
                midfieldersRef.child("mid1").setValue(fantasyActivity.midfielder1Name);
                midfieldersRef.child("mid2").setValue(fantasyActivity.midfielder2Name);
                midfieldersRef.child("mid3").setValue(fantasyActivity.midfielder3Name);
                midfieldersRef.child("mid4").setValue(fantasyActivity.midfielder4Name);
                DatabaseReference attackersRef = startingXIRef.child("Attackers");
                attackersRef.child("att1").setValue(fantasyActivity.forward1Name);
                attackersRef.child("att2").setValue(fantasyActivity.forward2Name);
                DatabaseReference substitutesRef = teamRef.child("Substitutes");
                substitutesRef.child("Goalkeeper").setValue(fantasyActivity.goalkeeper2Name);
                substitutesRef.child("Defender").setValue(fantasyActivity.defender5Name);
                substitutesRef.child("Midfielder").setValue(fantasyActivity.midfielder5Name);
                substitutesRef.child("Attacker").setValue(fantasyActivity.forward3Name);

                fantasyActivity.submitButton.setEnabled(false);
                fantasyActivity.submitButton.setText("Submitted");
                String chosenStake = fantasyActivity.selectedStake;
                // The per-stake team count is touched only when a stake is set, and it goes
                // through a Realtime Database transaction, which retries when the value changes
                // concurrently.
                if (!(chosenStake == null || chosenStake.isEmpty())) {
                    DatabaseReference teamsRef = fantasyActivity.globalStatsRef.child("stakes").child(fantasyActivity.selectedStake).child("teams");
                    teamsRef.runTransaction(new StakeCountHandler(fantasyActivity));
                }
                // The dialog cannot be cancelled, and its OK button (DialogClickListener action 2)
                // finishes the activity.
                new AlertDialog.Builder(fantasyActivity)
                        .setTitle("Success")
                        .setMessage("Team submitted successfully!")
                        .setCancelable(false)
                        .setPositiveButton("OK", new DialogClickListener(fantasyActivity, 2))
                        .show();
                fantasyActivity.submitButton.setEnabled(false);
                fantasyActivity.submitButton.setText("Submitted");
                return;
            case 1:
                DocumentSnapshot documentSnapshot = (DocumentSnapshot) obj;
                // A missing totalBalance or a balance below the stake stops the submission, and
                // isSubmitting is cleared with the button re-enabled so the user can try again.
                Double balance = documentSnapshot.getDouble("totalBalance");
                if (balance == null) {
                    fantasyActivity.isSubmitting = false;
                    fantasyActivity.submitButton.setEnabled(true);
                    fantasyActivity.showNotice("Unable to load balance.");
                    return;
                }
                // selectedStake must hold numeric text here. Example: a balance of 1200 and a
                // stake of 500 leave 700, which is written back; success continues at action 0 and
                // failure at action 9.
                double stake = Double.parseDouble(fantasyActivity.selectedStake);
                if (balance < stake) {
                    fantasyActivity.isSubmitting = false;
                    fantasyActivity.submitButton.setEnabled(true);
                    fantasyActivity.showNotice("Insufficient balance for this stake.");
                    return;
                }
                double newBalance = balance - stake;
                HashMap<String, Object> updates = new HashMap<>();
                updates.put("totalBalance", newBalance);
                fantasyActivity.firestore.collection("users")
                        .document(fantasyActivity.userId)
                        .update(updates)
                        .addOnSuccessListener(new FantasyFirestoreListener(fantasyActivity, 0))
                        .addOnFailureListener(new FantasyFirestoreListener(fantasyActivity, 9));
                return;
            case 3:
                DocumentSnapshot budgetSnapshot = (DocumentSnapshot) obj;
                Long budgetValue = budgetSnapshot.getLong("budget");
                String dateStamp = budgetSnapshot.getString("budgetUpgradeDate");
                // Only a budget of 150 with a stored upgrade date is checked for expiry; any other
                // document goes straight to loading the wallet and the selection.
                if (budgetValue != null && budgetValue == 150 && dateStamp != null) {
                    try {
                        String format = "yyyy-MM-dd HH:mm:ss";
                        // The date is parsed with the same pattern and default locale that action
                        // 4 uses to write it, so the two must stay in step.
                        Date upgradeDate = new SimpleDateFormat(format, Locale.getDefault()).parse(dateStamp);
                        if (upgradeDate == null) {
                            fantasyActivity.loadUserWallet();
                            return;
                        }
                        // Fourteen days in milliseconds is 1,209,600,000, which fits in an int
                        // before it is widened to long. Example: an upgrade 15 days ago gives
                        // 1,296,000,000 ms, so the budget is reset.
                        long twoWeeks = 1000 * 60 * 60 * 24 * 14;
                        long timeSinceUpgrade = System.currentTimeMillis() - upgradeDate.getTime();
                        if (timeSinceUpgrade >= twoWeeks) {
                            // The reset puts the budget back to 100 and clears both upgrade
                            // fields. The limit of 3 picks per team applies at once, and loading
                            // resumes at action 10 only after the write succeeds.
                            HashMap<String, Object> resetUpdates = new HashMap<>();
                            resetUpdates.put("budget", 100);
                            resetUpdates.put("budgetUpgradeDate", null);
                            resetUpdates.put("budgetUpgradeTime", null);
                            fantasyActivity.maxSelections = 3;
                            fantasyActivity.firestore.collection("users")
                                    .document(fantasyActivity.userId)
                                    .update(resetUpdates)
                                    .addOnSuccessListener(new FantasyFirestoreListener(fantasyActivity, 10));
                        } else {
                            // The upgrade is still within two weeks, so the limit of 4 picks per
                            // team stays in force.
                            fantasyActivity.maxSelections = 4;
                            fantasyActivity.loadUserWallet();
                            fantasyActivity.loadUserSelection();
                        }
                        return;
                    } catch (Exception e2) {
                        // An unparseable date loads only the wallet, not the selection.
                        fantasyActivity.loadUserWallet();
                        return;
                    }
                }
                fantasyActivity.loadUserWallet();
                fantasyActivity.loadUserSelection();
                return;
            case 4:
                DocumentSnapshot accountSnapshot = (DocumentSnapshot) obj;
                Long budgetLevel = accountSnapshot.getLong("budget");
                Double accountBalance = accountSnapshot.getDouble("totalBalance");
                // Checks run in order: missing fields, then a budget already at 150, then any
                // value other than 100, then a balance under 500.
                if (budgetLevel == null || accountBalance == null) {
                    fantasyActivity.showNotice("Unable to load account.");
                    return;
                } else if (budgetLevel == 150) {
                    fantasyActivity.showNotice("Budget already upgraded.");
                    return;
                } else if (!budgetLevel.equals(100L)) {
                    fantasyActivity.showNotice("Budget cannot be upgraded.");
                    return;
                } else if (accountBalance < 500) {
                    fantasyActivity.showNotice("Insufficient balance.");
                    return;
                } else {
                    // The upgrade costs 500. Example: a balance of 750 becomes 250 and the budget
                    // becomes 150, and both a millisecond time and a formatted date are stored;
                    // the date string is the one action 3 later parses.
                    double upgradedBalance = accountBalance - 500;
                    HashMap<String, Object> upgradeUpdates = new HashMap<>();
                    long upgradeTs = System.currentTimeMillis();
                    upgradeUpdates.put("budget", 150);
                    upgradeUpdates.put("totalBalance", upgradedBalance);
                    upgradeUpdates.put("budgetUpgradeTime", upgradeTs);
                    Date upgradeTime = new Date(upgradeTs);
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                    String formattedTime = formatter.format(upgradeTime);
                    upgradeUpdates.put("budgetUpgradeDate", formattedTime);
                    fantasyActivity.firestore.collection("users")
                            .document(fantasyActivity.userId)
                            .update(upgradeUpdates)
                            .addOnSuccessListener(new FantasyFirestoreListener(fantasyActivity, 7))
                            .addOnFailureListener(new FantasyFirestoreListener(fantasyActivity, 8));
                    return;
                }
            case 7:
                // Local budget state changes only after the write succeeds, and the upgrade button
                // is then disabled because the budget is already 150.
                fantasyActivity.totalBudget = 150;
                fantasyActivity.maxSelections = 4;
                String msg = "Budget upgraded successfully. You can now select up to 4 players from one team. Valid for two weeks.";
                fantasyActivity.updateBudgetDisplay();
                fantasyActivity.upgradeBudgetButton.setEnabled(false);
                fantasyActivity.showNotice(msg);
                return;
            case 10:
                fantasyActivity.loadUserWallet();
                fantasyActivity.loadUserSelection();
                return;
            case 11:
                DocumentSnapshot snapshot = (DocumentSnapshot) obj;
                Long walletBudget = snapshot.getLong("budget");
                Double walletBalance = snapshot.getDouble("totalBalance");
                if (walletBudget != null && walletBalance != null) {
                    // Mirrors action 4's conditions, so the button is enabled only when an upgrade
                    // would pass: a budget of exactly 100 and a balance of at least 500.
                    if (walletBudget.equals(100L) && walletBalance >= 500) {
                        fantasyActivity.upgradeBudgetButton.setEnabled(true);
                        return;
                    } else {
                        fantasyActivity.upgradeBudgetButton.setEnabled(false);
                        return;
                    }
                }
                fantasyActivity.upgradeBudgetButton.setEnabled(false);
                return;
            // Any code without its own case lands here. A stored budget, if present, replaces
            // totalBudget, and the selection loads either way.
            default:
                DocumentSnapshot docSnapshot = (DocumentSnapshot) obj;
                Long userBudget = docSnapshot.getLong("budget");
                if (userBudget != null) {
                    fantasyActivity.totalBudget = userBudget.intValue();
                    fantasyActivity.updateBudgetDisplay();
                }
                fantasyActivity.loadUserSelection();
                return;
        }
    }

    @Override
    public final void onFailure(Exception ex) {
        int action = this.action;
        FantasyActivity fantasyActivity = this.activity;
        switch (action) {
            case 5:
                fantasyActivity.showNotice("Failed to load account.");
                return;
            // default sits among the labels but runs only for codes without their own case; it
            // zeroes the budget text and disables upgrading.
            default:
                fantasyActivity.budgetText.setText("Budget: 0M");
                fantasyActivity.upgradeBudgetButton.setEnabled(false);
                return;
            case 12:
                fantasyActivity.upgradeBudgetButton.setEnabled(false);
                return;
            case 9:
                // Clearing isSubmitting and re-enabling the button lets the user retry after a
                // failed deduction.
                fantasyActivity.isSubmitting = false;
                fantasyActivity.submitButton.setEnabled(true);
                fantasyActivity.showNotice("Failed to deduct stake.");
                return;
            case 2:
                fantasyActivity.isSubmitting = false;
                fantasyActivity.submitButton.setEnabled(true);
                fantasyActivity.showNotice("Failed to check balance.");
                return;
            case 8:
                fantasyActivity.showNotice("Upgrade failed.");
                return;
        }
    }

    @Override
    public final void onComplete(Task task) {
        FantasyActivity fantasyActivity = this.activity;
        // A failed fetch shows the exception text, and a null document, a missing document and a
        // blank message each get their own toast.
        if (!task.isSuccessful()) {
            String errorMsg = "Firestore error: " + task.getException();
            Toast.makeText(fantasyActivity, errorMsg, Toast.LENGTH_LONG).show();
            return;
        }
        DocumentSnapshot document = (DocumentSnapshot) task.getResult();
        if (document == null) {
            Toast.makeText(fantasyActivity, "No fixture found in database", Toast.LENGTH_LONG).show();
            return;
        }
        boolean exists = document.exists();
        if (!exists) {
            Toast.makeText(fantasyActivity, "No fixture found in database", Toast.LENGTH_LONG).show();
            return;
        }
        String message = document.getString("message");
        if (message == null || message.trim().isEmpty()) {
            Toast.makeText(fantasyActivity, "Fixture message is empty", Toast.LENGTH_LONG).show();
            return;
        }
        // The fixture dialog has no button listener, so OK only closes it.
        new AlertDialog.Builder(fantasyActivity).setTitle("Fixture").setMessage(message).setCancelable(false).setPositiveButton("OK", null).show();
    }
}

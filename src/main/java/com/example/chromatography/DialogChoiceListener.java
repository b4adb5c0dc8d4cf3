/*
 * Handles a click inside one of three dialogs, picked by mode, with first and second carrying that
 * dialog's inputs. Mode 0 checks an airtime purchase, saves a record and hands the new balance to
 * BalanceUpdateSuccessListener. Mode 1 turns a chosen data plan into a confirmation dialog whose
 * Confirm button goes to DataPurchaseListener. Any other mode puts a player into
 * FantasyActivity.selectedButton's slot. Before it commits the pick, it checks the budget, the
 * per-team limit and the per-role limits, all against the activity's selectedPlayers list and role
 * counters.
 */
package com.example.chromatography;

import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.UUID;

public final class DialogChoiceListener implements DialogInterface.OnClickListener {
    // 0: airtime purchase, 1: data plan confirmation, otherwise: fantasy player choice.
    public final int mode;

    /**
     * The caller must pass objects whose runtime types match what the chosen mode casts to. Mode 0
     * takes two EditTexts, mode 1 takes a String[] and a double[] of equal length, and the fantasy
     * mode takes a String[] and a String. A mismatch throws ClassCastException on click.
     */
    public DialogChoiceListener(AppCompatActivity activity, Object first, Object second, int mode) {
        this.mode = mode;
        this.target = activity;
        this.first = first;
        this.second = second;
    }
    public final Object first;
    public final Object second;
    public final AppCompatActivity target;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.mode) {
            case 0: {
                DataActivity dataActivity = (DataActivity) this.target;
                EditText phoneInput = (EditText) this.first;
                EditText amountInput = (EditText) this.second;
                // Both inputs are trimmed, so surrounding spaces neither fail the checks below nor
                // end up in the stored phone number.
                String phone = phoneInput.getText().toString().trim();
                String amountText = amountInput.getText().toString().trim();
                if (!phone.isEmpty() && !amountText.isEmpty()) {
                    // Requires 07 followed by exactly eight digits. "0712345678" passes, while
                    // "712345678" or "07123456789" are refused.
                    if (!phone.matches("^07\\d{8}$")) {
                        Toast.makeText(dataActivity, "Invalid phone number. Must start with 07 and be exactly 10 digits.", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    try {
                        double amount = Double.parseDouble(amountText);
                        // A non-numeric amount throws from parseDouble and is caught below. A
                        // numeric amount under 500 stops here.
                        if (amount < 500) {
                            Toast.makeText(dataActivity, "Minimum airtime amount is UGX 500.", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // A 0.9% charge is added on top of the amount. For 1000 the tax is 9 and
                        // the total deduction is 1009, so a balance of exactly 1000 is refused.
                        double tax = amount * 0.009d;
                        double totalDeduction = amount + tax;
                        // The check uses the activity's cached balance, not a fresh read from the
                        // database.
                        double balance = dataActivity.balance;
                        if (totalDeduction > balance) {
                            Toast.makeText(dataActivity, "Insufficient balance.", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        double newBalance = balance - totalDeduction;
                        com.google.firebase.auth.FirebaseUser currentUser = dataActivity.auth.getCurrentUser();
                        // With no signed-in user, the click ends with no message and no write.
                        if (currentUser != null) {
                            String uid = currentUser.getUid();
                            // Each purchase gets a random UUID key, so repeated purchases of the
                            // same amount become separate records under Airtime.
                            String transactionId = UUID.randomUUID().toString();
                            HashMap airtime = new HashMap();
                            airtime.put("phoneNumber", phone);
                            airtime.put("amount", Double.valueOf(amount));
                            airtime.put("tax", Double.valueOf(tax));
                            airtime.put("totalDeduction", Double.valueOf(totalDeduction));
                            airtime.put("timestamp", Long.valueOf(System.currentTimeMillis()));
                            // The balance is written only from the success callback of this record
                            // write. If the record fails, DataResultListener mode 0 runs and the
                            // balance stays as it was.
                            dataActivity.databaseRef.child("Airtime").child(transactionId).setValue(airtime).addOnSuccessListener(new BalanceUpdateSuccessListener(dataActivity, uid, newBalance, 1)).addOnFailureListener(new DataResultListener(dataActivity, 0));
                            return;
                        }
                        return;
                    } catch (NumberFormatException unused) {
                        Toast.makeText(dataActivity, "Enter a valid amount.", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // Reached when either trimmed field is empty.
                Toast.makeText(dataActivity, "All fields are required.", Toast.LENGTH_SHORT).show();
                return;
            }
            case 1: {
                DataActivity dataActivity2 = (DataActivity) this.target;
                // which is the index of the tapped item, and the same index is read from the price
                // array. Both arrays must line up entry for entry.
                String label = ((String[]) this.first)[which];
                double price = ((double[]) this.second)[which];
                // Keeps the text before the first " - ". A label without that separator is used
                // whole.
                String dataQuantity = label.split(" - ")[0];
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(dataActivity2);
                builder.setTitle("Confirm Purchase");
                LinearLayout layout = new LinearLayout(dataActivity2);
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.setPadding(50, 40, 50, 10);
                TextView summaryText = new TextView(dataActivity2);
                summaryText.setText(String.format("Data Plan: %s\nPrice: UGX %.0f", dataQuantity, Double.valueOf(price)));
                summaryText.setTextSize(16.0f);
                summaryText.setPadding(0, 0, 0, 20);
                LinearLayout phoneRow = new LinearLayout(dataActivity2);
                phoneRow.setOrientation(LinearLayout.HORIZONTAL);
                TextView prefixText = new TextView(dataActivity2);
                // The prefix is shown as a separate label and is not part of phoneInput. The field
                // itself holds at most the 7 digits set by the length filter below.
                prefixText.setText("072");
                prefixText.setTextSize(16.0f);
                prefixText.setPadding(0, 10, 10, 10);
                EditText phoneInput = new EditText(dataActivity2);
                phoneInput.setHint("XXXXXXX");
                phoneInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                phoneInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(7)});
                phoneRow.addView(prefixText);
                phoneRow.addView(phoneInput);
                layout.addView(summaryText);
                layout.addView(phoneRow);
                builder.setView(layout);
                // DataPurchaseListener receives the EditText itself, not its text, so it reads
                // whatever the user has typed when Confirm is pressed.
                builder.setPositiveButton("Confirm", new DataPurchaseListener(dataActivity2, phoneInput, dataQuantity, price));
                builder.setNegativeButton("Cancel", new DialogCancelListener(0));
                builder.show();
                return;
            }
            default: {
                // Fantasy player pick. The entries are the picker's items, and the second value is
                // the dialog title, which names the role being filled.
                FantasyActivity fantasyActivity = (FantasyActivity) this.target;
                String[] entries = (String[]) this.first;
                String title = (String) this.second;
                String choice = entries[which];
                HashMap playerPrices = fantasyActivity.playerPrices;
                // A price is looked up by the full entry string, so an entry missing from
                // playerPrices ends the pick with a notice.
                Integer price = (Integer) playerPrices.get(choice);
                if (price == null) {
                    fantasyActivity.showNotice("Player price not found");
                    return;
                }
                int priceValue = price.intValue();
                // The current occupant of the slot being edited is an empty string when the slot
                // is empty.
                String slotName = fantasyActivity.getSlotName(fantasyActivity.selectedButton);
                // Budget left, counting the player currently in this slot as refundable.
                int budgetLeft = fantasyActivity.totalBudget - fantasyActivity.sumSelectedPrices();
                if (!slotName.isEmpty()) {
                    Integer slotPrice = (Integer) playerPrices.get(slotName);
                    if (slotPrice != null) {
                        budgetLeft += slotPrice.intValue();
                    }
                }
                // Worked example: total budget 100 and selected prices summing to 90 leave 10. If
                // this slot holds a player priced 10, the limit becomes 20. A player priced 15
                // then passes, and one priced 25 is refused.
                if (priceValue > budgetLeft) {
                    fantasyActivity.showNotice("Not enough budget.");
                    return;
                }
                // Picking the player already in this slot skips every count and list change and
                // only rewrites the slot's label and name below.
                boolean sameChoice = slotName.equals(choice);
                ArrayList selectedPlayers = fantasyActivity.selectedPlayers;
                if (!sameChoice) {
                    Button button = fantasyActivity.selectedButton;
                    String oldName = fantasyActivity.getSlotName(button);
                    // Before the new player is checked, the old occupant is taken out of
                    // selectedPlayers. The matching role counter is lowered and the slot's name
                    // field is cleared, so the checks below see the squad without it.
                    if (!oldName.isEmpty()) {
                        Integer oldPrice = (Integer) playerPrices.get(oldName);
                        if (oldPrice != null) {
                            fantasyActivity.updateBudgetDisplay();
                        }
                        selectedPlayers.remove(oldName);
                        // The role counter is chosen by which button is selected, not by the
                        // dialog title.
                        if (button == fantasyActivity.goalkeeper1Button) {
                            fantasyActivity.goalkeeperCount--;
                            fantasyActivity.goalkeeper1Name = "";
                        } else if (button == fantasyActivity.goalkeeper2Button) {
                            fantasyActivity.goalkeeperCount--;
                            fantasyActivity.goalkeeper2Name = "";
                        } else if (button == fantasyActivity.defender1Button) {
                            fantasyActivity.defenderCount--;
                            fantasyActivity.defender1Name = "";
                        } else if (button == fantasyActivity.defender2Button) {
                            fantasyActivity.defenderCount--;
                            fantasyActivity.defender2Name = "";
                        } else if (button == fantasyActivity.defender3Button) {
                            fantasyActivity.defenderCount--;
                            fantasyActivity.defender3Name = "";
                        } else if (button == fantasyActivity.defender4Button) {
                            fantasyActivity.defenderCount--;
                            fantasyActivity.defender4Name = "";
                        } else if (button == fantasyActivity.defender5Button) {
                            fantasyActivity.defenderCount--;
                            fantasyActivity.defender5Name = "";
                        } else if (button == fantasyActivity.midfielder1Button) {
                            fantasyActivity.midfielderCount--;
                            fantasyActivity.midfielder1Name = "";
                        } else if (button == fantasyActivity.midfielder2Button) {
                            fantasyActivity.midfielderCount--;
                            fantasyActivity.midfielder2Name = "";
                        } else if (button == fantasyActivity.midfielder3Button) {
                            fantasyActivity.midfielderCount--;
                            fantasyActivity.midfielder3Name = "";
                        } else if (button == fantasyActivity.midfielder4Button) {
                            fantasyActivity.midfielderCount--;
                            fantasyActivity.midfielder4Name = "";
                        } else if (button == fantasyActivity.midfielder5Button) {
                            fantasyActivity.midfielderCount--;
                            fantasyActivity.midfielder5Name = "";
                        } else if (button == fantasyActivity.forward1Button) {
                            fantasyActivity.attackerCount--;
                            fantasyActivity.forward1Name = "";
                        } else if (button == fantasyActivity.forward2Button) {
                            fantasyActivity.attackerCount--;
                            fantasyActivity.forward2Name = "";
                        } else if (button == fantasyActivity.forward3Button) {
                            fantasyActivity.attackerCount--;
                            fantasyActivity.forward3Name = "";
                        }
                    }
                }
                // Only a different player needs the team check. Re-picking the same player cannot
                // change any team's count.
                if (!slotName.equals(choice)) {
                    // Entries are "name - team"; count players already picked from the same team.
                    String team = choice.split(" - ")[1];
                    int sameTeamCount = 0;
                    Iterator it = selectedPlayers.iterator();
                    while (it.hasNext()) {
                        if (((String) it.next()).split(" - ")[1].equals(team)) {
                            sameTeamCount++;
                        }
                    }
                    if (sameTeamCount >= fantasyActivity.maxSelections) {
                        // The pick is refused, so the player taken out of this slot above goes back in.
                        if (!slotName.isEmpty()) {
                            // The old player is restored to the list and the slot. Here the role
                            // counter is raised by title, which matches the counter lowered above
                            // because a slot's picker always uses its own role's title.
                            selectedPlayers.add(slotName);
                            fantasyActivity.updateSlotValue(fantasyActivity.selectedButton, slotName);
                            if (title.equals("Choose Goalkeeper")) fantasyActivity.goalkeeperCount++;
                            else if (title.equals("Choose Defender")) fantasyActivity.defenderCount++;
                            else if (title.equals("Choose Midfielder")) fantasyActivity.midfielderCount++;
                            else fantasyActivity.attackerCount++;
                            fantasyActivity.updateBudgetDisplay();
                        }
                        fantasyActivity.showNotice("Maximum " + fantasyActivity.maxSelections + " players from one team allowed");
                        return;
                    }
                }
                // The role caps add up to a full squad of 15: 2 goalkeepers, 5 defenders, 5
                // midfielders and 3 attackers. The old occupant was already subtracted above, so
                // replacing a player in a full role passes. For example, with 2 goalkeepers
                // chosen, the count drops to 1 and rises back to 2.
                if (!slotName.equals(choice)) {
                    if (title.equals("Choose Goalkeeper")) {
                        int count = fantasyActivity.goalkeeperCount;
                        // This return does not restore the old occupant removed above.
                        if (count >= 2) {
                            fantasyActivity.showNotice("Only 2 goalkeepers allowed");
                            return;
                        }
                        fantasyActivity.goalkeeperCount = count + 1;
                    } else if (title.equals("Choose Defender")) {
                        int count = fantasyActivity.defenderCount;
                        if (count >= 5) {
                            fantasyActivity.showNotice("Only 5 defenders allowed");
                            return;
                        }
                        fantasyActivity.defenderCount = count + 1;
                    } else if (title.equals("Choose Midfielder")) {
                        int count = fantasyActivity.midfielderCount;
                        if (count >= 5) {
                            fantasyActivity.showNotice("Only 5 midfielders allowed");
                            return;
                        }
                        fantasyActivity.midfielderCount = count + 1;
                    } else if (title.equals("Choose Attacker")) {
                        int count = fantasyActivity.attackerCount;
                        if (count >= 3) {
                            fantasyActivity.showNotice("Only 3 attackers allowed");
                            return;
                        }
                        fantasyActivity.attackerCount = count + 1;
                    }
                    // updateBudgetDisplay runs after the add, so the shown budget includes the new
                    // player's price.
                    selectedPlayers.add(choice);
                    fantasyActivity.updateBudgetDisplay();
                }
                // The button shows only the name part of the entry. The slot's name field below
                // keeps the full "name - team" string that the team check and price lookup rely
                // on.
                fantasyActivity.selectedButton.setText(choice.split(" - ")[0]);
                Button selected = fantasyActivity.selectedButton;
                // Only the field whose button is the selected one is written. If no button
                // matches, only the label changes.
                if (selected == fantasyActivity.goalkeeper1Button) {
                    fantasyActivity.goalkeeper1Name = choice;
                    return;
                }
                if (selected == fantasyActivity.goalkeeper2Button) {
                    fantasyActivity.goalkeeper2Name = choice;
                    return;
                }
                if (selected == fantasyActivity.defender1Button) {
                    fantasyActivity.defender1Name = choice;
                    return;
                }
                if (selected == fantasyActivity.defender2Button) {
                    fantasyActivity.defender2Name = choice;
                    return;
                }
                if (selected == fantasyActivity.defender3Button) {
                    fantasyActivity.defender3Name = choice;
                    return;
                }
                if (selected == fantasyActivity.defender4Button) {
                    fantasyActivity.defender4Name = choice;
                    return;
                }
                if (selected == fantasyActivity.defender5Button) {
                    fantasyActivity.defender5Name = choice;
                    return;
                }
                if (selected == fantasyActivity.midfielder1Button) {
                    fantasyActivity.midfielder1Name = choice;
                    return;
                }
                if (selected == fantasyActivity.midfielder2Button) {
                    fantasyActivity.midfielder2Name = choice;
                    return;
                }
                if (selected == fantasyActivity.midfielder3Button) {
                    fantasyActivity.midfielder3Name = choice;
                    return;
                }
                if (selected == fantasyActivity.midfielder4Button) {
                    fantasyActivity.midfielder4Name = choice;
                    return;
                }
                if (selected == fantasyActivity.midfielder5Button) {
                    fantasyActivity.midfielder5Name = choice;
                    return;
                }
                if (selected == fantasyActivity.forward1Button) {
                    fantasyActivity.forward1Name = choice;
                    return;
                } else if (selected == fantasyActivity.forward2Button) {
                    fantasyActivity.forward2Name = choice;
                    return;
                } else {
                    if (selected == fantasyActivity.forward3Button) {
                        fantasyActivity.forward3Name = choice;
                        return;
                    }
                    return;
                }
            }
        }
    }
}

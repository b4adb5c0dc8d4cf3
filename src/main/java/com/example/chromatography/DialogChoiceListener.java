package com.example.chromatography;

import android.content.DialogInterface;
import android.text.InputFilter;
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

    public DialogChoiceListener(AppCompatActivity activityHolder, Object obj, Object obj2, int i) {
        this.mode = i;
        this.target = activityHolder;
        this.first = obj;
        this.second = obj2;
    }
    public final Object first;
    public final Object second;
    public final AppCompatActivity target;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.mode) {
            case 0: {
                DataActivity dataActivity = (DataActivity) this.target;
                EditText editText = (EditText) this.first;
                EditText editText2 = (EditText) this.second;
                String trim = editText.getText().toString().trim();
                String trim2 = editText2.getText().toString().trim();
                if (!trim.isEmpty() && !trim2.isEmpty()) {
                    if (!trim.matches("^07\\d{8}$")) {
                        Toast.makeText(dataActivity, "Invalid phone number. Must start with 07 and be exactly 10 digits.", 0).show();
                        return;
                    }
                    try {
                        double parseDouble = Double.parseDouble(trim2);
                        if (parseDouble < 500) {
                            Toast.makeText(dataActivity, "Minimum airtime amount is UGX 500.", 0).show();
                            return;
                        }
                        double d = parseDouble * 0.009d;
                        double d2 = parseDouble + d;
                        double d3 = dataActivity.balance;
                        if (d2 > d3) {
                            Toast.makeText(dataActivity, "Insufficient balance.", 0).show();
                            return;
                        }
                        double d4 = d3 - d2;
                        com.google.firebase.auth.FirebaseUser currentUser = dataActivity.auth.getCurrentUser();
                        if (currentUser != null) {
                            String uid = currentUser.getUid();
                            String uuid = UUID.randomUUID().toString();
                            HashMap hashMap = new HashMap();
                            hashMap.put("phoneNumber", trim);
                            hashMap.put("amount", Double.valueOf(parseDouble));
                            hashMap.put("tax", Double.valueOf(d));
                            hashMap.put("totalDeduction", Double.valueOf(d2));
                            hashMap.put("timestamp", Long.valueOf(System.currentTimeMillis()));
                            dataActivity.databaseRef.child("Airtime").child(uuid).setValue(hashMap).addOnSuccessListener(new BalanceUpdateSuccessListener(dataActivity, uid, d4, 1)).addOnFailureListener(new DataResultListener(dataActivity, 0));
                            return;
                        }
                        return;
                    } catch (NumberFormatException unused) {
                        Toast.makeText(dataActivity, "Enter a valid amount.", 0).show();
                        return;
                    }
                }
                Toast.makeText(dataActivity, "All fields are required.", 0).show();
                return;
            }
            case 1: {
                DataActivity dataActivity2 = (DataActivity) this.target;
                String str = ((String[]) this.first)[which];
                double d5 = ((double[]) this.second)[which];
                String str2 = str.split(" - ")[0];
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(dataActivity2);
                builder.setTitle("Confirm Purchase");
                LinearLayout linearLayout = new LinearLayout(dataActivity2);
                linearLayout.setOrientation(1);
                linearLayout.setPadding(50, 40, 50, 10);
                TextView textView = new TextView(dataActivity2);
                textView.setText(String.format("Data Plan: %s\nPrice: UGX %.0f", str2, Double.valueOf(d5)));
                textView.setTextSize(16.0f);
                textView.setPadding(0, 0, 0, 20);
                LinearLayout linearLayout2 = new LinearLayout(dataActivity2);
                linearLayout2.setOrientation(0);
                TextView textView2 = new TextView(dataActivity2);
                textView2.setText("072");
                textView2.setTextSize(16.0f);
                textView2.setPadding(0, 10, 10, 10);
                EditText editText3 = new EditText(dataActivity2);
                editText3.setHint("XXXXXXX");
                editText3.setInputType(2);
                editText3.setFilters(new InputFilter[]{new InputFilter.LengthFilter(7)});
                linearLayout2.addView(textView2);
                linearLayout2.addView(editText3);
                linearLayout.addView(textView);
                linearLayout.addView(linearLayout2);
                builder.setView(linearLayout);
                builder.setPositiveButton("Confirm", new DataPurchaseListener(dataActivity2, editText3, str2, d5));
                builder.setNegativeButton("Cancel", new DialogCancelListener(0));
                builder.show();
                return;
            }
            default: {
                FantasyActivity fantasyActivity = (FantasyActivity) this.target;
                String[] strArr = (String[]) this.first;
                String str3 = (String) this.second;
                String str4 = strArr[which];
                HashMap hashMap2 = fantasyActivity.playerPrices;
                Integer num = (Integer) hashMap2.get(str4);
                if (num == null) {
                    fantasyActivity.showNotice("Player price not found");
                    return;
                }
                int intValue = num.intValue();
                String slotName = fantasyActivity.getSlotName(fantasyActivity.selectedButton);
                // Budget left, counting the player currently in this slot as refundable.
                int i = fantasyActivity.totalBudget - fantasyActivity.sumSelectedPrices();
                if (!slotName.isEmpty()) {
                    Integer num2 = (Integer) hashMap2.get(slotName);
                    if (num2 != null) {
                        i += num2.intValue();
                    }
                }
                if (intValue > i) {
                    fantasyActivity.showNotice("Not enough budget.");
                    return;
                }
                boolean equals = slotName.equals(str4);
                ArrayList arrayList = fantasyActivity.selectedPlayers;
                if (!equals) {
                    Button button = fantasyActivity.selectedButton;
                    String slotName2 = fantasyActivity.getSlotName(button);
                    if (!slotName2.isEmpty()) {
                        Integer num3 = (Integer) hashMap2.get(slotName2);
                        if (num3 != null) {
                            fantasyActivity.updateBudgetDisplay();
                        }
                        arrayList.remove(slotName2);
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
                if (!slotName.equals(str4)) {
                    // Entries are "name - team"; count players already picked from the same team.
                    String str5 = str4.split(" - ")[1];
                    int i2 = 0;
                    Iterator it = arrayList.iterator();
                    while (it.hasNext()) {
                        if (((String) it.next()).split(" - ")[1].equals(str5)) {
                            i2++;
                        }
                    }
                    if (i2 >= fantasyActivity.maxSelections) {
                        // The pick is refused, so the player taken out of this slot above goes back in.
                        if (!slotName.isEmpty()) {
                            arrayList.add(slotName);
                            fantasyActivity.updateSlotValue(fantasyActivity.selectedButton, slotName);
                            if (str3.equals("Choose Goalkeeper")) fantasyActivity.goalkeeperCount++;
                            else if (str3.equals("Choose Defender")) fantasyActivity.defenderCount++;
                            else if (str3.equals("Choose Midfielder")) fantasyActivity.midfielderCount++;
                            else fantasyActivity.attackerCount++;
                            fantasyActivity.updateBudgetDisplay();
                        }
                        fantasyActivity.showNotice("Maximum " + fantasyActivity.maxSelections + " players from one team allowed");
                        return;
                    }
                }
                if (!slotName.equals(str4)) {
                    if (str3.equals("Choose Goalkeeper")) {
                        int i3 = fantasyActivity.goalkeeperCount;
                        if (i3 >= 2) {
                            fantasyActivity.showNotice("Only 2 goalkeepers allowed");
                            return;
                        }
                        fantasyActivity.goalkeeperCount = i3 + 1;
                    } else if (str3.equals("Choose Defender")) {
                        int i4 = fantasyActivity.defenderCount;
                        if (i4 >= 5) {
                            fantasyActivity.showNotice("Only 5 defenders allowed");
                            return;
                        }
                        fantasyActivity.defenderCount = i4 + 1;
                    } else if (str3.equals("Choose Midfielder")) {
                        int i5 = fantasyActivity.midfielderCount;
                        if (i5 >= 5) {
                            fantasyActivity.showNotice("Only 5 midfielders allowed");
                            return;
                        }
                        fantasyActivity.midfielderCount = i5 + 1;
                    } else if (str3.equals("Choose Attacker")) {
                        int i6 = fantasyActivity.attackerCount;
                        if (i6 >= 3) {
                            fantasyActivity.showNotice("Only 3 attackers allowed");
                            return;
                        }
                        fantasyActivity.attackerCount = i6 + 1;
                    }
                    arrayList.add(str4);
                    fantasyActivity.updateBudgetDisplay();
                }
                fantasyActivity.selectedButton.setText(str4.split(" - ")[0]);
                Button button2 = fantasyActivity.selectedButton;
                if (button2 == fantasyActivity.goalkeeper1Button) {
                    fantasyActivity.goalkeeper1Name = str4;
                    return;
                }
                if (button2 == fantasyActivity.goalkeeper2Button) {
                    fantasyActivity.goalkeeper2Name = str4;
                    return;
                }
                if (button2 == fantasyActivity.defender1Button) {
                    fantasyActivity.defender1Name = str4;
                    return;
                }
                if (button2 == fantasyActivity.defender2Button) {
                    fantasyActivity.defender2Name = str4;
                    return;
                }
                if (button2 == fantasyActivity.defender3Button) {
                    fantasyActivity.defender3Name = str4;
                    return;
                }
                if (button2 == fantasyActivity.defender4Button) {
                    fantasyActivity.defender4Name = str4;
                    return;
                }
                if (button2 == fantasyActivity.defender5Button) {
                    fantasyActivity.defender5Name = str4;
                    return;
                }
                if (button2 == fantasyActivity.midfielder1Button) {
                    fantasyActivity.midfielder1Name = str4;
                    return;
                }
                if (button2 == fantasyActivity.midfielder2Button) {
                    fantasyActivity.midfielder2Name = str4;
                    return;
                }
                if (button2 == fantasyActivity.midfielder3Button) {
                    fantasyActivity.midfielder3Name = str4;
                    return;
                }
                if (button2 == fantasyActivity.midfielder4Button) {
                    fantasyActivity.midfielder4Name = str4;
                    return;
                }
                if (button2 == fantasyActivity.midfielder5Button) {
                    fantasyActivity.midfielder5Name = str4;
                    return;
                }
                if (button2 == fantasyActivity.forward1Button) {
                    fantasyActivity.forward1Name = str4;
                    return;
                } else if (button2 == fantasyActivity.forward2Button) {
                    fantasyActivity.forward2Name = str4;
                    return;
                } else {
                    if (button2 == fantasyActivity.forward3Button) {
                        fantasyActivity.forward3Name = str4;
                        return;
                    }
                    return;
                }
            }
        }
    }
}

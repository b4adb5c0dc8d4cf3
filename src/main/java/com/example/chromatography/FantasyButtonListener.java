/*
 * Routes every click on the fantasy screen by mode. Mode 0 opens the stake chooser. Modes 1 to 14
 * and any unlisted mode mark one of the 15 player slots as FantasyActivity.selectedButton and open
 * the player picker for that slot's role. Mode 15 submits the squad after local checks. Mode 16
 * reads the user's document. The picker modes rely on order: selectedButton has to be set before
 * the picker opens, because DialogChoiceListener's player branch reads it to know which slot it is
 * filling.
 */
package com.example.chromatography;

import android.view.View;

public final class FantasyButtonListener implements View.OnClickListener {
    // Selects which button of the fantasy screen this listener handles.
    public final int mode;

    public FantasyButtonListener(FantasyActivity fantasyActivity, int mode) {
        this.mode = mode;
        this.activity = fantasyActivity;
    }
    public final FantasyActivity activity;

    @Override
    public final void onClick(View view) {
        FantasyActivity fantasyActivity = this.activity;
        switch (this.mode) {
            case 0:
                // An empty stakeAmounts list means no stakes have been added yet, so the chooser
                // is not shown.
                if (fantasyActivity.stakeAmounts.isEmpty()) {
                    fantasyActivity.showNotice("Stakes are loading...");
                    return;
                }
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(fantasyActivity);
                builder.setTitle("Choose Stake");
                // This array is a snapshot of stakeAmounts. StakeDialogListener indexes the same
                // array, so the tapped position and the stored stake always agree.
                String[] stakes = fantasyActivity.stakeAmounts.toArray(new String[0]);
                builder.setItems(stakes, new StakeDialogListener(fantasyActivity, stakes, 0));
                builder.setNegativeButton("Cancel", null);
                builder.show();
                return;
            case 1:
                // Mode 1 is the second goalkeeper slot. The first goalkeeper slot is handled by
                // the default branch at the end.
                fantasyActivity.selectedButton = fantasyActivity.goalkeeper2Button;
                fantasyActivity.showPlayerPicker("Choose Goalkeeper", fantasyActivity.goalkeepers);
                return;
            case 2:
                fantasyActivity.selectedButton = fantasyActivity.defender1Button;
                fantasyActivity.showPlayerPicker("Choose Defender", fantasyActivity.defenders);
                return;
            case 3:
                fantasyActivity.selectedButton = fantasyActivity.defender2Button;
                fantasyActivity.showPlayerPicker("Choose Defender", fantasyActivity.defenders);
                return;
            case 4:
                fantasyActivity.selectedButton = fantasyActivity.defender3Button;
                fantasyActivity.showPlayerPicker("Choose Defender", fantasyActivity.defenders);
                return;
            case 5:
                fantasyActivity.selectedButton = fantasyActivity.defender4Button;
                fantasyActivity.showPlayerPicker("Choose Defender", fantasyActivity.defenders);
                return;
            case 6:
                fantasyActivity.selectedButton = fantasyActivity.defender5Button;
                fantasyActivity.showPlayerPicker("Choose Defender", fantasyActivity.defenders);
                return;
            case 7:
                fantasyActivity.selectedButton = fantasyActivity.midfielder1Button;
                fantasyActivity.showPlayerPicker("Choose Midfielder", fantasyActivity.midfielders);
                return;
            case 8:
                fantasyActivity.selectedButton = fantasyActivity.midfielder2Button;
                fantasyActivity.showPlayerPicker("Choose Midfielder", fantasyActivity.midfielders);
                return;
            case 9:
                fantasyActivity.selectedButton = fantasyActivity.midfielder3Button;
                fantasyActivity.showPlayerPicker("Choose Midfielder", fantasyActivity.midfielders);
                return;
            case 10:
                fantasyActivity.selectedButton = fantasyActivity.midfielder4Button;
                fantasyActivity.showPlayerPicker("Choose Midfielder", fantasyActivity.midfielders);
                return;
            case 11:
                fantasyActivity.selectedButton = fantasyActivity.midfielder5Button;
                fantasyActivity.showPlayerPicker("Choose Midfielder", fantasyActivity.midfielders);
                return;
            case 12:
                fantasyActivity.selectedButton = fantasyActivity.forward1Button;
                fantasyActivity.showPlayerPicker("Choose Attacker", fantasyActivity.attackers);
                return;
            case 13:
                fantasyActivity.selectedButton = fantasyActivity.forward2Button;
                fantasyActivity.showPlayerPicker("Choose Attacker", fantasyActivity.attackers);
                return;
            case 14:
                fantasyActivity.selectedButton = fantasyActivity.forward3Button;
                fantasyActivity.showPlayerPicker("Choose Attacker", fantasyActivity.attackers);
                return;
            case 15:
                // Guard against submitting twice while a request is in flight.
                if (!fantasyActivity.isSubmitting) {
                    fantasyActivity.isSubmitting = true;
                    fantasyActivity.submitButton.setEnabled(false);
                    // 15 is the full squad, the sum of the role caps enforced in
                    // DialogChoiceListener.
                    if (fantasyActivity.selectedPlayers.size() != 15) {
                        fantasyActivity.isSubmitting = false;
                        fantasyActivity.submitButton.setEnabled(true);
                        fantasyActivity.showNotice("Please select all 15 players.");
                        return;
                    }
                    // selectedStake is set only by StakeDialogListener mode 0. Until a stake is
                    // picked, it is null or empty and submission is refused.
                    String stake = fantasyActivity.selectedStake;
                    if (stake == null || stake.isEmpty()) {
                        fantasyActivity.isSubmitting = false;
                        fantasyActivity.submitButton.setEnabled(true);
                        fantasyActivity.showNotice("Please choose a stake before submitting.");
                        return;
                    } else {
                        // On this path, the flag stays set and the button stays disabled after
                        // this listener returns. The user document is read, and the result goes to
                        // FantasyFirestoreListener mode 1 on success or mode 2 on failure.
                        fantasyActivity.firestore.collection("users").document(fantasyActivity.userId).get().addOnSuccessListener(new FantasyFirestoreListener(fantasyActivity, 1)).addOnFailureListener(new FantasyFirestoreListener(fantasyActivity, 2));
                        return;
                    }
                }
                return;
            case 16:
                // This read has no guard and no button disabling, unlike submission. Its result
                // goes to FantasyFirestoreListener mode 4 or mode 5.
                fantasyActivity.firestore.collection("users").document(fantasyActivity.userId).get().addOnSuccessListener(new FantasyFirestoreListener(fantasyActivity, 4)).addOnFailureListener(new FantasyFirestoreListener(fantasyActivity, 5));
                return;
            default:
                // Any mode outside 0 to 16 lands here and fills the first goalkeeper slot.
                fantasyActivity.selectedButton = fantasyActivity.goalkeeper1Button;
                fantasyActivity.showPlayerPicker("Choose Goalkeeper", fantasyActivity.goalkeepers);
                return;
        }
    }
}

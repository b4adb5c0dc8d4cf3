/*
 * Robolectric tests of FantasyActivity's squad picking, stake submission and budget upgrade. Each
 * test signs in a user with a Firestore balance and a budget of 100. It seeds one stake of 1000
 * and an open status in the Realtime Database, and writes player nodes before the screen starts so
 * its lists can fill. Players are picked through each slot's list dialog and a stake through
 * another dialog. The tests then check the balance, the submittedTeams node, the global stake
 * counter, the dialog text and the activity's public fields. Refusals must leave the selections,
 * the balance and the stored teams unchanged.
 */
package com.example.chromatography;

import static com.example.chromatography.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.Button;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class FantasyActivityTest {
    /**
     * Fifteen positions in slot order: two goalkeepers, five defenders, five midfielders and three
     * attackers. This order matches the buttons returned by slots.
     */
    private static final String[] SQUAD = {"Goalkeeper", "Goalkeeper", "Defender", "Defender", "Defender", "Defender", "Defender",
            "Midfielder", "Midfielder", "Midfielder", "Midfielder", "Midfielder", "Attacker", "Attacker", "Attacker"};
    private String uid;

    @Before
    public void setUp() {
        reset();
        uid = signIn("fantasy-user");
        setDocument("users", uid, "totalBalance", 10000.0, "budget", 100L);
        setNode("stakes/s1/amount", 1000);
        setNode("settings/status", "open");
    }

    /**
     * Writes one active player under players/key. The price is in millions, as "Budget: 80M" after
     * four 5M picks from 100 shows.
     */
    private static void player(String key, String name, String team, String position, int price) {
        setNode("players/" + key, map("name", name, "team", team, "position", position, "price", price, "status", "active"));
    }

    /** Fifteen active players at 5M, by position, no more than three from one team. */
    private static void squad() {
        // Teams are assigned as T(i mod 6), which puts 3, 3, 3, 2, 2 and 2 players in T0 to T5,
        // within the three-per-team limit. At 5M each, the fifteen players cost 75 of the 100
        // budget. Player 14 lands in T2.
        for (int i = 0; i < SQUAD.length; i++) player("p" + i, SQUAD[i] + " " + i, "T" + (i % 6), SQUAD[i], 5);
    }

    /**
     * Same order as SQUAD, so slots[i] expects a player of position SQUAD[i].
     */
    private static Button[] slots(FantasyActivity activity) {
        return new Button[]{activity.goalkeeper1Button, activity.goalkeeper2Button,
                activity.defender1Button, activity.defender2Button, activity.defender3Button, activity.defender4Button, activity.defender5Button,
                activity.midfielder1Button, activity.midfielder2Button, activity.midfielder3Button, activity.midfielder4Button, activity.midfielder5Button,
                activity.forward1Button, activity.forward2Button, activity.forward3Button};
    }

    /** Opens the slot's picker and takes the first player offered. */
    private static void pick(Button slot) {
        // Each idle lets the picker open, and then lets the choice of item 0 be applied, before
        // the next call.
        slot.performClick();
        idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        idle();
    }

    /**
     * Fills the first count slots in order. With a count of 14, the third attacker slot stays
     * empty.
     */
    private static void pickSquad(FantasyActivity activity, int count) {
        for (int i = 0; i < count; i++) pick(slots(activity)[i]);
    }

    private static void chooseStake(FantasyActivity activity) {
        activity.chooseStakeButton.performClick();
        idle();
        // Takes the first stake offered, which is the single 1000 stake seeded in setUp.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        idle();
    }

    private static void submit(FantasyActivity activity) {
        activity.submitButton.performClick();
        idle();
    }

    @Test
    public void fullSquadWithAStakeIsSubmittedAndPaid() {
        squad();
        FantasyActivity activity = start(FantasyActivity.class);
        pickSquad(activity, 15);
        chooseStake(activity);
        submit(activity);

        // 10000 minus the 1000 stake leaves 9000. The stake is stored as the string "1000".
        assertEquals(9000.0, document("users", uid).getDouble("totalBalance"), 0);
        DataSnapshot team = node("submittedTeams/" + uid).getChildren().iterator().next();
        assertEquals("1000", team.child("stake").getValue(String.class));
        // Player 0 becomes the starting goalkeeper and four defenders start. Player 14, the third
        // attacker, is stored as a substitute.
        assertEquals("Goalkeeper 0 - T0 - 5M", team.child("StartingXI/Goalkeeper").getValue(String.class));
        assertEquals(4, team.child("StartingXI/Defenders").getValue(java.util.Map.class).size());
        assertEquals("Attacker 14 - T2 - 5M", team.child("Substitutes/Attacker").getValue(String.class));
        // The counter for the 1000 stake had no value before this test, so one submission leaves
        // it at 1.
        assertEquals(1L, (long) node("globalFantasyStats/stakes/1000/teams").getValue(Long.class));
        assertTrue(dialogText().contains("Team submitted successfully!"));
    }

    @Test
    public void playerOverTheBudgetLeftIsRefused() {
        // A single 120M player is over the 100M budget, so the pick is refused and nothing is
        // selected.
        player("star", "Aaron Star", "T9", "Goalkeeper", 120);
        FantasyActivity activity = start(FantasyActivity.class);
        pick(activity.goalkeeper1Button);

        assertTrue(dialogText().contains("Not enough budget."));
        assertTrue(activity.selectedPlayers.isEmpty());
    }

    @Test
    public void fourthPlayerFromOneTeamIsRefused() {
        for (int i = 1; i <= 4; i++) player("d" + i, "Defender " + i, "Same", "Defender", 5);
        FantasyActivity activity = start(FantasyActivity.class);
        // Slots 2 to 5 are the first four defender slots. The fourth pick from the same team is
        // refused, leaving three players.
        for (int i = 2; i <= 5; i++) pick(slots(activity)[i]);

        assertTrue(dialogText().contains("Maximum 3 players from one team allowed"));
        assertEquals(3, activity.selectedPlayers.size());
    }

    @Test
    public void refusedReplacementKeepsTheSlotsPlayer() {
        for (int i = 1; i <= 3; i++) player("d" + i, "Alpha " + i, "Same", "Defender", 5);
        player("b", "Bravo", "Other", "Defender", 5);
        player("c", "Charlie", "Same", "Defender", 5);
        FantasyActivity activity = start(FantasyActivity.class);
        for (int i = 2; i <= 5; i++) pick(slots(activity)[i]);
        activity.defender4Button.performClick();
        idle();
        // With three Alpha players of team Same already chosen, defender4's picker is reopened
        // while it holds Bravo. Item 1 is taken, and the refusal shows it would be a fourth player
        // from Same.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        idle();

        assertTrue(dialogText().contains("Maximum 3 players from one team allowed"));
        // The refused swap must keep Bravo in the selections, the slot name and the button, keep
        // the defender count at 4, and leave the budget at 100 - 4 x 5 = 80.
        assertTrue(activity.selectedPlayers.contains("Bravo - Other - 5M"));
        assertEquals("Bravo - Other - 5M", activity.defender4Name);
        assertEquals("Bravo", activity.defender4Button.getText().toString());
        assertEquals(4, activity.defenderCount);
        assertEquals("Budget: 80M", activity.budgetText.getText().toString());
    }

    @Test
    public void submittingNeedsFifteenPlayersAndAStake() {
        squad();
        FantasyActivity activity = start(FantasyActivity.class);
        pickSquad(activity, 14);
        // With fourteen players, the check for fifteen fires first. After the fifteenth pick, the
        // missing stake is caught, and neither attempt writes a team.
        submit(activity);
        assertTrue(dialogText().contains("Please select all 15 players."));

        pick(activity.forward3Button);
        submit(activity);
        assertTrue(dialogText().contains("Please choose a stake before submitting."));
        assertFalse(node("submittedTeams").exists());
    }

    @Test
    public void stakeAboveTheBalanceIsRefused() {
        squad();
        // A balance of 500 is under the 1000 stake. The refusal leaves the balance and
        // submittedTeams untouched and the submit button still enabled.
        setDocument("users", uid, "totalBalance", 500.0, "budget", 100L);
        FantasyActivity activity = start(FantasyActivity.class);
        pickSquad(activity, 15);
        chooseStake(activity);
        submit(activity);

        assertTrue(dialogText().contains("Insufficient balance for this stake."));
        assertEquals(500.0, document("users", uid).getDouble("totalBalance"), 0);
        assertFalse(node("submittedTeams").exists());
        assertTrue(activity.submitButton.isEnabled());
    }

    @Test
    public void upgradeTakes500ForBudget150AndFourPerTeam() {
        setDocument("users", uid, "totalBalance", 400.0, "budget", 100L);
        // With 400 the upgrade button is disabled. A second activity is started after the balance
        // becomes 900 so that it reads the new value.
        assertFalse(start(FantasyActivity.class).upgradeBudgetButton.isEnabled());

        FirebaseFirestore.getInstance().collection("users").document(uid).update("totalBalance", 900.0);
        for (int i = 1; i <= 4; i++) player("d" + i, "Defender " + i, "Same", "Defender", 5);
        FantasyActivity activity = start(FantasyActivity.class);
        assertTrue(activity.upgradeBudgetButton.isEnabled());
        activity.upgradeBudgetButton.performClick();
        idle();

        // The upgrade costs 500 (900 to 400) and sets the budget to 150. Afterwards, four players
        // of one team are accepted where three were the limit.
        assertEquals(150L, (long) document("users", uid).getLong("budget"));
        assertEquals(400.0, document("users", uid).getDouble("totalBalance"), 0);
        assertTrue(dialogText().contains("Budget upgraded successfully."));
        for (int i = 2; i <= 5; i++) pick(slots(activity)[i]);
        assertEquals(4, activity.selectedPlayers.size());
    }

    @Test
    public void deadlineShowsTheAdminMessageAndOkCloses() {
        setNode("settings", map("status", "deadline", "message", "Closed for the weekend"));
        FantasyActivity activity = start(FantasyActivity.class);
        // A deadline status shows the message from settings, and its OK button finishes the
        // activity.
        assertTrue(dialogText().contains("Closed for the weekend"));

        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closedScreenHearsNoMorePlayers() {
        squad();
        // setup takes the activity to resumed. After pause, stop and destroy, a goalkeeper written
        // later must not reach the list, which stays at the two from squad().
        ActivityController<FantasyActivity> controller = Robolectric.buildActivity(FantasyActivity.class).setup();
        idle();
        controller.pause().stop().destroy();
        player("late", "Late Keeper", "T9", "Goalkeeper", 5);
        idle();

        assertEquals(2, controller.get().goalkeepers.size());
    }
}

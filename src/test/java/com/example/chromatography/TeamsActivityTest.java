/*
 * Drives TeamsActivity under Robolectric and checks the card it shows for a team the signed-in
 * user has submitted. Each test clears the in-process Firebase data, signs in and writes a players
 * node that holds each player's position, onPitch flag and points. submitTeam writes the stake's
 * team count and one submission under the user's uid before the screen starts. card then forces a
 * layout pass and reads back the bound view holder.
 */
package com.example.chromatography;

import static com.example.chromatography.TestSupport.*;
import static org.junit.Assert.*;

import android.graphics.Color;
import android.view.View;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TeamsActivityTest {
    /**
     * Set in setUp from signIn, and used by submitTeam as the key the submission is stored under.
     */
    private String uid;

    @Before
    public void setUp() {
        // Runs first, so no user, data or listener from an earlier test reaches this one.
        reset();
        uid = signIn("teams-user");
        // The card takes each player's points from this node. Keeper B is onPitch and Keeper A is
        // not, and the expected card lists them the other way round from the submission.
        setNode("players", map(
                "p1", map("name", "Keeper A", "position", "Goalkeeper", "onPitch", false, "points", 2),
                "p2", map("name", "Keeper B", "position", "Goalkeeper", "onPitch", true, "points", 6),
                "p3", map("name", "Zed Defender", "position", "Defender", "onPitch", true, "points", 3),
                "p4", map("name", "Bench Defender", "position", "Defender", "onPitch", true, "points", 1),
                "p5", map("name", "Mid A", "position", "Midfielder", "onPitch", true, "points", 4.5),
                "p6", map("name", "Att A", "position", "Attacker", "onPitch", true, "points", 5)));
    }

    private void submitTeam(String stake, String message, int teamsAtStake) {
        // The team count for the stake decides the payout line: 10 shows it in the first test, and
        // 9 hides it in the second.
        setNode("globalFantasyStats/stakes/" + stake + "/teams", teamsAtStake);
        // push gives the submission a new key under the uid. Each player string begins with the
        // name the card shows and matches against the players node.
        FirebaseDatabase.getInstance().getReference("submittedTeams").child(uid).push().setValue(map("stake", stake, "message", message, "rank", 1,
                "StartingXI", map("Goalkeeper", "Keeper A - T1 - 5M", "Attackers", map("att1", "Att A - T4 - 5M"),
                        "Defenders", map("def1", "Zed Defender - T2 - 5M"), "Midfielders", map("mid1", "Mid A - T3 - 5M")),
                "Substitutes", map("Defender", "Bench Defender - T2 - 5M", "Goalkeeper", "Keeper B - T1 - 5M")));
    }

    private static TeamAdapter.TeamViewHolder card(TeamsActivity activity, int position) {
        // RecyclerView binds no view holders until it is measured and laid out, so without this
        // findViewHolderForAdapterPosition would give null. The 20000 px height leaves room for
        // every card.
        activity.teamList.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        activity.teamList.layout(0, 0, 1080, 20000);
        return (TeamAdapter.TeamViewHolder) activity.teamList.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void submittedTeamShowsItsRatedStartersAndPayout() {
        // Stake 1000 with 10 teams at stake, so a payout line is expected.
        submitTeam("1000", "Congratulations, you won!", 10);
        TeamsActivity activity = start(TeamsActivity.class);
        TeamAdapter.TeamViewHolder card = card(activity, 0);

        assertEquals("Team 1", card.teamLabel.getText().toString());
        assertEquals("Rank: 1", card.rankText.getText().toString());
        assertEquals("Stake: 1000", card.stakeText.getText().toString());
        assertEquals("Congratulations, you won!", card.messageText.getText().toString());
        // The starters come first and then the substitutes, each name followed by its points from
        // the players node rather than the price in the submission.
        assertEquals("STARTING XI\n----------------\n"
                + "Keeper B .... 6⭐ rating\nZed Defender .... 3⭐ rating\nMid A .... 4.5⭐ rating\nAtt A .... 5⭐ rating\n"
                + "\nSUBSTITUTES\n----------------\n"
                + "Keeper A .... 2⭐ rating\nBench Defender .... 1⭐ rating\n", card.playersText.getText().toString());
        assertEquals("Total Rating: 18", card.totalRatingText.getText().toString());
        assertEquals("Rank 1 Payout: 2700.00", card.expectedPayText.getText().toString());
        // Light green is expected for this winning message. The next test expects light red for a
        // loss.
        assertEquals(Color.parseColor("#C8E6C9"), card.cardView.getCardBackgroundColor().getDefaultColor());
    }

    @Test
    public void underTenTeamsThereIsNoPayoutAndALossIsRed() {
        submitTeam("500", "Better luck next game", 9);
        TeamAdapter.TeamViewHolder card = card(start(TeamsActivity.class), 0);

        // With 9 teams, one fewer than the 10 in the first test, the payout line is hidden rather
        // than left empty.
        assertEquals(View.GONE, card.expectedPayText.getVisibility());
        assertEquals(Color.parseColor("#FFCDD2"), card.cardView.getCardBackgroundColor().getDefaultColor());
    }

    @Test
    public void withoutASignedInUserTheScreenCloses() {
        // Signs out the user from setUp, so the screen starts with no current user.
        FirebaseAuth.getInstance().signOut();

        assertTrue(start(TeamsActivity.class).isFinishing());
    }
}

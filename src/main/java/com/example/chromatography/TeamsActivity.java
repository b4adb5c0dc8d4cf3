/*
 * Shows the signed-in user's submitted fantasy teams, each with its lineup after automatic
 * substitutions, its total rating and any expected payout. On creation it reads the user's teams
 * once. For each team it collects the player ids from the starting and substitute branches, reads
 * all players, swaps off-pitch starters for matching on-pitch substitutes, totals the starters'
 * points and sorts both lists. It then reads the stake's team count to work out a payout, and at
 * the end appends one map per team to the list it shares with the adapter. Without a signed-in
 * user the screen closes at once.
 */
package com.example.chromatography;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class TeamsActivity extends AppCompatActivity {

    public RecyclerView teamList;
    /**
     * Shared by reference with the adapter. Each entry is a HashMap holding rank, stake, message,
     * startingXI, substitutes, totalPoints and expectedPay, and entries are added only from the
     * payout callback.
     */
    public final ArrayList teams = new ArrayList<>();
    public DatabaseReference submittedTeamsRef;
    public DatabaseReference statsRef;
    public TeamAdapter adapter;
    public DatabaseReference playersRef;
    public FirebaseUser currentUser;

    /**
     * Lets the payout step, which may wait for a database read, finish building a team's row with
     * whatever pay it settles on.
     */
    public interface PayCallback {
        void onResult(double pay);
    }

    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(AppResources.layout.activity_teams);

        teamList = findViewById(AppResources.id.recyclerTeams);

        teamList.setLayoutManager(new LinearLayoutManager(this));

        // The adapter is created before any data arrives and shows an empty list until teams are
        // appended.
        adapter = new TeamAdapter(this, teams);

        teamList.setAdapter(adapter);

        currentUser = FirebaseAuth.getInstance().getCurrentUser();

        // Returning here also skips creating the references, which are used only after this point.
        if (currentUser == null) {
            finish();
            return;
        }
        submittedTeamsRef = FirebaseDatabase.getInstance()
                .getReference("submittedTeams");

        statsRef = FirebaseDatabase.getInstance()
                .getReference("globalFantasyStats");

        playersRef =
                FirebaseDatabase.getInstance()
                        .getReference("players");

        submittedTeamsRef
                .child(currentUser.getUid())
                .addListenerForSingleValueEvent(
                        new ValueEventListener() {

                            @Override
                            public void onDataChange(
                                    DataSnapshot snapshot) {

                                // The list is cleared here, but rows are added later by nested
                                // callbacks, so it fills one team at a time as each chain of reads
                                // completes.
                                teams.clear();

                                for (DataSnapshot teamSnap : snapshot.getChildren()) {

                                    String stake =
                                            teamSnap.child("stake")
                                                    .getValue(String.class);

                                    String message =
                                            teamSnap.child("message")
                                                    .getValue(String.class);

                                    // Rank is read as Long, the database's whole-number type, and
                                    // narrowed to int; a missing rank becomes 0.
                                    Long rankValue =
                                            teamSnap.child("rank")
                                                    .getValue(Long.class);

                                    int rank =
                                            rankValue != null
                                                    ? rankValue.intValue()
                                                    : 0;

                                    ArrayList startingXIIds = new ArrayList<>();
                                    ArrayList substituteIds = new ArrayList<>();

                                    // The branch names are capitalised here. collectNames walks
                                    // any nesting below each branch and keeps only the part of
                                    // each value before the first " - ".
                                    collectNames(teamSnap.child("StartingXI"), startingXIIds);
                                    collectNames(teamSnap.child("Substitutes"), substituteIds);

                                    // The whole players node is read once per team, so a user with
                                    // three teams causes three full reads.
                                    playersRef.addListenerForSingleValueEvent(
                                            new ValueEventListener() {

                                                @Override
                                                public void onDataChange(
                                                        DataSnapshot playerSnapshot) {

                                                    ArrayList players = new ArrayList<>();

                                                    for (DataSnapshot playerSnap : playerSnapshot.getChildren()) {

                                                        String name = playerSnap.child("name").getValue(String.class);

                                                        String position = playerSnap.child("position").getValue(String.class);

                                                        Boolean onPitch = playerSnap.child("onPitch").getValue(Boolean.class);

                                                        // Points arrive as Long when the stored value is
                                                        // whole and as Double otherwise; any other type, or
                                                        // a missing value, counts as 0.
                                                        Object rawPoints = playerSnap.child("points").getValue();

                                                        double pointsValue = 0;

                                                        if (rawPoints instanceof Long)
                                                            pointsValue = ((Long) rawPoints).doubleValue();
                                                        else if (rawPoints instanceof Double)
                                                            pointsValue = (Double) rawPoints;

                                                        // Players without a name are dropped, since all
                                                        // lookups match on name; a missing onPitch counts as
                                                        // off the pitch.
                                                        if (name != null) {

                                                            boolean pitchStatus =
                                                                    onPitch != null && onPitch;

                                                            players.add(
                                                                    new Player(
                                                                            name,
                                                                            position,
                                                                            pitchStatus,
                                                                            pointsValue
                                                                    )
                                                            );
                                                        }
                                                    }

                                                    ArrayList startingXI =
                                                            new ArrayList<>();

                                                    ArrayList substitutes =
                                                            new ArrayList<>();

                                                    // Only players who end up in the starting list add
                                                    // to this total; substitutes never do.
                                                    double totalPoints = 0;

                                                    /* ---------------- STARTING XI ---------------- */

                                                    for (String startId : (ArrayList<String>) startingXIIds) {

                                                        // Ids are matched against player names, ignoring
                                                        // case. An id with no matching player is skipped,
                                                        // which leaves fewer starters than ids.
                                                        Player startPlayer =
                                                                findPlayer(startId, players);

                                                        if (startPlayer == null) continue;

                                                        // A starter who is off the pitch is swapped for the first
                                                        // unused substitute on the pitch with the same goalkeeper role
                                                        if (!startPlayer.onPitch) {

                                                            Player replacementPlayer = null;

                                                            for (String subId : (ArrayList<String>) substituteIds) {

                                                                Player subPlayer =
                                                                        findPlayer(subId, players);

                                                                // A substitute cannot replace anyone if it is
                                                                // unknown, off the pitch, already promoted into the
                                                                // starting list, or has no position.
                                                                if (subPlayer == null) continue;

                                                                if (!subPlayer.onPitch) continue;

                                                                if (containsPlayer(startingXI, subPlayer))
                                                                    continue;

                                                                if (startPlayer.position == null || subPlayer.position == null)
                                                                    continue;

                                                                // Goalkeepers replace only goalkeepers, and outfield
                                                                // players replace only outfield players, whatever
                                                                // their position. For example, an off-pitch defender
                                                                // can be replaced by an on-pitch forward but not by
                                                                // an on-pitch goalkeeper.
                                                                boolean startGK =
                                                                        startPlayer.position.equalsIgnoreCase("Goalkeeper");

                                                                boolean subGK =
                                                                        subPlayer.position.equalsIgnoreCase("Goalkeeper");

                                                                if (startGK && !subGK)
                                                                    continue;

                                                                if (!startGK && subGK)
                                                                    continue;

                                                                // The first suitable substitute in stored order
                                                                // wins, so the order of the Substitutes branch sets
                                                                // priority.
                                                                replacementPlayer = subPlayer;
                                                                break;
                                                            }

                                                            // The displaced starter moves to the substitutes
                                                            // list. If no substitute qualifies, the off-pitch
                                                            // starter stays in the starting list and still
                                                            // scores.
                                                            if (replacementPlayer != null) {

                                                                if (!containsPlayer(substitutes, startPlayer)) substitutes.add(startPlayer);

                                                                startPlayer = replacementPlayer;
                                                            }
                                                        }

                                                        // Matching by name keeps a repeated id from adding
                                                        // the same player, or its points, twice.
                                                        if (!containsPlayer(startingXI, startPlayer)) {

                                                            startingXI.add(startPlayer);

                                                            totalPoints += startPlayer.points;
                                                        }
                                                    }

                                                    /* ---------------- ADD LEFTOVER SUBSTITUTES ---------------- */

                                                    for (String subId : (ArrayList<String>) substituteIds) {

                                                        Player subPlayer =
                                                                findPlayer(subId, players);

                                                        if (subPlayer == null)
                                                            continue;

                                                        // Any substitute not already in either list is
                                                        // appended, so each known substitute appears once,
                                                        // whether on the pitch or not.
                                                        if (!containsPlayer(startingXI, subPlayer) && !containsPlayer(substitutes, subPlayer))

                                                            substitutes.add(subPlayer);
                                                    }

                                                    /* ---------------- SORT ---------------- */

                                                    Collections.sort(
                                                            startingXI,
                                                            new FantasyComparator(TeamsActivity.this, 1)
                                                    );

                                                    // Both lists are sorted by a FantasyComparator built
                                                    // with this activity and 1. This happens after the
                                                    // points were totalled, so the order never affects
                                                    // the total.
                                                    Collections.sort(
                                                            substitutes,
                                                            new FantasyComparator(TeamsActivity.this, 1)
                                                    );

                                                    /* ---------------- DISPLAY ---------------- */

                                                    ArrayList starters = new ArrayList<>();

                                                    // Each line holds the name, " .... ", the player's
                                                    // formatted points and a rating marker; these
                                                    // strings are what the adapter prints under its
                                                    // headings.
                                                    for (Player player : (ArrayList<Player>) startingXI)
                                                        starters.add(
                                                                player.name
                                                                        + " .... "
                                                                        + player.getFormattedPoints()
                                                                        + "⭐ rating"
                                                        );

                                                    ArrayList subsList = new ArrayList<>();

                                                    for (Player player : (ArrayList<Player>) substitutes)
                                                        subsList.add(
                                                                player.name
                                                                        + " .... "
                                                                        + player.getFormattedPoints()
                                                                        + "⭐ rating"
                                                        );

                                                    // Copied into a final local so the anonymous
                                                    // callback below can capture it, since totalPoints
                                                    // is reassigned in the loop.
                                                    final double teamPoints = totalPoints;

                                                    // Builds and appends the team's row once the pay is
                                                    // known; each path below calls it once, so each team
                                                    // yields one row.
                                                    PayCallback payCallback = new PayCallback() {
                                                        @Override
                                                        public void onResult(double pay) {
                                                            HashMap item = new HashMap<>();
                                                            item.put("rank", rank);
                                                            item.put("stake", stake);
                                                            item.put("message", message);
                                                            item.put("startingXI", starters);
                                                            item.put("substitutes", subsList);
                                                            // Stored as a double; the adapter reads it as a
                                                            // Number and drops the fraction.
                                                            item.put("totalPoints", teamPoints);
                                                            item.put("expectedPay", pay);
                                                            teams.add(item);
                                                            // A full refresh is signalled after each append,
                                                            // since rows arrive one by one from separate
                                                            // callbacks.
                                                            adapter.notifyDataSetChanged();
                                                        }
                                                    };

                                                    // A missing or empty stake skips the lookup and
                                                    // gives a pay of 0.
                                                    if (stake != null && !stake.isEmpty()) {
                                                        statsRef.child("stakes").child(stake).addListenerForSingleValueEvent(new ValueEventListener() {
                                                            @Override
                                                            public void onDataChange(DataSnapshot stakeSnap) {
                                                                Long userCount = stakeSnap.child("teams").getValue(Long.class);
                                                                // A payout is only offered once at least 10 teams joined this stake
                                                                if (userCount != null && userCount >= 10) {
                                                                    // The stake text must be numeric, or parseDouble
                                                                    // throws. Example: a stake of 1000 with 20 teams
                                                                    // gives 1000 × 20 × 0.9 = 18000, and this row's pay
                                                                    // is 30% of that, 5400. With 9 teams the pay would
                                                                    // be 0.
                                                                    double stakeValue = Double.parseDouble(stake);
                                                                    double expectedValue = stakeValue * userCount * 0.9;
                                                                    double myCut = expectedValue * 0.3;
                                                                    payCallback.onResult(myCut);
                                                                } else {
                                                                    payCallback.onResult(0.0);
                                                                }
                                                            }

                                                            @Override
                                                            public void onCancelled(DatabaseError error) {
                                                                // A cancelled stake read still produces the team's
                                                                // row, with a pay of 0.
                                                                payCallback.onResult(0.0);
                                                            }
                                                        });
                                                    } else payCallback.onResult(0.0);
                                                }

                                                @Override
                                                public void onCancelled(
                                                        DatabaseError error) {
                                                    // When the players read fails, this team's row is
                                                    // never added; only this toast appears.
                                                    Toast.makeText(TeamsActivity.this, "Failed to load players.", Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                    );
                                }
                            }

                            // A failed read of the user's teams leaves the list empty and shows no
                            // message.
                            @Override
                            public void onCancelled(
                                    DatabaseError error) {
                            }
                        }
                );
    }
    /**
     * Linear search by name, ignoring case, returning the first match or null; if two players
     * share a name, only the first is ever found. Player names are never null here because
     * nameless players are dropped while loading.
     */
    public static Player findPlayer(String name, ArrayList players) {

        for (Player player : (ArrayList<Player>) players)

            if (player.name.equalsIgnoreCase(name))
                return player;

        return null;
    }

    /**
     * Membership is by name, ignoring case, not by object identity, so two Player objects with the
     * same name count as one player.
     */
    public static boolean containsPlayer(
            ArrayList players,
            Player target) {

        for (Player player : (ArrayList<Player>) players)

            if (player.name.equalsIgnoreCase(target.name))
                return true;

        return false;
    }
    /**
     * Depth-first walk: any child with children is descended into, and each leaf string adds the
     * text before its first " - ". So "Name - Club" adds "Name", a value without the separator is
     * kept whole, and a null leaf adds nothing.
     */
    public static void collectNames(DataSnapshot parent, ArrayList names) {

        for (DataSnapshot child : parent.getChildren()) {

            if (child.hasChildren()) {

                collectNames(child, names);

            } else {

                String value = child.getValue(String.class);

                if (value != null) {

                    String[] parts = value.split(" - ");

                    names.add(parts[0]);
                }
            }
        }
    }

    public static final int defaultCode;

    static {
        defaultCode = 0;
    }

    /**
     * Maps a position name, ignoring case, to a sort rank: goalkeeper 1, defender 2, midfielder 3,
     * and forward, striker or attacker 4. Null or any other text gives 5; for example "MidFielder"
     * gives 3.
     */
    public static int positionCode(String position) {

        // Null is handled before toLowerCase, which would throw on it.
        if (position == null) return 5;

        switch (position.toLowerCase()) {

            case "goalkeeper":
                return 1;

            case "defender":
                return 2;

            case "midfielder":
                return 3;

            case "forward":
            case "striker":
            case "attacker":
                return 4;

            default:
                return 5;
        }
    }

}

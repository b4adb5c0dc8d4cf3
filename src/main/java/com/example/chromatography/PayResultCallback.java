/*
 * Receives the computed expected pay for a team entry and appends a row map to the owning
 * TeamsActivity's team list. The row combines the pay with the stake, message, rank, lineups and
 * points captured at construction, and the adapter is then told to redraw.
 */
package com.example.chromatography;

import java.util.ArrayList;
import java.util.HashMap;

public final class PayResultCallback implements TeamsActivity.PayCallback {
    public final TeamsActivity owner;
    public final String stake;
    public final String message;
    public final int rank;
    public final ArrayList startingXI;
    public final ArrayList substitutes;
    public final double totalPoints;

    public PayResultCallback(TeamsActivity owner, String stake, String message, int rank, ArrayList startingXI, ArrayList substitutes, double totalPoints) {
        this.owner = owner;
        this.stake = stake;
        this.message = message;
        this.rank = rank;
        this.startingXI = startingXI;
        this.substitutes = substitutes;
        this.totalPoints = totalPoints;
    }

    @Override
    public final void onResult(double pay) {
        TeamsActivity teamsActivity = this.owner;
        HashMap hashMap = new HashMap();
        hashMap.put("stake", this.stake);
        hashMap.put("message", this.message);
        hashMap.put("rank", this.rank);
        hashMap.put("expectedPay", pay);
        hashMap.put("startingXI", this.startingXI);
        hashMap.put("substitutes", this.substitutes);
        hashMap.put("totalPoints", this.totalPoints);
        teamsActivity.teams.add(hashMap);
        teamsActivity.adapter.notifyDataSetChanged();
    }
}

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

    public PayResultCallback(TeamsActivity teamsActivity, String str, String str2, int i, ArrayList arrayList, ArrayList arrayList2, double d) {
        this.owner = teamsActivity;
        this.stake = str;
        this.message = str2;
        this.rank = i;
        this.startingXI = arrayList;
        this.substitutes = arrayList2;
        this.totalPoints = d;
    }

    @Override
    public final void onResult(double d) {
        TeamsActivity teamsActivity = this.owner;
        teamsActivity.getClass();
        HashMap hashMap = new HashMap();
        hashMap.put("stake", this.stake);
        hashMap.put("message", this.message);
        hashMap.put("rank", this.rank);
        hashMap.put("expectedPay", d);
        hashMap.put("startingXI", this.startingXI);
        hashMap.put("substitutes", this.substitutes);
        hashMap.put("totalPoints", this.totalPoints);
        teamsActivity.teams.add(hashMap);
        teamsActivity.adapter.notifyDataSetChanged();
    }
}

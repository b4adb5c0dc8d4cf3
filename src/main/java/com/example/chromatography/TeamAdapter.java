/*
 * Binds each team, held as a string-keyed map, to a card in a RecyclerView. Each value is read
 * defensively: a missing stake or message becomes empty text, a missing rank, points or pay
 * becomes zero, and a missing player list is skipped. The two player lists are joined into one
 * text block under STARTING XI and SUBSTITUTES headings. The card's colour follows words found in
 * the message.
 */
package com.example.chromatography;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;

import java.util.ArrayList;
import java.util.HashMap;

public class TeamAdapter extends RecyclerView.Adapter {

    public final Context context;
    /**
     * The caller's list is kept as passed, so the caller's later changes show once it notifies
     * this adapter.
     */
    public final ArrayList items;

    public TeamAdapter(Context context, ArrayList<HashMap<String, Object>> items) {
        this.context = context;
        this.items = items;
    }

    public TeamViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(AppResources.layout.team_item, parent, false);

        return new TeamViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // RecyclerView calls this untyped overload, and it forwards to the typed one; that relies
        // on every holder coming from onCreateViewHolder.
        onBindViewHolder((TeamViewHolder) holder, position);
    }

    public void onBindViewHolder(TeamViewHolder holder, int position) {

        HashMap map = (HashMap) items.get(position);

        String stake = map.get("stake") != null ? String.valueOf(map.get("stake")) : "";
        String message = map.get("message") != null ? String.valueOf(map.get("message")) : "";

        // Rank and total points may be stored as any Number, such as a Double, and are truncated
        // to int, so 17.8 points show as 17.
        int rank = map.get("rank") != null
                ? ((Number) map.get("rank")).intValue()
                : 0;

        int totalPoints = map.get("totalPoints") != null
                ? ((Number) map.get("totalPoints")).intValue()
                : 0;

        ArrayList startingXI = (ArrayList) map.get("startingXI");

        ArrayList substitutes = (ArrayList) map.get("substitutes");
        double pay = (map.get("expectedPay") != null) ? ((Number) map.get("expectedPay")).doubleValue() : 0.0;
        TextView txtPay = holder.expectedPayText;

        // Zero or negative pay hides the payout line entirely; a pay of 1350 shows Rank 1 Payout:
        // 1350.00.
        if (pay > 0) {
            txtPay.setVisibility(View.VISIBLE);
            txtPay.setText("Rank 1 Payout: " + String.format("%.2f", pay));
        } else {
            txtPay.setVisibility(View.GONE);
        }
        // The label comes from the list position, so the first item is Team 1 and the numbers
        // change if the list is reordered.
        holder.teamLabel.setText("Team " + (position + 1));
        holder.rankText.setText("Rank: " + rank);
        holder.stakeText.setText("Stake: " + stake);
        holder.messageText.setText(message);

        holder.totalRatingText.setText("Total Rating: " + totalPoints);

        StringBuilder players = new StringBuilder();

        players.append("STARTING XI\n");
        players.append("----------------\n");

        if (startingXI != null) {
            // Each entry is cast to String, so the lists must hold text only.
            for (Object p : startingXI)
                players.append((String) p).append("\n");
        }

        players.append("\nSUBSTITUTES\n");
        players.append("----------------\n");

        if (substitutes != null) {
            for (Object p : substitutes)
                players.append((String) p).append("\n");
        }

        holder.playersText.setText(players.toString());

        // Card background logic
        if (message.toLowerCase().contains("congratulations"))
            holder.cardView.setCardBackgroundColor(Color.parseColor("#C8E6C9")); // green

        else if (message.toLowerCase().contains("better luck next game"))
            holder.cardView.setCardBackgroundColor(Color.parseColor("#FFCDD2")); // red

        else
            holder.cardView.setCardBackgroundColor(Color.WHITE);
    }

    public int getItemCount() {
        // Reads the current size of the shared list each time it is called.
        return items.size();
    }

    /**
     * Looks up the views of the team_item layout once per holder, so binding does not search the
     * view tree again.
     */
    public static class TeamViewHolder extends RecyclerView.ViewHolder {

        public final TextView teamLabel;
        public final TextView rankText;
        public final TextView stakeText;
        public final TextView messageText;
        public final TextView expectedPayText;
        public final TextView playersText;
        public final TextView totalRatingText;
        public final MaterialCardView cardView;

        public TeamViewHolder(View itemView) {
            super(itemView);

            teamLabel = itemView.findViewById(AppResources.id.txtTeam);
            rankText = itemView.findViewById(AppResources.id.txtRank);
            stakeText = itemView.findViewById(AppResources.id.txtStake);
            messageText = itemView.findViewById(AppResources.id.txtMessage);
            expectedPayText = itemView.findViewById(AppResources.id.txtExpectedPay);
            playersText = itemView.findViewById(AppResources.id.txtPlayers);
            totalRatingText = itemView.findViewById(AppResources.id.txtTotal);
            cardView = itemView.findViewById(AppResources.id.cardView);
        }
    }
}

/*
 * Orders lists in two ways chosen by action code. Code 0 sorts player names by their price in
 * FantasyActivity's playerPrices, highest first. Any other code sorts Player objects by position
 * code and then by name.
 */
package com.example.chromatography;

import java.util.Comparator;

public final class FantasyComparator implements Comparator {
    private final Object owner;
    private final int action;

    public FantasyComparator(Object owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public int compare(Object first, Object second) {
        int action = this.action;
        Object owner = this.owner;
        switch (action) {
            case 0:
                String name1 = (String) first;
                String name2 = (String) second;
                FantasyActivity fantasyActivity = (FantasyActivity) owner;

                Integer price1 = (Integer) fantasyActivity.playerPrices.get(name1);
                Integer price2 = (Integer) fantasyActivity.playerPrices.get(name2);

                // A name with no price counts as 0, so it sorts after any name with a positive
                // price. Example: prices 8 and 12 give 12.compareTo(8) > 0, which places the 12
                // first.
                if (price1 == null) price1 = 0;
                if (price2 == null) price2 = 0;

                return price2.compareTo(price1);

            default:
                Player player1 = (Player) first;
                Player player2 = (Player) second;
                int positionCode1 = TeamsActivity.positionCode(player1.position);
                int positionCode2 = TeamsActivity.positionCode(player2.position);
                // Lower position codes come first, and players sharing a code are ordered by name
                // ignoring case, so "alex" and "Ben" sort as alex, Ben.
                if (positionCode1 != positionCode2) {
                    return Integer.compare(positionCode1, positionCode2);
                } else {
                    return player1.name.compareToIgnoreCase(player2.name);
                }
        }
    }
}

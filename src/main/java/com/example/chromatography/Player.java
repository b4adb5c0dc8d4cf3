package com.example.chromatography;

/**
 * A player of a submitted team, with the points they earned in the current fixture.
 */
public final class Player {
    public final String name;
    public final String position;
    public final boolean onPitch;
    public final double points;

    public Player(String name, String position, boolean onPitch, double points) {
        this.name = name;
        this.position = position;
        this.onPitch = onPitch;
        this.points = points;
    }

    /**
     * The rating shown beside the player: whole points without decimals.
     */
    public String getFormattedPoints() {
        // Whole values drop the decimal, so 5.0 shows as 5 and 5.5 stays 5.5. NaN fails the
        // equality and prints as NaN.
        return points == Math.rint(points) ? String.valueOf((long) points) : String.valueOf(points);
    }
}

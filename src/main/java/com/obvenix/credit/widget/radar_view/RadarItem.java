/*
 * Holds one radar axis's name, icon resource id and score; RadarView clamps the score to 0..100
 * when drawing and skips the icon when the id is 0.
 */
package com.obvenix.credit.widget.radar_view;

/**
 * One axis of the radar: its name, its icon and its score (0..100).
 */
public class RadarItem {
    private String name;
    private int iconResId;
    private int score;

    public RadarItem(String name, int iconResId, int score) {
        this.name = name;
        this.iconResId = iconResId;
        this.score = score;
    }

    public String getName() {
        return name;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getScore() {
        return score;
    }
}

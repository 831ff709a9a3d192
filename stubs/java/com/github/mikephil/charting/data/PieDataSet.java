/*
 * Stand-in for the MPAndroidChart library: the slices of a pie and their colours, given as
 * colours or as colour resources resolved through a Context; the label is not drawn.
 */
package com.github.mikephil.charting.data;

import android.content.Context;

import java.util.List;

public class PieDataSet {
    private final List<PieEntry> entries;
    private int[] colors = {0xFF8CEAFF};

    public PieDataSet(List<PieEntry> entries, String label) {
        this.entries = entries;
    }

    public void setColors(int[] colors) {
        this.colors = colors;
    }

    public void setColors(int[] colorResources, Context context) {
        colors = new int[colorResources.length];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = context.getResources().getColor(colorResources[i]);
        }
    }

    public List<PieEntry> getEntries() {
        return entries;
    }

    public int getColor(int index) {
        return colors[index % colors.length];
    }
}

/*
 * Stand-in for the vdesmet calendar library: the category colours and the count shown in a day.
 */
package com.vdesmet.lib.calendar;

public class ReturnType {
    public final int[] colors;
    public final int count;

    public ReturnType(int[] colors, int count) {
        this.colors = colors;
        this.count = count;
    }
}

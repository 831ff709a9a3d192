/*
 * Stand-in for the MPAndroidChart library: whether the chart's description shows; the stand-in
 * has no description text to draw.
 */
package com.github.mikephil.charting.components;

public class Description {
    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}

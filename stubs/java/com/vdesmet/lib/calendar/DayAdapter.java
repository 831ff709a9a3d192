/*
 * Stand-in for the vdesmet calendar library, which no registry serves: what the app tells the
 * CalendarView about each day (millis at local midnight) and weekday header.
 */
package com.vdesmet.lib.calendar;

import android.widget.TextView;

public interface DayAdapter {
    ReturnType getCategoryColors(long millis);

    boolean isDayEnabled(long millis);

    void updateTextView(TextView view, long millis);

    void updateHeaderTextView(TextView view, int day);
}

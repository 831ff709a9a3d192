/*
 * Stand-in for the vdesmet calendar library: a tap on an enabled day.
 */
package com.vdesmet.lib.calendar;

public interface OnDayClickListener {
    void onDayClick(long dayInMillis);
}

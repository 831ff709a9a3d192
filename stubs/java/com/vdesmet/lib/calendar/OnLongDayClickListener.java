/*
 * Stand-in for the vdesmet calendar library: a long press on an enabled day, with its cell.
 */
package com.vdesmet.lib.calendar;

import android.view.View;

public interface OnLongDayClickListener {
    boolean onLongDayClick(long dayInMillis, View view);
}

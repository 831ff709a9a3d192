/*
 * Stand-in for the vdesmet calendar library, which no registry serves: draws the month of the
 * first valid day as weekday headers and one cell a day, week by week. Each cell shows the day's
 * number, a strip of its category colours and its count, all from the DayAdapter; days the
 * adapter disables are greyed and take no taps. A tap calls the day-click listener and a long
 * press the long-click listener, with the day's local-midnight millis.
 */
package com.vdesmet.lib.calendar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.util.Calendar;

public class CalendarView extends LinearLayout {
    private Calendar firstValidDay;
    private DayAdapter dayAdapter;
    private OnDayClickListener dayClickListener;
    private OnLongDayClickListener longDayClickListener;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setFirstValidDay(Calendar firstValidDay) {
        this.firstValidDay = (Calendar) firstValidDay.clone();
        showMonth();
    }

    public void setDayAdapter(DayAdapter dayAdapter) {
        this.dayAdapter = dayAdapter;
        showMonth();
    }

    public void setOnDayClickListener(OnDayClickListener listener) {
        dayClickListener = listener;
    }

    public void setLongOnDayClickListener(OnLongDayClickListener listener) {
        longDayClickListener = listener;
    }

    private void showMonth() {
        removeAllViews();
        if (firstValidDay == null || dayAdapter == null) {
            return;
        }
        Calendar day = (Calendar) firstValidDay.clone();
        day.set(Calendar.DAY_OF_MONTH, 1);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        int month = day.get(Calendar.MONTH);
        int firstDayOfWeek = day.getFirstDayOfWeek();

        LinearLayout header = addRow();
        String[] names = DateFormatSymbols.getInstance().getShortWeekdays();
        for (int i = 0; i < 7; i++) {
            int weekday = (firstDayOfWeek - 1 + i) % 7 + 1;
            TextView name = new TextView(getContext());
            name.setGravity(Gravity.CENTER);
            name.setText(names[weekday]);
            dayAdapter.updateHeaderTextView(name, weekday);
            header.addView(name, cellParams());
        }

        LinearLayout week = addRow();
        int blanks = (day.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek + 7) % 7;
        for (int i = 0; i < blanks; i++) {
            week.addView(new Space(getContext()), cellParams());
        }
        while (day.get(Calendar.MONTH) == month) {
            if (week.getChildCount() == 7) {
                week = addRow();
            }
            week.addView(dayCell(day.getTimeInMillis()), cellParams());
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        while (week.getChildCount() < 7) {
            week.addView(new Space(getContext()), cellParams());
        }
    }

    private LinearLayout addRow() {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return row;
    }

    private LayoutParams cellParams() {
        return new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
    }

    private View dayCell(final long millis) {
        final LinearLayout cell = new LinearLayout(getContext());
        cell.setOrientation(VERTICAL);
        cell.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = (int) (4 * getResources().getDisplayMetrics().density);
        cell.setPadding(padding, padding, padding, padding);

        TextView number = new TextView(getContext());
        number.setGravity(Gravity.CENTER);
        number.setText(String.valueOf(dayOfMonth(millis)));
        cell.addView(number, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        ReturnType categories = dayAdapter.getCategoryColors(millis);
        LinearLayout strip = new LinearLayout(getContext());
        for (int color : categories.colors) {
            View bar = new View(getContext());
            bar.setBackgroundColor(color);
            strip.addView(bar, new LayoutParams(0, padding, 1));
        }
        cell.addView(strip, new LayoutParams(LayoutParams.MATCH_PARENT, padding));

        TextView count = new TextView(getContext());
        count.setGravity(Gravity.CENTER);
        count.setTextSize(10);
        count.setText(categories.count > 0 ? String.valueOf(categories.count) : "");
        cell.addView(count, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        if (!dayAdapter.isDayEnabled(millis)) {
            number.setTextColor(Color.LTGRAY);
            cell.setEnabled(false);
            return cell;
        }
        dayAdapter.updateTextView(number, millis);
        cell.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dayClickListener != null) {
                    dayClickListener.onDayClick(millis);
                }
            }
        });
        cell.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return longDayClickListener != null && longDayClickListener.onLongDayClick(millis, cell);
            }
        });
        return cell;
    }

    private static int dayOfMonth(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar.get(Calendar.DAY_OF_MONTH);
    }
}

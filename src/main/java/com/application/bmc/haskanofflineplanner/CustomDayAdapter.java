/*
 * Supplies the calendar widget with data for each day. For a day it queries the local plan store
 * for that day's rows and maps each row's activity id to a name through the parallel act and
 * activityIds arrays. It then returns one distinct color per kind of activity found, plus the row
 * count. It also disables Sundays, highlights today's cell and styles the weekday headers. The
 * constructor must run first, since it fixes mToday and loads the preferences whose "empid" value
 * filters every query.
 */
package com.application.bmc.haskanofflineplanner;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.TextView;

import com.vdesmet.lib.calendar.DayAdapter;
import com.vdesmet.lib.calendar.ReturnType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

public class CustomDayAdapter implements DayAdapter {

    private static final int[][] CATEGORY_COLORS = new int[][]{
            null,
            null,
            null,
            new int[]{Color.BLUE},
            new int[]{Color.RED},
            new int[]{Color.GREEN, Color.RED},
            new int[]{Color.CYAN, Color.GREEN, Color.RED, Color.BLUE, Color.BLACK}
    };
    /**
     * Colors are chosen by comparing the looked-up activity name in getCategoryColors, so renaming
     * an entry in act needs the matching comparison there changed too.
     */
    int LeaveColor=Color.parseColor("#99CC00");
    int CallsColor = Color.parseColor("#33B5E5");
    int MarketingActivityColor = Color.parseColor("#3F5668");
    int MeetingColor = Color.parseColor("#AA66CC");
    int PublicHolidayColor = Color.parseColor("#ff6600");
    /**
     * act and activityIds are parallel lists: index i of one matches index i of the other, so id 7
     * sits at index 3 and gives "Leave". Keep both the same length and order.
     */
    String act[] = {"Select Activity", "Call", "Marketing Activity","Leave","Meeting", "Public Holiday"};
    List<String> activityList = Arrays.asList(act);
    Integer activityIds[] = {-1, 5, 6,7,8, 12};
    List<Integer> actIds = Arrays.asList(activityIds);

    private final long mToday;
    private final Random mRandom = new Random();
    private Context mContext;
    SharedPreferences sharedPreferences;

    public CustomDayAdapter(Context context) {
        // Truncating to local midnight lets updateTextView find today with plain equality against
        // a cell's millis; a value with any time-of-day part never matches.
        final Calendar today = Calendar.getInstance();
        //only keep year, month and day
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        mToday = today.getTimeInMillis();
        this.mContext = context;
        sharedPreferences = mContext.getSharedPreferences(ExtraClass.MyPREFERENCES, Context.MODE_PRIVATE);

    }
    @Override
    public ReturnType getCategoryColors(final long millis) {
        List<Integer> lst = new ArrayList<Integer>();

        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        // Two clones of the same instant bound the query to the whole local day, from 00:00:00.000
        // up to 23:59:59.
        Calendar cal = (Calendar) calendar.clone();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        Calendar cal2 = (Calendar) calendar.clone();
        cal2.set(Calendar.HOUR_OF_DAY, 23);
        cal2.set(Calendar.MINUTE, 59);
        cal2.set(Calendar.SECOND, 59);
        ArrayList<ArrayList<String>> arrayList = getCallDetailsByStartandEndTime(cal, cal2);
        for (int i = 0; i < arrayList.size(); i++) {
            // Column 6 of each row is parsed as the activity id, then mapped to its name through
            // the parallel lists.
            int activityId = Integer.valueOf(arrayList.get(i).get(6));
            String actName = activityList.get(actIds.indexOf(activityId));
            if (actName.equals("Call")){
                // The contains check keeps each color once, however many rows share that kind.
                if(!lst.contains(CallsColor))
                    lst.add(CallsColor);
            }
            if (actName.equals("Marketing Activity")){
                if(!lst.contains(MarketingActivityColor))
                    lst.add(MarketingActivityColor);
            }
            if (actName.equals("Leave")){
                if(!lst.contains(LeaveColor))
                    lst.add(LeaveColor);
            }
            if (actName.equals("Meeting")){
                if(!lst.contains(MeetingColor))
                    lst.add(MeetingColor);
            }
            if (actName.equals("Public Holiday")){
                if(!lst.contains(PublicHolidayColor))
                    lst.add(PublicHolidayColor);
            }

        }
        // Copies the boxed list into the primitive int array that the ReturnType constructor
        // takes, alongside the row count.
        int[] intColor = new int[lst.size()];
        int cou = 0;
        for (Integer eachIntColor : lst) {
            intColor[cou] = eachIntColor;
            cou++;
        }
        return new ReturnType(intColor, arrayList.size());

    }

    @Override
    public boolean isDayEnabled(final long millis) {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        // Uses the device's default time zone, so the Sunday check follows local dates.
        final int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        //disable sundays
        return dayOfWeek != Calendar.SUNDAY;
    }

    @Override
    public void updateTextView(final TextView view, final long millis) {
        //if mToday, select this textview!
        if (mToday == millis) {
            // Only the cell for today is restyled; other cells are left as they are.
            view.setBackgroundResource(R.drawable.roundbackground);
            view.setTextColor(Color.WHITE);
        }
    }

    @Override
    public void updateHeaderTextView(final TextView view, final int day) {
        //make day names that represent the weekend red
        if (day == Calendar.SATURDAY || day == Calendar.SUNDAY) {
            view.setTextColor(Color.RED);
            view.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            // Every header is bold; only the color differs between weekend days and weekdays.
            view.setTextColor(Color.BLUE);
            view.setTypeface(Typeface.DEFAULT_BOLD);
        }

    }

    //This array list is utilized to obtain calls plans for a given start and end date.
    private ArrayList<ArrayList<String>> getCallDetailsByStartandEndTime(Calendar callStartDate, Calendar callEndDate) {
        // Both bounds are formatted with milliseconds, so the start reads like "yyyy-MM-dd
        // 00:00:00.000" when passed to getPlanByStartandEndTime.
        SimpleDateFormat dfDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        database mdate = new database(mContext);
        // The database is opened for each call and closed before returning, so each queried day
        // costs one open and one close. The employee id comes from preferences and is null if it
        // was never stored.
        mdate.open();
        //Selecting call plans
        ArrayList<ArrayList<String>> rowArray = mdate.getPlanByStartandEndTime(dfDate.format(callStartDate.getTime()), dfDate.format(callEndDate.getTime()), sharedPreferences.getString("empid", null));
        mdate.close();
        return rowArray;
    }


}

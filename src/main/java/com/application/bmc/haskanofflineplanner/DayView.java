/*
 * Shows one day of a monthly visit plan in a WeekView, loading the stored plan rows for the month
 * in view and letting the user add, edit, delete and copy entries through dialogs. The last day
 * the user scrolled to is kept in SharedPreferences under "date", and nearly every action re-reads
 * that string to learn which day and month it works on. Adding and editing go through ShowDialog,
 * which fills the time, activity and doctor pickers and then writes through the database class; a
 * long press deletes; the copy menu opens a date picker whose listener lists that day's rows and
 * passes the checked ones to copydata. Every write also changes mNewEvents and calls
 * notifyDatasetChanged so the view reloads. A month status row from getPlanStatusByDate decides
 * whether the month is still editable: state 0 hides the save button, blocks delete and blocks
 * copy.
 */
package com.application.bmc.haskanofflineplanner;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.alamkanak.weekview.MonthLoader;
import com.alamkanak.weekview.WeekView;
import com.alamkanak.weekview.WeekViewEvent;
import com.google.android.material.snackbar.Snackbar;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The activity itself is the WeekView's month loader and its click, long-press and empty-slot
 * listener, all registered in onCreate. Spinner references, selections and lookup lists are fields
 * rather than locals because the dialog listeners and the save handler read them later, and each
 * newly opened dialog overwrites them.
 */
public class DayView extends AppCompatActivity implements MonthLoader.MonthChangeListener,
        WeekView.EmptyViewClickListener, WeekView.EventClickListener, WeekView.EventLongPressListener {

    /**
     * One colour per activity type, placed into activityColors below in the same order as act.
     */
    int CallsColor = Color.parseColor("#33B5E5");
    int MarketingActivityColor = Color.parseColor("#3F5668");
    int LeaveColor = Color.parseColor("#99CC00");
    int MeetingColor = Color.parseColor("#AA66CC");
    int PublicHolidayColor = Color.parseColor("#ff6600");
    /**
     * act, activityIds and activityColors are parallel arrays: a single index gives a type's name,
     * stored id and colour, with index 0 as the "Select Activity" placeholder whose id and colour
     * are -1. For example, "Meeting" sits at index 4, so its stored id is 8 and its colour is
     * MeetingColor. Reordering one array without the others breaks every lookup in this class.
     */
    String act[] = {"Select Activity", "Call", "Marketing Activity", "Leave", "Meeting", "Public Holiday"};
    List<String> activityList = Arrays.asList(act);
    /**
     * These ids are the values stored in plan rows. actIds.indexOf turns a stored id back into the
     * index shared with act and activityColors, so 12 gives index 5, "Public Holiday".
     */
    Integer[] activityIds = {-1, 5, 6, 7, 8, 12};
    List<Integer> actIds = Arrays.asList(activityIds);
    /**
     * Built from the colour fields declared above; field initialisers run in declaration order, so
     * those fields already hold their values here.
     */
    Integer[] activityColors = {-1, CallsColor, MarketingActivityColor, LeaveColor, MeetingColor, PublicHolidayColor};
    Spinner doctorbricks, eTime, sTime, doctorclass, activity;
    SearchableSpinner doctor;
    /**
     * starttime and endtime hold the selected positions of the start and end time spinners, where
     * 0 is the placeholder. The four *int fields receive the hour and minute parsed from the
     * chosen "HH:mm:ss" text when the dialog is saved.
     */
    int starttime = 0, endtime = 0, startHourint, startMinutesint, endHourint, endMinutesint;
    String userEvent;
    SharedPreferences sharedPreferences;
    /**
     * calendar is moved to the last day of the current month in onCreate and is later cloned only
     * as a fallback value. calender tracks the visible day and decides which month onMonthChange
     * loads. currentDate is the day the save button works on.
     */
    Calendar calendar, currentDate, calender;
    /**
     * flag lets the scroll listener ignore the callback that follows its own jump back. While
     * startime or endime is false, the start or end spinner listener skips one reaction to a
     * selection the code made itself; each listener sets its own flag back to true afterwards.
     */
    boolean flag = true, startime = true, endime = true;
    EditText description;
    /**
     * stet and stet1 back the start and end spinners with identical content, so a position means
     * the same time in both and stet.indexOf serves for either.
     */
    ArrayList<String> stet = new ArrayList<String>();
    ArrayList<String> stet1 = new ArrayList<String>();
    /**
     * brickid/bricks, doctclassid/doctclass and doctorid/doctors are parallel lists. The spinner
     * shows the name list, the same position in the id list gives the id, and index 0 of both
     * holds the placeholder.
     */
    ArrayList<String> brickid = new ArrayList<String>();
    ArrayList<String> bricks = new ArrayList<String>();
    ArrayList<String> doctclass = new ArrayList<String>();
    ArrayList<String> doctclassid = new ArrayList<String>();
    ArrayList<String> doctorid = new ArrayList<String>();
    ArrayList<String> doctors = new ArrayList<String>();
    ArrayList<String> doctorBricks = new ArrayList<String>();
    private static final int TYPE_DAY_VIEW = 1;
    private static final int TYPE_THREE_DAY_VIEW = 2;
    private static final int TYPE_WEEK_VIEW = 3;
    private WeekView mWeekView;
    /**
     * Pattern of every stored timestamp and of the "date" preference; many methods assign a fresh
     * instance with the same pattern just before parsing.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    private int year;
    private int month;
    private int day;
    /**
     * Millisecond time of the last day of the current month, computed once in onCreate.
     */
    long lastDateofMonth;
    /**
     * Month key: the 1st of the stored date's month in "MM-dd-yyyy", set by FillPlanData. The
     * brick and class listeners read it later, so they filter by the month that was current when
     * the dialog opened.
     */
    String dateStringFilter = "";

    /**
     * Events built for the loaded month. onMonthChange clears it and getNewEvents refills it; add,
     * update, delete and copy edit it directly before calling notifyDatasetChanged.
     */
    private ArrayList<WeekViewEvent> mNewEvents;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dayview_layout);
        // Every database query in this class is scoped by the "empid" value read from these
        // preferences; "date" is both written and read here.
        sharedPreferences = getSharedPreferences(ExtraClass.MyPREFERENCES, Context.MODE_PRIVATE);

        mWeekView = findViewById(R.id.weekView);

        // year, month and day are read before the set call below, so they hold today's date and
        // later seed the copy date picker. calendar itself ends up on the last day of this month.
        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        calendar.set(Calendar.DATE, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        lastDateofMonth = calendar.getTimeInMillis();


        // Registers this activity for all four WeekView callbacks implemented below.
        mWeekView.setMonthChangeListener(this);
        mWeekView.setOnEventClickListener(this);
        mWeekView.setEventLongPressListener(this);
        mWeekView.setEmptyViewClickListener(this);
        mWeekView.setScrollListener(new WeekView.ScrollListener() {
            /**
             * Stores the visible day; scrolling into another month goes back to the previous day.
             *
             * @param newFirstVisibleDay The new first visible day
             * @param oldFirstVisibleDay The old first visible day
             */
            @Override
            public void onFirstVisibleDayChanged(Calendar newFirstVisibleDay, Calendar oldFirstVisibleDay) {
                // The first callback has no previous day and is ignored.
                if (oldFirstVisibleDay != null) {
                    if (flag) {
                        // The two bounds together only require the months to be equal. Staying in
                        // the same month records the new day as calender and stores it under
                        // "date"; commit writes it before returning, so later reads see it.
                        if (newFirstVisibleDay.get(Calendar.MONTH) >= oldFirstVisibleDay.get(Calendar.MONTH) && newFirstVisibleDay.get(Calendar.MONTH) <= oldFirstVisibleDay.get(Calendar.MONTH)) {
                            calender = (Calendar) newFirstVisibleDay.clone();
                            String dateString = sdf.format(newFirstVisibleDay.getTime());
                            sharedPreferences.edit().putString("date", dateString).commit();
                        } else {
                            flag = false;
                            calender = (Calendar) oldFirstVisibleDay.clone();
                            mWeekView.goToDate(oldFirstVisibleDay);
                            String dateString = sdf.format(oldFirstVisibleDay.getTime());
                            sharedPreferences.edit().putString("date", dateString).commit();

                        }
                    } else {
                        flag = true;
                    }
                }
            }
        });


        mNewEvents = new ArrayList<WeekViewEvent>();
        // One day per screen, scrolled to 8:00, which matches the first time slot in FillStEt. The
        // column gap of 8dp and text sizes of 12sp are converted to pixels for this screen.
        mWeekView.setNumberOfVisibleDays(1);
        mWeekView.goToHour(8);
        mWeekView.setColumnGap((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()));
        mWeekView.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        mWeekView.setEventTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        // Restores the last viewed day. Without a saved "date" this block is skipped and calender
        // stays on today.
        calender = Calendar.getInstance();
        if (sharedPreferences.contains("date")) {
            try {
                calender = Calendar.getInstance();
                sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                calender.setTime(sdf.parse(sharedPreferences.getString("date", "")));
                mWeekView.goToDate(calender);
            } catch (ParseException e) {
                e.printStackTrace();
                mWeekView.goToDate(calender);
            }
        }

    }

    /**
     * WeekView asks for each month it may draw; only the month containing calender gets rows and
     * every other month gets an empty list. newMonth is 1-based, as the month - 1 in getNewEvents
     * shows, hence the + 1: with calender in March (MONTH 2), only a request for month 3 of that
     * year loads. mNewEvents is cleared first because getNewEvents appends to it, and the events
     * are copied into a new list for the view.
     */
    @Override
    public List<WeekViewEvent> onMonthChange(int newYear, int newMonth) {
        // Populate the week view with some events.
        if (newYear == calender.get(Calendar.YEAR) && newMonth == calender.get(Calendar.MONTH) + 1) {
            mNewEvents.clear();
            List<WeekViewEvent> monthEvent = new ArrayList<WeekViewEvent>();
            monthEvent.addAll(getNewEvents(newYear, newMonth));
            return monthEvent;
        } else {
            List<WeekViewEvent> monthEvent = new ArrayList<WeekViewEvent>();
            return monthEvent;
        }
    }

    /**
     * Builds the events of one month from stored plan rows. The range runs from the 1st at
     * 00:00:00.000 to the month's last day at 23:59:59. Each row is a list of strings
     * read by position: 0 the plan id, 3 and 4 the start and end in the sdf pattern, 6 the
     * activity id and 7 the doctor id.
     */
    private ArrayList<WeekViewEvent> getNewEvents(int year, int month) {

        Calendar startDate = Calendar.getInstance();
        startDate.set(Calendar.YEAR, year);
        startDate.set(Calendar.MONTH, month - 1);
        startDate.set(Calendar.DAY_OF_MONTH, 1);
        startDate.set(Calendar.HOUR_OF_DAY, 0);
        startDate.set(Calendar.MINUTE, 0);
        startDate.set(Calendar.SECOND, 0);
        startDate.set(Calendar.MILLISECOND, 0);

        Calendar endDate = (Calendar) startDate.clone();
        endDate.set(Calendar.DAY_OF_MONTH, endDate.getActualMaximum(Calendar.DAY_OF_MONTH));
        endDate.set(Calendar.HOUR_OF_DAY, 23);
        endDate.set(Calendar.MINUTE, 59);
        endDate.set(Calendar.SECOND, 59);
        ArrayList<WeekViewEvent> events = new ArrayList<WeekViewEvent>();
        ArrayList<ArrayList<String>> Details = getCallDetailsByStartandEndTime(startDate, endDate);
        for (int i = 0; i < Details.size(); i++) {
            ArrayList<String> dat = Details.get(i);


            //Populate the events using the data
            int AtId = Integer.valueOf(dat.get(6));
            // Stored id to name to colour through the parallel arrays: id 7 gives "Leave" at index
            // 3 and LeaveColor. An id that is not in activityIds makes indexOf return -1, and get
            // then throws.
            String AtName = activityList.get(actIds.indexOf(AtId));
            int color = activityColors[activityList.indexOf(AtName)];
            Calendar startTime = Calendar.getInstance();
            Calendar endTime = Calendar.getInstance();
            // If either timestamp fails to parse, the exception is swallowed and that side keeps
            // the current time from getInstance.
            try {
                startTime.setTime(sdf.parse(dat.get(3)));
                endTime.setTime(sdf.parse(dat.get(4)));
            } catch (Exception e) {
                e.getStackTrace();
            }

            //return List of doctor Name
            calender.set(Calendar.DATE, 1);
            // calender has just been moved to the 1st of its month, and that day is formatted as
            // the "MM-dd-yyyy" month key the doctor tables take. The move changes the shared
            // calender for every later reader too.
            SimpleDateFormat formatters = new SimpleDateFormat("MM-dd-yyyy");
            String DateString = formatters.format(calender.getTime());
            database OfflineDatabase = new database(DayView.this);
            OfflineDatabase.open();

            // Looks up the row's doctor for this month. When several rows come back, the last
            // one's column 2 wins; with none the name stays empty.
            ArrayList<ArrayList<String>> AllDoctor = OfflineDatabase.getDoctorByDateAndID(DateString, dat.get(7), sharedPreferences.getString("empid", null));
            String doctorName = "";
            for (int j = 0; j < AllDoctor.size(); j++) {
                ArrayList<String> Doctors = AllDoctor.get(j);
                doctorName = Doctors.get(2);
            }
            OfflineDatabase.close();
            // The title reads activity, doctor name and times, for example Call followed by the
            // doctor's name and "09:00:00 - 09:15:00". The plan id becomes the event id, which
            // delete and update later pass back to the database.
            WeekViewEvent event = new WeekViewEvent(Integer.valueOf(dat.get(0)), AtName + " " + doctorName + " " + getEventTitle(startTime, endTime), startTime, endTime);
            event.setColor(color);
            events.add(event);

        }

        // Appends rather than replaces; onMonthChange clears mNewEvents before calling this
        // method.
        mNewEvents.addAll(events);
        return events;
    }

    /**
     * Tapping an empty slot opens the add dialog for the day stored under "date", not for the
     * tapped time. The add is refused with a toast when no doctors are listed for that month.
     */
    @Override
    public void onEmptyViewClicked(Calendar time) {
        Calendar currentDate = (Calendar) calendar.clone();
        try {
            currentDate = Calendar.getInstance();
            sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
            currentDate.setTime(sdf.parse(sharedPreferences.getString("date", "")));
        } catch (ParseException e) {
            e.printStackTrace();
        }


        // Check for doctors in the selected month
        database OfflineDatabase = new database(DayView.this);
        OfflineDatabase.open();
        String datestring = "";
        SimpleDateFormat formatter = new SimpleDateFormat("MM-dd-yyyy");
        //First day of the selected month
        Calendar cal2 = (Calendar) calendar.clone();
        // datestring is the stored day moved to the 1st, in the "MM-dd-yyyy" form the doctor
        // queries take.
        try {
            cal2 = Calendar.getInstance();
            cal2.setTime(sdf.parse(sharedPreferences.getString("date", null)));
            cal2.set(Calendar.DATE, 1);
            datestring = formatter.format(cal2.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        ArrayList<ArrayList<String>> AllDoctor = OfflineDatabase.getDoctors(datestring, sharedPreferences.getString("empid", null));
        OfflineDatabase.close();

        // Any doctor row for the month allows planning, even for activity types that store no
        // doctor.
        if (AllDoctor.size() != 0) {
            ShowDialog("Add Event", null, "Save");
        } else {
            Toast.makeText(this, "No Doctor found in selected month you can't Add plan ", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * R.menu.main supplies the action_event and action_copy items handled below.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Runs the same month-doctor check as onEmptyViewClicked, then opens the add dialog
            // for the stored day.
            case R.id.action_event:
                Calendar currentDate = (Calendar) calendar.clone();
                try {
                    currentDate = Calendar.getInstance();
                    sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                    currentDate.setTime(sdf.parse(sharedPreferences.getString("date", "")));
                } catch (ParseException e) {
                    e.printStackTrace();
                }


                // Check for doctors in the selected month
                database OfflineDatabase = new database(DayView.this);
                OfflineDatabase.open();
                String datestring = "";
                SimpleDateFormat formatter = new SimpleDateFormat("MM-dd-yyyy");
                //First day of the selected month
                Calendar cal2 = (Calendar) calendar.clone();
                try {
                    cal2 = Calendar.getInstance();
                    cal2.setTime(sdf.parse(sharedPreferences.getString("date", null)));
                    cal2.set(Calendar.DATE, 1);
                    datestring = formatter.format(cal2.getTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                ArrayList<ArrayList<String>> AllDoctor = OfflineDatabase.getDoctors(datestring, sharedPreferences.getString("empid", null));
                OfflineDatabase.close();
                if (AllDoctor.size() != 0) {
                } else {
                    Toast.makeText(DayView.this, "No Doctor found in selected month you can't Add plan ", Toast.LENGTH_SHORT).show();
                    return true;
                }
                ShowDialog("Add Event", null, "Save");
                return true;

            // Copying into the stored day is refused when the month has no doctors or the day is a
            // Sunday. When the month's status row has state 0, a snackbar shows the status text
            // from column 6 instead, and a month without a status row is refused with a toast.
            // Otherwise the date picker (id 999) opens so the user can pick the day to copy from.
            case R.id.action_copy:

                Calendar currentDate2 = (Calendar) calendar.clone();
                try {
                    currentDate2 = Calendar.getInstance();
                    sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                    currentDate2.setTime(sdf.parse(sharedPreferences.getString("date", "")));
                } catch (ParseException e) {
                    e.printStackTrace();
                }


                // Check for doctors in the selected month
                database OfflineDatabase2 = new database(DayView.this);
                OfflineDatabase2.open();
                String datestring2 = "";
                SimpleDateFormat formatter2 = new SimpleDateFormat("MM-dd-yyyy");
                //First day of the selected month
                Calendar cal22 = (Calendar) calendar.clone();
                try {
                    cal22 = Calendar.getInstance();
                    cal22.setTime(sdf.parse(sharedPreferences.getString("date", null)));
                    cal22.set(Calendar.DATE, 1);
                    datestring2 = formatter2.format(cal22.getTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                ArrayList<ArrayList<String>> AllDoctor2 = OfflineDatabase2.getDoctors(datestring2, sharedPreferences.getString("empid", null));
                OfflineDatabase2.close();
                if (AllDoctor2.size() != 0) {
                } else {
                    Toast.makeText(DayView.this, "No Doctor found in selected month you can't copy plan ", Toast.LENGTH_SHORT).show();
                    return true;
                }

                // The Sunday test must run before getCallPlannerMonthDetails, which moves
                // currentDate2 to the 1st of the month.
                if (currentDate2.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {

                    ArrayList<ArrayList<String>> Data = getCallPlannerMonthDetails(currentDate2);

                    if (Data.size() != 0) {
                        String strStatus = Data.get(0).get(4);
                        if (Integer.valueOf(strStatus) == 0) {
                            Snackbar snackbarInApp = Snackbar.make(getWindow().getDecorView(), "Plan Status is " + Data.get(0).get(6), Snackbar.LENGTH_SHORT);
                            snackbarInApp.getView().setBackgroundColor(getResources().getColor(R.color.colorAccent));
                            snackbarInApp.show();
                        } else {
                            // Activity.showDialog creates this dialog through onCreateDialog on
                            // first use and reuses it after that.
                            showDialog(999);
                        }


                    } else {
                        Toast.makeText(this, "No Plan Status found in selected month you can't copy plan ", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, "Can't Copy Event On Sunday", Toast.LENGTH_SHORT).show();
                }
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * A tap on an event opens the same dialog in update mode, prefilled from the plan row with
     * that event's id.
     */
    @Override
    public void onEventClick(WeekViewEvent event, RectF eventRect) {
        ShowDialog("Update Event", event, "Update");

    }


    /**
     * Formats both times with seconds: 9:00 and 9:15 give "09:00:00 - 09:15:00". Every event title
     * built in this class uses it.
     */
    private String getEventTitle(Calendar startTime, Calendar endTime) {
        return String.format("%02d:%02d:%02d - %02d:%02d:%02d", startTime.get(Calendar.HOUR_OF_DAY), startTime.get(Calendar.MINUTE), startTime.get(Calendar.SECOND), endTime.get(Calendar.HOUR_OF_DAY), endTime.get(Calendar.MINUTE), endTime.get(Calendar.SECOND));
    }

    /**
     * A long press asks whether to delete the event. This is offered only when the stored day's
     * month has a status row whose state is not 0; with no row, or with state 0, nothing happens.
     */
    @Override
    public void onEventLongPress(final WeekViewEvent event, RectF eventRect) {

        Calendar currentDate2 = (Calendar) calendar.clone();
        try {
            currentDate2 = Calendar.getInstance();
            sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
            currentDate2.setTime(sdf.parse(sharedPreferences.getString("date", "")));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // getCallPlannerMonthDetails moves currentDate2 to the 1st of the month, which is all the
        // status lookup needs.
        ArrayList<ArrayList<String>> Data = getCallPlannerMonthDetails(currentDate2);


        if (Data.size() != 0) {
            ArrayList<String> Details = Data.get(0);
            int state = Integer.valueOf(Details.get(4));
            if (state != 0) {
                View v = LayoutInflater.from(this).inflate(R.layout.dialog, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Alert");
                builder.setView(v);
                TextView dailogText = v.findViewById(R.id.content);
                dailogText.setText("Are you sure you want to delete this event?");
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        database OfflineDatabase = new database(DayView.this);
                        OfflineDatabase.open();
                        // The plan is deleted by event id and employee id. The event then leaves
                        // mNewEvents through List.remove, which matches by equals.
                        OfflineDatabase.deletePlan(String.valueOf(event.getId()), sharedPreferences.getString("empid", null));
                        OfflineDatabase.close();
                        mNewEvents.remove(event);
                        mWeekView.notifyDatasetChanged();
                        Toast.makeText(DayView.this, "Event Removed !!!", Toast.LENGTH_SHORT).show();
                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Do nothing.
                    }
                });
                // Tapping outside does not close the dialog; only its buttons or back do.
                final AlertDialog alert = builder.create();
                alert.setCanceledOnTouchOutside(false);
                alert.show();
            }

        }


    }

    /**
     * Back always starts MainScreen and finishes this activity rather than returning to whatever
     * was below it.
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent(DayView.this, MainScreen.class);
        startActivity(i);
        finish();
    }

    /**
     * Fills both time spinners with a placeholder, quarter hours from 08:00 to 23:45 and a closing
     * 23:59: 66 entries, with 23:59 at index 65. The listeners compare positions, not strings, so
     * the list must stay in ascending order. The two listeners change each other's selection;
     * startime and endime mark those programmatic changes so the other listener does not correct
     * them again.
     */
    private void FillStEt(Spinner sTime, Spinner eTime) {

        stet = new ArrayList<String>();
        stet.add(0, "Select Time");
        stet.add("08:00:00");
        stet.add("08:15:00");
        stet.add("08:30:00");
        stet.add("08:45:00");
        stet.add("09:00:00");
        stet.add("09:15:00");
        stet.add("09:30:00");
        stet.add("09:45:00");
        stet.add("10:00:00");
        stet.add("10:15:00");
        stet.add("10:30:00");
        stet.add("10:45:00");
        stet.add("11:00:00");
        stet.add("11:15:00");
        stet.add("11:30:00");
        stet.add("11:45:00");
        stet.add("12:00:00");
        stet.add("12:15:00");
        stet.add("12:30:00");
        stet.add("12:45:00");
        stet.add("13:00:00");
        stet.add("13:15:00");
        stet.add("13:30:00");
        stet.add("13:45:00");
        stet.add("14:00:00");
        stet.add("14:15:00");
        stet.add("14:30:00");
        stet.add("14:45:00");
        stet.add("15:00:00");
        stet.add("15:15:00");
        stet.add("15:30:00");
        stet.add("15:45:00");
        stet.add("16:00:00");
        stet.add("16:15:00");
        stet.add("16:30:00");
        stet.add("16:45:00");
        stet.add("17:00:00");
        stet.add("17:15:00");
        stet.add("17:30:00");
        stet.add("17:45:00");
        stet.add("18:00:00");
        stet.add("18:15:00");
        stet.add("18:30:00");
        stet.add("18:45:00");
        stet.add("19:00:00");
        stet.add("19:15:00");
        stet.add("19:30:00");
        stet.add("19:45:00");
        stet.add("20:00:00");
        stet.add("20:15:00");
        stet.add("20:30:00");
        stet.add("20:45:00");
        stet.add("21:00:00");
        stet.add("21:15:00");
        stet.add("21:30:00");
        stet.add("21:45:00");
        stet.add("22:00:00");
        stet.add("22:15:00");
        stet.add("22:30:00");
        stet.add("22:45:00");
        stet.add("23:00:00");
        stet.add("23:15:00");
        stet.add("23:30:00");
        stet.add("23:45:00");
        stet.add("23:59:00");


        stet1 = new ArrayList<String>();
        stet1.add(0, "Select Time");
        stet1.add("08:00:00");
        stet1.add("08:15:00");
        stet1.add("08:30:00");
        stet1.add("08:45:00");
        stet1.add("09:00:00");
        stet1.add("09:15:00");
        stet1.add("09:30:00");
        stet1.add("09:45:00");
        stet1.add("10:00:00");
        stet1.add("10:15:00");
        stet1.add("10:30:00");
        stet1.add("10:45:00");
        stet1.add("11:00:00");
        stet1.add("11:15:00");
        stet1.add("11:30:00");
        stet1.add("11:45:00");
        stet1.add("12:00:00");
        stet1.add("12:15:00");
        stet1.add("12:30:00");
        stet1.add("12:45:00");
        stet1.add("13:00:00");
        stet1.add("13:15:00");
        stet1.add("13:30:00");
        stet1.add("13:45:00");
        stet1.add("14:00:00");
        stet1.add("14:15:00");
        stet1.add("14:30:00");
        stet1.add("14:45:00");
        stet1.add("15:00:00");
        stet1.add("15:15:00");
        stet1.add("15:30:00");
        stet1.add("15:45:00");
        stet1.add("16:00:00");
        stet1.add("16:15:00");
        stet1.add("16:30:00");
        stet1.add("16:45:00");
        stet1.add("17:00:00");
        stet1.add("17:15:00");
        stet1.add("17:30:00");
        stet1.add("17:45:00");
        stet1.add("18:00:00");
        stet1.add("18:15:00");
        stet1.add("18:30:00");
        stet1.add("18:45:00");
        stet1.add("19:00:00");
        stet1.add("19:15:00");
        stet1.add("19:30:00");
        stet1.add("19:45:00");
        stet1.add("20:00:00");
        stet1.add("20:15:00");
        stet1.add("20:30:00");
        stet1.add("20:45:00");
        stet1.add("21:00:00");
        stet1.add("21:15:00");
        stet1.add("21:30:00");
        stet1.add("21:45:00");
        stet1.add("22:00:00");
        stet1.add("22:15:00");
        stet1.add("22:30:00");
        stet1.add("22:45:00");
        stet1.add("23:00:00");
        stet1.add("23:15:00");
        stet1.add("23:30:00");
        stet1.add("23:45:00");
        stet1.add("23:59:00");


        // Resetting both positions and re-arming both flags before the adapters are set starts
        // each dialog with no time chosen and both listeners active. stet and stet1 are new lists
        // on every call.
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, stet);
        ArrayAdapter<String> arrayAdapter1 = new ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, stet1);
        endtime = 0;
        starttime = 0;
        startime = true;
        endime = true;
        sTime.setAdapter(arrayAdapter);
        eTime.setAdapter(arrayAdapter1);


        // Choosing a start moves the end to the next slot: start 09:00 at index 5 gives end 09:15
        // at index 6. The last entry, 23:59, has no next slot, so the start is moved back to 23:45
        // (index 64) and the end set to 23:59 (index 65). endime is cleared first so the end
        // listener accepts that change as it is. Choosing the placeholder resets the end to its
        // placeholder too.
        sTime.setOnItemSelectedListener((new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (startime) {
                    starttime = position;

                    if (starttime != 0) {
                        endime = false;

                        // stet.size() == starttime + 1 holds only for the last index, 65.
                        if (stet.size() == starttime + 1) {
                            sTime.setSelection(64);
                            endtime = starttime;
                        } else {
                            endtime = starttime + 1;
                        }
                        eTime.setSelection(endtime);


                    } else {
                        endime = false;
                        endtime = 0;
                        eTime.setSelection(endtime);
                    }
                }
                // Re-armed after every callback, including one that was skipped because the
                // activity listener or the prefill had cleared startime.
                startime = true;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        }));
        // An end at or before the start is pushed to one slot after the start: with start 10:00
        // (index 9), choosing 09:30 (index 7) becomes 10:15 (index 10). Choosing the end
        // placeholder clears the start as well, with startime cleared so the start listener leaves
        // the end alone. A later end is kept as chosen.
        eTime.setOnItemSelectedListener((new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (endime) {
                    starttime = sTime.getSelectedItemPosition();
                    endtime = position;
                    if (endtime <= starttime) {
                        if (endtime == 0) {
                            startime = false;
                            starttime = 0;
                            sTime.setSelection(starttime);
                        } else {
                            endime = false;
                            if (stet.size() == starttime + 1) {
                                endtime = starttime;
                            } else {
                                endtime = starttime + 1;
                            }
                            eTime.setSelection(endtime);
                        }
                    }
                }
                endime = true;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        }));


    }

    /**
     * Each flag makes the first position-0 callback of its filter spinner only arm the flag, so
     * the initial selection after setAdapter, and the one after a prefill clears the flag, does
     * not rebuild the doctor list. Later returns to position 0 reload the full list when the other
     * filter is also at 0.
     */
    boolean bricksFlag = false;
    boolean classFlag = false;

    /**
     * Loads the filters and doctor list for the stored date's month: bricks, doctor classes and
     * all doctors, each with a placeholder at index 0. Brick and class filter the doctor spinner
     * one at a time, because choosing one resets the other to 0. doctorid stays in a field so the
     * save handler can map the selected doctor position to its id.
     */
    private void FillPlanData(final Spinner doctorbricks, final Spinner doctorclass, final Spinner doctor) {

        Calendar Month = (Calendar) calender.clone();
        try {
            Month = Calendar.getInstance();
            sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
            Month.setTime(sdf.parse(sharedPreferences.getString("date", "")));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The stored day moved to the 1st, in "MM-dd-yyyy", is the key every doctor query here
        // takes. It is kept in a field because the spinner listeners run later.
        Month.set(Calendar.DAY_OF_MONTH, 1);
        SimpleDateFormat formatter3 = new SimpleDateFormat("MM-dd-yyyy");

        dateStringFilter = formatter3.format(Month.getTime());
        database OfflineDatabase = new database(DayView.this);

        brickid = new ArrayList<String>();
        bricks = new ArrayList<String>();
        brickid.add(0, "Select Brick");
        bricks.add(0, "Select Brick");


        // The same database object is opened and closed around each query and reused further down.
        OfflineDatabase.open();

        ArrayList<ArrayList<String>> todoList = OfflineDatabase.getDoctorBricks(dateStringFilter, sharedPreferences.getString("empid", null));
        OfflineDatabase.close();
        // Rows give the id in column 1 and the name in column 2. Both are appended in the same
        // order so positions match between the two lists.
        for (int i = 0; i < todoList.size(); i++) {
            ArrayList<String> todoDet = todoList.get(i);
            brickid.add(todoDet.get(1));
            bricks.add(todoDet.get(2));
        }
        ArrayAdapter<String> adapter = new ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, bricks);
        doctorbricks.setAdapter(adapter);

        //For Doctor Classes
        doctclassid = new ArrayList<String>();
        doctclass = new ArrayList<String>();
        doctclassid.add(0, "Select Doctor Class");
        doctclass.add(0, "Select Doctor Class");


        OfflineDatabase.open();

        ArrayList<ArrayList<String>> todoList2 = OfflineDatabase.getDoctorClasses(dateStringFilter, sharedPreferences.getString("empid", null));
        OfflineDatabase.close();
        for (int i = 0; i < todoList2.size(); i++) {
            ArrayList<String> todoDet = todoList2.get(i);
            doctclassid.add(todoDet.get(1));
            doctclass.add(todoDet.get(2));
        }
        ArrayAdapter<String> adapter2 = new ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, doctclass);
        doctorclass.setAdapter(adapter2);

        doctorbricks.setOnItemSelectedListener((new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // A brick was chosen: the class filter goes back to 0 and the doctor spinner gets
                // only that brick's doctors, labelled column 3, four spaces, column 2. The reset
                // fires the class listener; with a brick selected, its position-0 branch only sets
                // classFlag and does not reload.
                if (position != 0) {

                    doctorclass.setSelection(0);
                    doctorid = new ArrayList<String>();
                    doctors = new ArrayList<String>();
                    doctorid.add(0, "Select Doctor");
                    doctors.add(0, "Select Doctor");

                    database OfflineDatabase = new database(DayView.this);
                    OfflineDatabase.open();
                    ArrayList<ArrayList<String>> AllDoctor = OfflineDatabase.getDoctorsByBrickId(dateStringFilter, brickid.get(position), sharedPreferences.getString("empid", null));
                    OfflineDatabase.close();

                    for (int i = 0; i < AllDoctor.size(); i++) {
                        ArrayList<String> Doctors = AllDoctor.get(i);
                        doctorid.add(Doctors.get(1));
                        doctors.add(Doctors.get(3) + "    " + Doctors.get(2));
                    }

                    //filling the spinner
                    ArrayAdapter<String> arrayAdapter = new ArrayAdapter(DayView.this, android.R.layout.simple_dropdown_item_1line, doctors);
                    doctor.setAdapter(arrayAdapter);
                } else {
                    // The brick is back on the placeholder, no class is chosen and the flag is
                    // armed, so the full list for the month is restored.
                    if (doctorclass.getSelectedItemPosition() == 0 && bricksFlag) {
                        doctorid = new ArrayList<String>();
                        doctors = new ArrayList<String>();
                        doctorid.add(0, "Select Doctor");
                        doctors.add(0, "Select Doctor");

                        database OfflineDatabase = new database(DayView.this);
                        OfflineDatabase.open();
                        ArrayList<ArrayList<String>> AllDoctor = OfflineDatabase.getDoctors(dateStringFilter, sharedPreferences.getString("empid", null));
                        OfflineDatabase.close();

                        for (int i = 0; i < AllDoctor.size(); i++) {
                            ArrayList<String> Doctors = AllDoctor.get(i);
                            doctorid.add(Doctors.get(1));
                            doctors.add(Doctors.get(3) + "    " + Doctors.get(2));
                        }

                        //filling the spinner
                        ArrayAdapter<String> arrayAdapter = new ArrayAdapter(DayView.this, android.R.layout.simple_dropdown_item_1line, doctors);
                        doctor.setAdapter(arrayAdapter);
                    } else {
                        bricksFlag = true;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        }));

        doctorclass.setOnItemSelectedListener((new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A class was chosen: the brick filter goes back to 0 and doctors are limited to
                // that class. Column 4 of a doctor row holds its brick id, where "0" means none;
                // otherwise the brick's name is appended, giving column 3, column 2 and the brick
                // name joined by dashes.
                if (position != 0) {
                    doctorbricks.setSelection(0);
                    doctorid = new ArrayList<String>();
                    doctors = new ArrayList<String>();
                    doctorBricks = new ArrayList<String>();
                    doctorid.add(0, "Select Doctor");
                    doctors.add(0, "Select Doctor");
                    doctorBricks.add(0, "Select Doctor");

                    // get all doctors by class
                    database OfflineDatabase = new database(DayView.this);
                    OfflineDatabase.open();
                    ArrayList<ArrayList<String>> AllDoctor = OfflineDatabase.getDoctorsByClassId(dateStringFilter, doctclassid.get(position), sharedPreferences.getString("empid", null));
                    OfflineDatabase.close();

                    for (int i = 0; i < AllDoctor.size(); i++) {
                        ArrayList<String> Doctors = AllDoctor.get(i);
                        doctorid.add(Doctors.get(1));
                        // brickid.indexOf maps the brick id to the same position in bricks. An id
                        // that is not among this month's bricks gives -1, and get then throws.
                        if (!Doctors.get(4).equals("0")) {
                            doctors.add(Doctors.get(3) + "-" + Doctors.get(2) + "-" + bricks.get(brickid.indexOf(Doctors.get(4))));
                        } else {
                            doctors.add(Doctors.get(3) + "-" + Doctors.get(2));
                        }

                    }
                    ArrayAdapter<String> arrayAdapter = new ArrayAdapter(DayView.this, android.R.layout.simple_dropdown_item_1line, doctors);
                    doctor.setAdapter(arrayAdapter);
                } else {
                    // Mirrors the brick listener: the full list comes back only when both filters
                    // are at 0 and the flag is armed.
                    if (doctorbricks.getSelectedItemPosition() == 0 && classFlag) {
                        doctorid = new ArrayList<String>();
                        doctors = new ArrayList<String>();
                        doctorBricks = new ArrayList<String>();
                        doctorid.add(0, "Select Doctor");
                        doctors.add(0, "Select Doctor");
                        doctorBricks.add(0, "Select Doctor");

                        // get all doctors
                        database OfflineDatabase = new database(DayView.this);
                        OfflineDatabase.open();
                        ArrayList<ArrayList<String>> AllDoctor = OfflineDatabase.getDoctors(dateStringFilter, sharedPreferences.getString("empid", null));
                        OfflineDatabase.close();

                        for (int i = 0; i < AllDoctor.size(); i++) {
                            ArrayList<String> Doctors = AllDoctor.get(i);
                            doctorid.add(Doctors.get(1));
                            if (!Doctors.get(4).equals("0")) {
                                doctors.add(Doctors.get(3) + "-" + Doctors.get(2) + "-" + bricks.get(brickid.indexOf(Doctors.get(4))));
                            } else {
                                doctors.add(Doctors.get(3) + "-" + Doctors.get(2));
                            }

                        }
                        ArrayAdapter<String> arrayAdapter = new ArrayAdapter(DayView.this, android.R.layout.simple_dropdown_item_1line, doctors);
                        doctor.setAdapter(arrayAdapter);
                    } else {
                        classFlag = true;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        }));

        // The initial doctor list holds every doctor of the month. doctorBricks gets only its
        // placeholder.
        doctorid = new ArrayList<String>();
        doctors = new ArrayList<String>();
        doctorBricks = new ArrayList<String>();
        doctorid.add(0, "Select Doctor");
        doctors.add(0, "Select Doctor");
        doctorBricks.add(0, "Select Doctor");

        OfflineDatabase.open();
        ArrayList<ArrayList<String>> AllDoctor = OfflineDatabase.getDoctors(dateStringFilter, sharedPreferences.getString("empid", null));
        OfflineDatabase.close();

        for (int i = 0; i < AllDoctor.size(); i++) {
            ArrayList<String> Doctors = AllDoctor.get(i);
            doctorid.add(Doctors.get(1));
            if (!Doctors.get(4).equals("0")) {
                doctors.add(Doctors.get(3) + "-" + Doctors.get(2) + "-" + bricks.get(brickid.indexOf(Doctors.get(4))));
            } else {
                doctors.add(Doctors.get(3) + "-" + Doctors.get(2));
            }

        }
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, doctors);
        doctor.setAdapter(arrayAdapter);


    }

    /**
     * Builds the add or update dialog; event is null when adding. Spinners and the description are
     * stored in fields so the listeners and the save handler can read them. FillStEt resets the
     * time state and FillPlanData loads the month's doctors before the activity spinner defaults
     * to Call. For an existing event the stored plan is loaded and its values preselected. A
     * locked month, or a plan state of 0, hides the button so the dialog only displays.
     */
    private void ShowDialog(String title, final WeekViewEvent event, final String ButtonText) {
        View v = LayoutInflater.from(this).inflate(R.layout.addevent_layout, null);
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(v);
        builder.setTitle(title);
        ScrollView view = v.findViewById(R.id.scrollLayout);
        view.requestFocus();
        description = v.findViewById(R.id.description);
        // Uses filter below, which drops characters from blockCharacterSet.
        description.setFilters(new InputFilter[]{filter});
        doctorbricks = v.findViewById(R.id.bricks);
        doctorclass = v.findViewById(R.id.doctclass);
        doctor = v.findViewById(R.id.doc);
        activity = v.findViewById(R.id.activity);
        sTime = v.findViewById(R.id.st);
        eTime = v.findViewById(R.id.et);

        FillStEt(sTime, eTime);
        FillPlanData(doctorbricks, doctorclass, doctor);
        ArrayAdapter<String> adapter = new ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, activityList);
        activity.setAdapter(adapter);
        // Index 1 is "Call", so a new plan starts as a call.
        activity.setSelection(1);

        activity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Leave and Public Holiday fix the times to the whole day, 08:00 at index 1 to
                // 23:59 at the last index, and lock both spinners. Both flags are cleared first so
                // the time listeners do not shift the end or clear the start. Leaving such a type
                // re-enables both spinners and resets them to the placeholders, but only when both
                // were disabled.
                if (i != 0) {
                    String ActivitySelected = activity.getSelectedItem().toString();
                    if (ActivitySelected.equals("Leave") || ActivitySelected.equals("Public Holiday")) {
                        startime = false;
                        endime = false;
                        sTime.setSelection(1);
                        eTime.setSelection(stet.size() - 1);
                        sTime.setEnabled(false);
                        eTime.setEnabled(false);
                    } else if (!sTime.isEnabled() && !eTime.isEnabled()) {
                        sTime.setEnabled(true);
                        eTime.setEnabled(true);
                        sTime.setSelection(0);
                        eTime.setSelection(0);
                    }


                    // Leave, Meeting and Public Holiday also disable the doctor pickers; the save
                    // handler stores doctor "0" for every type except ids 5 and 6.
                    if (ActivitySelected.equals("Leave") || ActivitySelected.equals("Meeting") || ActivitySelected.equals("Public Holiday")) {
                        doctorbricks.setEnabled(false);
                        doctorclass.setEnabled(false);
                        doctor.setEnabled(false);
                    } else if (!doctorbricks.isEnabled() && !doctorclass.isEnabled() && !doctor.isEnabled()) {
                        doctorbricks.setEnabled(true);
                        doctorclass.setEnabled(true);
                        doctor.setEnabled(true);
                    }
                } else {
                    // The placeholder activity unlocks whatever an earlier choice had locked.
                    if (!sTime.isEnabled() && !eTime.isEnabled()) {
                        sTime.setEnabled(true);
                        eTime.setEnabled(true);
                        sTime.setSelection(0);
                        eTime.setSelection(0);
                    }
                    if (!doctorbricks.isEnabled() && !doctorclass.isEnabled() && !doctor.isEnabled()) {
                        doctorbricks.setEnabled(true);
                        doctorclass.setEnabled(true);
                        doctor.setEnabled(true);
                    }
                }
            }


            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        final AlertDialog dialog = builder.create();
        final Button okButton = v.findViewById(R.id.save);
        // Hides the button when the stored day's month has no status row or one with state 0.
        // calender is passed in, but the method reads the stored "date".
        checkPlanMonthStatus(calender, okButton);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                // Re-read from "date" on every click, so the day used is the one stored at the
                // moment of saving.
                currentDate = (Calendar) calender.clone();
                try {
                    currentDate = Calendar.getInstance();
                    sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                    currentDate.setTime(sdf.parse(sharedPreferences.getString("date", "")));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // Only the yyyy-MM-dd part is compared; DateFormat.parse reads the leading date of
                // the stored value and ignores the rest. Today is therefore allowed and earlier
                // days are refused.
                try {
                    Calendar calender2 = Calendar.getInstance();
                    SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
                    Date currentDate = sdf2.parse(sdf2.format(calender2.getTime()));
                    Date selectedDate = sdf2.parse(sharedPreferences.getString("date", ""));
                    if (selectedDate.before(currentDate)) {
                        Toast.makeText(DayView.this, "Can't Create or Update Event Of Previous Days", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }


                // The button's label picks the mode. "Save" adds a plan; for an existing event the
                // label is set to ButtonText further down, and "Update" takes the other branch.
                if (((Button) v).getText().equals("Save")) {
                    // Only the add path checks for Sunday.
                    if (currentDate.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {


                        if (sTime.getSelectedItemPosition() == 0) {
                            Toast.makeText(v.getContext(), "Select Start Time", Toast.LENGTH_SHORT).show();
                            return;
                        } else if (eTime.getSelectedItemPosition() == 0) {
                            Toast.makeText(v.getContext(), "Select End Time", Toast.LENGTH_SHORT).show();
                            return;
                        } else if (activity.getSelectedItemPosition() == 0) {
                            Toast.makeText(v.getContext(), "Select Activity", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Times come from the spinner text: "09:30:00" splits into hour 9 and
                        // minute 30. Only hour and minute are set on a copy of currentDate, so
                        // seconds and milliseconds stay as parsed from "date".
                        userEvent = description.getText().toString().trim();
                        String strethr = sTime.getSelectedItem().toString();
                        String strethrSplit[] = strethr.split(":");
                        startHourint = Integer.parseInt(strethrSplit[0]);
                        startMinutesint = Integer.parseInt(strethrSplit[1]);

                        String estethr = eTime.getSelectedItem().toString();
                        String estethrSplit[] = estethr.split(":");
                        endHourint = Integer.parseInt(estethrSplit[0]);
                        endMinutesint = Integer.parseInt(estethrSplit[1]);

                        Calendar start = (Calendar) currentDate.clone();
                        start.set(Calendar.HOUR_OF_DAY, startHourint);
                        start.set(Calendar.MINUTE, startMinutesint);

                        Calendar end = (Calendar) currentDate.clone();
                        end.set(Calendar.HOUR_OF_DAY, endHourint);
                        end.set(Calendar.MINUTE, endMinutesint);

                        // indexOf on the parallel list gives id and colour together: "Marketing
                        // Activity" at index 2 gives id 6.
                        String Activitys = activity.getSelectedItem().toString();
                        int AtId = activityIds[activityList.indexOf(Activitys)];
                        int color = activityColors[activityList.indexOf(Activitys)];
                        // Any stored plan returned for the new start-to-end range blocks the add;
                        // how overlap is judged is left to getPlanByStartandEndTime.
                        ArrayList<ArrayList<String>> Details = getCallDetailsByStartandEndTime(start, end);
                        if (Details.size() == 0) {
                            String DrId = "0";
                            // Calls (5) and marketing activities (6) need a doctor, and that
                            // doctor may have only one plan on the day, checked through
                            // getCallDetailsByStartandDoctorId.
                            if (AtId == 5 || AtId == 6) {
                                if (doctor.getSelectedItemPosition() != 0) {
                                    DrId = doctorid.get(doctor.getSelectedItemPosition());
                                    ArrayList<ArrayList<String>> Details2 = getCallDetailsByStartandDoctorId(start, DrId);
                                    if (Details2.size() == 0) {
                                    } else {
                                        Toast.makeText(v.getContext(), "Activity with doctor Already Exists", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                } else {
                                    Toast.makeText(v.getContext(), "Select Doctor", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }

                            // The month's status row supplies columns 0, 1, 4, 6, 7 and 8 of the
                            // new plan, so a row must exist for the month here. The call moves
                            // currentDate to the 1st, which no longer matters because start and
                            // end were cloned before it.
                            ArrayList<ArrayList<String>> Data = getCallPlannerMonthDetails(currentDate);


                            Calendar cal = Calendar.getInstance();
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                            database OfflineDatabase = new database(DayView.this);
                            OfflineDatabase.open();
                            // Timestamps are written in the sdf pattern, and created and modified
                            // are both set to now. The returned row id becomes the event id.
                            long id = OfflineDatabase.insertCallPlannerMioLevel(Data.get(0).get(0), "0", Data.get(0).get(1), sdf.format(start.getTime()), sdf.format(end.getTime()), Data.get(0).get(4), String.valueOf(AtId), DrId, userEvent, Data.get(0).get(6), Data.get(0).get(7), Data.get(0).get(8), sdf.format(cal.getTime()), sdf.format(cal.getTime()), sharedPreferences.getString("empid", null));
                            OfflineDatabase.close();
                            WeekViewEvent event = new WeekViewEvent(id, activity.getSelectedItem() + " " + getEventTitle(start, end) + " " + doctor.getSelectedItem(), start, end);
                            event.setColor(color);
                            mNewEvents.add(event);
                            mWeekView.notifyDatasetChanged();
                            dialog.dismiss();
                            Toast.makeText(v.getContext(), "Event Added Successfully !!!", Toast.LENGTH_SHORT).show();

                        } else {
                            Toast.makeText(v.getContext(), "Activity Already Exists in selected time range", Toast.LENGTH_SHORT).show();
                            return;
                        }


                    } else {
                        Toast.makeText(DayView.this, "Can't Create Event On Sunday", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // The update path repeats the add path's validation and time parsing, without
                    // the Sunday check.
                    if (sTime.getSelectedItemPosition() == 0) {
                        Toast.makeText(v.getContext(), "Select Start Time", Toast.LENGTH_SHORT).show();
                        return;
                    } else if (eTime.getSelectedItemPosition() == 0) {
                        Toast.makeText(v.getContext(), "Select End Time", Toast.LENGTH_SHORT).show();
                        return;
                    } else if (activity.getSelectedItemPosition() == 0) {
                        Toast.makeText(v.getContext(), "Select Activity", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    userEvent = description.getText().toString().trim();
                    String strethr = sTime.getSelectedItem().toString();
                    String strethrSplit[] = strethr.split(":");
                    startHourint = Integer.parseInt(strethrSplit[0]);
                    startMinutesint = Integer.parseInt(strethrSplit[1]);

                    String estethr = eTime.getSelectedItem().toString();
                    String estethrSplit[] = estethr.split(":");
                    endHourint = Integer.parseInt(estethrSplit[0]);
                    endMinutesint = Integer.parseInt(estethrSplit[1]);

                    Calendar start = (Calendar) currentDate.clone();
                    start.set(Calendar.HOUR_OF_DAY, startHourint);
                    start.set(Calendar.MINUTE, startMinutesint);

                    Calendar end = (Calendar) currentDate.clone();
                    end.set(Calendar.HOUR_OF_DAY, endHourint);
                    end.set(Calendar.MINUTE, endMinutesint);
                    ArrayList<ArrayList<String>> Details = getCallDetailsByStartandEndTime(start, end);

                    // Rows in the range are tolerated only when their id equals this event's id,
                    // so a plan can be edited within its own time slot.
                    if (Details.size() != 0) {
                        for (int i = 0; i < Details.size(); i++) {
                            ArrayList<String> dat = Details.get(i);
                            String id = dat.get(0);
                            if (!id.equals(String.valueOf(event.getId()))) {
                                Toast.makeText(v.getContext(), "Activity Already Exists in selected time range", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                    }


                    String Activitys = activity.getSelectedItem().toString();
                    int AtId = activityIds[activityList.indexOf(Activitys)];
                    String DrId = "0";
                    // The same one-plan-per-doctor-per-day rule, again ignoring the event's own
                    // row.
                    if (AtId == 5 || AtId == 6) {
                        if (doctor.getSelectedItemPosition() != 0) {
                            doctor.getSelectedItem().toString();
                            try {
                                // On failure DrId stays "0".
                                DrId = doctorid.get(doctor.getSelectedItemPosition());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            ArrayList<ArrayList<String>> Details2 = getCallDetailsByStartandDoctorId(start, DrId);
                            if (Details2.size() != 0) {
                                for (int i = 0; i < Details2.size(); i++) {
                                    ArrayList<String> dat = Details2.get(i);
                                    String id = dat.get(0);
                                    if (!id.equals(String.valueOf(event.getId()))) {
                                        Toast.makeText(v.getContext(), "Activity with doctor Already Exists", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                }
                            }
                        } else {
                            Toast.makeText(v.getContext(), "Select Doctor", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    int color = activityColors[activityList.indexOf(Activitys)];
                    ArrayList<ArrayList<String>> Data = getCallPlannerMonthDetails(currentDate);
                    //Update Selected Events
                    Calendar cal = Calendar.getInstance();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                    database OfflineDatabase = new database(DayView.this);
                    OfflineDatabase.open();
                    // Updates by event id with the same columns as an insert; the return value
                    // becomes the replacement event's id.
                    long id = OfflineDatabase.updateCallPlannerMioLevel(event.getId(), Data.get(0).get(0), "0", Data.get(0).get(1), sdf.format(start.getTime()), sdf.format(end.getTime()), Data.get(0).get(4), String.valueOf(AtId), DrId, userEvent, Data.get(0).get(6), Data.get(0).get(7), Data.get(0).get(8), sdf.format(cal.getTime()), sdf.format(cal.getTime()), sharedPreferences.getString("empid", null));
                    OfflineDatabase.close();

                    WeekViewEvent event2 = new WeekViewEvent(id, activity.getSelectedItem() + " " + getEventTitle(start, end) + " " + doctor.getSelectedItem(), start, end);
                    event2.setColor(color);
                    // Replaces the old event at its position; indexOf matches by equals.
                    mNewEvents.set(mNewEvents.indexOf(event), event2);
                    mWeekView.notifyDatasetChanged();
                    dialog.dismiss();
                    Toast.makeText(v.getContext(), "Event Updated Successfully !!!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        Button cancel = v.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Prefills an existing plan. Plan row columns: 6 activity id, 8 description, 3 and 4 start
        // and end, 7 doctor id, 5 plan state.
        if (event != null) {
            database OfflineDatabase = new database(DayView.this);
            OfflineDatabase.open();
            ArrayList<String> eventDetails = OfflineDatabase.getPlanByID(event.getId(), sharedPreferences.getString("empid", null));
            OfflineDatabase.close();
            if (eventDetails.size() != 0) {
                okButton.setText(ButtonText);
                // The activity listener runs after this selection and applies the same locking as
                // a manual choice.
                activity.setSelection(actIds.indexOf(Integer.valueOf(eventDetails.get(6))));
                description.setText(eventDetails.get(8));
                // Both time listeners skip their next callback, so the stored times are not
                // corrected. Each time is cut from "yyyy-MM-dd HH:mm:ss.SSS" by taking the part
                // after the space and before the dot: a value ending " 09:30:00.000" gives
                // "09:30:00", index 7 in stet.
                startime = false;
                endime = false;
                sTime.setSelection(stet.indexOf(eventDetails.get(3).split(" ")[1].split("\\.")[0]));
                eTime.setSelection(stet.indexOf(eventDetails.get(4).split(" ")[1].split("\\.")[0]));
                // Clearing both filter flags makes their first position-0 callbacks keep the full
                // doctor list, which the doctor selection just below indexes into.
                classFlag = false;
                bricksFlag = false;
                doctor.setSelection(doctorid.indexOf(eventDetails.get(7)));

                // Column 5 is the plan's own state; 0 hides the button and leaves the dialog
                // view-only.
                if (Integer.valueOf(eventDetails.get(5)) == 0) {
                    okButton.setVisibility(View.INVISIBLE);
                }
            }
        }

        // Shown only after prefilling, so the first frame already has the stored values.
        dialog.show();
    }

    /**
     * Reads the status row of the stored date's month; the calender argument is only cloned and
     * then replaced. State 0 hides the save button, and so does a missing row, whose columns a new
     * plan would need.
     */
    private void checkPlanMonthStatus(Calendar calender, Button saveButton) {
        //Call to get all the details of Status//


        Calendar Day = (Calendar) calender.clone();
        try {
            Day = Calendar.getInstance();
            sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
            Day.setTime(sdf.parse(sharedPreferences.getString("date", "")));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        ArrayList<ArrayList<String>> Data = getCallPlannerMonthDetails(Day);


        //Implementation for the status of Plan


        if (Data.size() != 0) {
            ArrayList<String> Details = Data.get(0);
            int state = Integer.valueOf(Details.get(4));
            if (state == 0) {
                saveButton.setVisibility(View.INVISIBLE);
            }
        } else {
            saveButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Both bounds are formatted with the full timestamp pattern used in storage, and the query is
     * limited to the "empid" preference.
     */
    private ArrayList<ArrayList<String>> getCallDetailsByStartandEndTime(Calendar startDateArg, Calendar endDateArg) {
        String startDate;
        String endDate;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        startDate = sdf.format(startDateArg.getTime());
        endDate = sdf.format(endDateArg.getTime());

        //Plans in the given time range
        database OfflineDatabase2 = new database(DayView.this);
        OfflineDatabase2.open();
        ArrayList<ArrayList<String>> Details = OfflineDatabase2.getPlanByStartandEndTime(startDate, endDate, sharedPreferences.getString("empid", null));
        OfflineDatabase2.close();

        return Details;
    }

    /**
     * Only the yyyy-MM-dd part of startDay is passed, together with the doctor id and employee id.
     * Callers use the result to allow one plan per doctor per day.
     */
    private ArrayList<ArrayList<String>> getCallDetailsByStartandDoctorId(Calendar startDay, String WorkingWithDr) {
        String startDate;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        startDate = sdf.format(startDay.getTime());
        //Plans with the doctor on the given day
        database OfflineDatabase = new database(DayView.this);
        OfflineDatabase.open();
        ArrayList<ArrayList<String>> Details = OfflineDatabase.getPlanByStartandDoctorId(startDate, WorkingWithDr, sharedPreferences.getString("empid", null));
        OfflineDatabase.close();

        return Details;
    }

    /**
     * Mutates its argument: dated is moved to the 1st of its month at 00:00:00.000 before
     * formatting, so callers that need the original day must read it first or pass a clone.
     * Callers use only the first returned row: column 4 is the state (0 locks the month), column 6
     * the status text, and columns 0, 1, 4, 6, 7 and 8 are copied into new plans.
     */
    private ArrayList<ArrayList<String>> getCallPlannerMonthDetails(Calendar dated) {

        dated.set(Calendar.DATE, 1);
        dated.set(Calendar.HOUR_OF_DAY, 0);
        dated.set(Calendar.MINUTE, 0);
        dated.set(Calendar.SECOND, 0);
        dated.set(Calendar.MILLISECOND, 0);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        String datestring = formatter.format(dated.getTime());


        database OfflineDatabase = new database(DayView.this);
        OfflineDatabase.open();
        ArrayList<ArrayList<String>> Data = OfflineDatabase.getPlanStatusByDate(datestring, sharedPreferences.getString("empid", null));
        OfflineDatabase.close();


        return Data;
    }


    ///////*****************************FILTER For Characters in Edit Text*****************************/////////
    private String blockCharacterSet = "#$&{}[]'\"|/";
    /**
     * Runs on every edit of the description. Per the InputFilter contract, returning "" drops the
     * input and null keeps it. Inserted text holding any character of blockCharacterSet is dropped
     * whole: typing "#" or pasting "a#" adds nothing.
     */
    private InputFilter filter = new InputFilter() {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            for (int i = start; source != null && i < end; i++) {
                if (blockCharacterSet.indexOf(source.charAt(i)) >= 0) {
                    return "";
                }
            }
            return null;
        }
    };
    ///////*************************END OF FILTER CODE*********************************************************/////////

    /////////////////******************For Showing Calendar to copy the data******************** ////////////////

    LinearLayout parentLayout;

    /**
     * Runs once a source day has been picked for copying. It lists that day's plans as rows of
     * checkbox, activity, doctor, start and end, with the plan row stored as the checkbox tag.
     * Checking a box tests the plan's times against the target day, which is the stored "date". OK
     * copies the checked rows through copydata, passing the picked day at midnight.
     */
    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, final int year, final int month, final int day) {

            // Calendar.set only records fields until the next read, so setting month before year
            // and day still yields the picked date; the time of day stays at now until it is
            // cleared below.
            Calendar newdate = Calendar.getInstance();
            newdate.set(Calendar.MONTH, month);
            newdate.set(Calendar.YEAR, year);
            newdate.set(Calendar.DATE, day);

            Calendar startDate = (Calendar) newdate.clone();
            startDate.set(Calendar.HOUR_OF_DAY, 0);
            startDate.set(Calendar.MINUTE, 0);
            startDate.set(Calendar.SECOND, 0);
            startDate.set(Calendar.MILLISECOND, 0);

            Calendar endDate = (Calendar) newdate.clone();
            endDate.set(Calendar.HOUR_OF_DAY, 23);
            endDate.set(Calendar.MINUTE, 59);
            endDate.set(Calendar.SECOND, 59);
            // A day with no plans ends here with a toast.
            ArrayList<ArrayList<String>> Details = getCallDetailsByStartandEndTime(startDate, endDate);
            if (Details.size() != 0) {
            } else {
                Toast.makeText(DayView.this, "No Event found on selected date", Toast.LENGTH_SHORT).show();
                return;
            }


            AlertDialog.Builder builder = new AlertDialog.Builder(DayView.this);
            View view2 = LayoutInflater.from(DayView.this).inflate(R.layout.custom_copy_dialog, null);
            // Makes the dialog at least half the visible window in each direction.
            view2.setPadding(20, 20, 20, 20);
            Rect displayRectangle = new Rect();
            Window window = getWindow();
            window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
            view2.setMinimumWidth((int) (displayRectangle.width() * .50f));
            view2.setMinimumHeight((int) (displayRectangle.height() * .50f));
            builder.setView(view2);
            builder.setTitle("Copy Plan");
            parentLayout = view2.findViewById(R.id.linearcopylayout);
            // parentLayout is a field; the OK handler reads its children in order, so it must hold
            // only this dialog's rows.
            parentLayout.removeAllViews();
            for (int i = 0; i < Details.size(); i++) {
                ArrayList<String> dat = Details.get(i);

                //Populate the events using the data
                final String ActIdDetails = dat.get(6);
                final String drId = dat.get(7);
                String strstarttime = dat.get(3);
                // Stored times follow "yyyy-MM-dd HH:mm:ss.SSS", so characters 11–12 are the hour
                // and 14–15 the minutes: a value ending " 09:30:00.000" gives "09" and "30".
                final String finalStrthr = Character.toString(strstarttime.charAt(11)) + Character.toString(strstarttime.charAt(12));
                final String finalStrmin = Character.toString(strstarttime.charAt(14)) + Character.toString(strstarttime.charAt(15));
                String strEndTime = dat.get(4);
                final String finalEnthr = Character.toString(strEndTime.charAt(11)) + Character.toString(strEndTime.charAt(12));
                final String finalEnmin = Character.toString(strEndTime.charAt(14)) + Character.toString(strEndTime.charAt(15));


                // The doctor name comes from the picked day's month list, matching column 1
                // against the row's doctor id. It stays "-" when no doctor matches.
                Calendar workingDays = (Calendar) newdate.clone();
                workingDays.set(Calendar.HOUR_OF_DAY, 0);
                workingDays.set(Calendar.MINUTE, 0);
                workingDays.set(Calendar.SECOND, 0);
                workingDays.set(Calendar.MILLISECOND, 0);

                Calendar confirmMonth3 = (Calendar) workingDays.clone();
                confirmMonth3.set(Calendar.DATE, 1);
                SimpleDateFormat formatter3 = new SimpleDateFormat("MM-dd-yyyy");
                String DateString2 = formatter3.format(confirmMonth3.getTime());
                database OfflineDatabase3 = new database(DayView.this);
                OfflineDatabase3.open();

                ArrayList<ArrayList<String>> AllDoctor2 = OfflineDatabase3.getDoctors(DateString2, sharedPreferences.getString("empid", null));

                String doctorName = "-";
                if (AllDoctor2.size() != 0) {
                    for (int j = 0; j < AllDoctor2.size(); j++) {
                        ArrayList<String> Doctors = AllDoctor2.get(j);
                        if (Doctors.get(1).equals(drId)) {
                            doctorName = Doctors.get(2);
                        }
                    }
                }

                OfflineDatabase3.close();

                String ActivityName = "";

                // Names by stored id; any id other than 5 to 8 is shown as Public Holiday.
                if (ActIdDetails.equals("5")) {
                    ActivityName = "Call";
                } else if (ActIdDetails.equals("6")) {
                    ActivityName = "Marketing";
                } else if (ActIdDetails.equals("7")) {
                    ActivityName = "Leave";
                } else if (ActIdDetails.equals("8")) {
                    ActivityName = "Meeting";
                } else {
                    ActivityName = "Public Holiday";
                }


                LinearLayout linview = new LinearLayout(DayView.this);
                LinearLayout.LayoutParams linparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                linview.setLayoutParams(linparams);
                linview.setOrientation(LinearLayout.HORIZONTAL);
                // The child weights 2.3, 1.9, 1.6, 2.1 and 2.1 add up to this sum of 10.
                linview.setWeightSum(10);

                final CheckBox check = new CheckBox(DayView.this);
                LinearLayout.LayoutParams checkParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 2.3f);
                check.setLayoutParams(checkParam);
                // The tag holds the whole plan row, so the OK handler can pass it to copydata
                // without another query.
                check.setTag(dat);


                final TextView activityTv = new TextView(DayView.this);
                LinearLayout.LayoutParams actparam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.9f);
                activityTv.setLayoutParams(actparam);
                activityTv.setText(ActivityName);


                final TextView docNameTv = new TextView(DayView.this);
                LinearLayout.LayoutParams docnameparam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.6f);
                docNameTv.setLayoutParams(docnameparam);
                docNameTv.setText(doctorName);

                final TextView startTimeTv = new TextView(DayView.this);
                LinearLayout.LayoutParams stimeparam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 2.1f);
                startTimeTv.setLayoutParams(stimeparam);
                startTimeTv.setText(finalStrthr + ":" + finalStrmin);

                TextView endTimeTv = new TextView(DayView.this);
                LinearLayout.LayoutParams etimeparam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 2.1f);
                endTimeTv.setLayoutParams(etimeparam);
                endTimeTv.setText(finalEnthr + ":" + finalEnmin);


                linview.addView(check);
                linview.addView(activityTv);
                linview.addView(docNameTv);
                linview.addView(startTimeTv);
                linview.addView(endTimeTv);

                parentLayout.addView(linview);

                // The target day is read once per row while the dialog is built; if parsing fails,
                // the current time from getInstance is used.
                Calendar date = (Calendar) newdate.clone();
                Calendar currentDats;
                try {
                    date = Calendar.getInstance();
                    sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                    date.setTime(sdf.parse(sharedPreferences.getString("date", "")));
                    currentDats = date;
                } catch (ParseException e) {
                    e.printStackTrace();
                    currentDats = date;

                }
                final Calendar finalCurrentDats = currentDats;
                check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Start and end rebuild the source plan's hour and minute on the target
                        // day.
                        Calendar start = (Calendar) finalCurrentDats.clone();
                        start.set(Calendar.HOUR_OF_DAY, Integer.parseInt(finalStrthr));
                        start.set(Calendar.MINUTE, Integer.parseInt(finalStrmin));

                        Calendar end = (Calendar) finalCurrentDats.clone();
                        end.set(Calendar.HOUR_OF_DAY, Integer.parseInt(finalEnthr));
                        end.set(Calendar.MINUTE, Integer.parseInt(finalEnmin));

                        // A plan already in that range on the target day unchecks the box.
                        ArrayList<ArrayList<String>> Details = getCallDetailsByStartandEndTime(start, end);
                        if (Details.size() == 0) {
                        } else {
                            check.setChecked(false);
                            Toast.makeText(DayView.this, "Activity Already Exists in " + finalStrthr + ":" + finalStrmin + " To " + finalEnthr + ":" + finalEnmin + " time range", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // For calls and marketing, another plan with the same doctor on the target
                        // day also unchecks the box.
                        if (ActIdDetails.equals("5") || ActIdDetails.equals("6")) {
                            Details = getCallDetailsByStartandDoctorId(start, drId);
                            if (Details.size() == 0) {
                            } else {
                                check.setChecked(false);
                                Toast.makeText(DayView.this, "Activity with doctor Already Exists", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }

                    }
                });
            }

            final ArrayList<ArrayList<String>> datanodeArray = new ArrayList<ArrayList<String>>();
            // The picked source day at midnight is handed to copydata, which reads the doctor list
            // of the target month.
            final Calendar finalCurrentDats = startDate;
            // Yes button clicked

            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // Refuses when the target day is before today, comparing day parts as the save
                    // handler does.
                    try {
                        Calendar calender2 = Calendar.getInstance();
                        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
                        Date currentDate = sdf2.parse(sdf2.format(calender2.getTime()));
                        Date selectedDate = sdf2.parse(sharedPreferences.getString("date", ""));
                        if (selectedDate.before(currentDate)) {
                            Toast.makeText(DayView.this, "Can't Create or Update Event Of Previous Days", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // Collects the checked rows in display order; the checkbox is child 0 of each
                    // row.
                    for (int i = 0; i < parentLayout.getChildCount(); i++) {
                        LinearLayout parentLinear = (LinearLayout) parentLayout.getChildAt(i);

                        CheckBox checkBox = (CheckBox) parentLinear.getChildAt(0);
                        if (checkBox.isChecked()) {
                            datanodeArray.add((ArrayList<String>) checkBox.getTag());
                        }
                    }
                    // When nothing is checked, OK does nothing.
                    if (datanodeArray.size() != 0) {
                        copydata(datanodeArray, finalCurrentDats);
                    }
                }
            });

            AlertDialog alert = builder.create();
            alert.setCanceledOnTouchOutside(false);
            alert.show();
        }
    };

    /**
     * Only id 999 from the copy menu is handled. The picker starts at the year, month and day read
     * in onCreate, with month 0-based as DatePickerDialog expects.
     */
    @Override
    protected Dialog onCreateDialog(int id) {

        //Current Day
        if (id == 999) {
            return new DatePickerDialog(this, R.style.DialogTheme, myDateListener, year, month, day);
        }
        return null;
    }


    /**
     * Copies rows into the stored "date" day, keeping each row's times, activity and description.
     * A row is skipped when its time range is taken or, for calls and marketing, when its doctor
     * already has a plan that day. Call and marketing rows are copied only if their doctor is in
     * the target day's month list. If that list is empty the loop stops, and no further rows are
     * copied. Other activities are inserted with doctor "0".
     */
    public void copydata(ArrayList<ArrayList<String>> datanodeArray, Calendar copyDay) {
        if (datanodeArray.size() != 0) {
            for (int i = 0; i < datanodeArray.size(); i++) {
                ArrayList<String> dat = datanodeArray.get(i);

                //Populate the events using the data
                String strstarttime = dat.get(3);
                String finalStrthr = Character.toString(strstarttime.charAt(11)) + Character.toString(strstarttime.charAt(12));
                String finalStrmin = Character.toString(strstarttime.charAt(14)) + Character.toString(strstarttime.charAt(15));
                String strEndTime = dat.get(4);
                String finalEnthr = Character.toString(strEndTime.charAt(11)) + Character.toString(strEndTime.charAt(12));
                String finalEnmin = Character.toString(strEndTime.charAt(14)) + Character.toString(strEndTime.charAt(15));
                // The target day is re-read for every row; getCallPlannerMonthDetails later moves
                // it to the 1st, after start and end have been cloned.
                Calendar currentDate = (Calendar) calendar.clone();
                try {
                    currentDate = Calendar.getInstance();
                    sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                    currentDate.setTime(sdf.parse(sharedPreferences.getString("date", "")));
                } catch (ParseException e) {
                    e.printStackTrace();
                }


                Calendar start = (Calendar) currentDate.clone();
                start.set(Calendar.HOUR_OF_DAY, Integer.parseInt(finalStrthr));
                start.set(Calendar.MINUTE, Integer.parseInt(finalStrmin));

                Calendar end = (Calendar) currentDate.clone();
                end.set(Calendar.HOUR_OF_DAY, Integer.parseInt(finalEnthr));
                end.set(Calendar.MINUTE, Integer.parseInt(finalEnmin));
                // Skips this row when the target day already has a plan in the same time range.
                ArrayList<ArrayList<String>> Details = getCallDetailsByStartandEndTime(start, end);

                if (Details.size() == 0) {
                } else {
                    continue;
                }

                int activityId = Integer.valueOf(dat.get(6));
                String Description = dat.get(8);

                // Calls (5) and marketing (6) also skip when the doctor already has a plan on the
                // target day.
                if (activityId == 5 || activityId == 6) {
                    String drId = dat.get(7);
                    ArrayList<ArrayList<String>> Details2 = getCallDetailsByStartandDoctorId(start, drId);

                    if (Details2.size() == 0) {

                    } else {
                        continue;
                    }

                    //Copy only for doctors that are still in the doctor list of the month
                    Calendar workingDays = (Calendar) currentDate.clone();
                    // currentDate is the target day, so the month key is the 1st of the target
                    // month.
                    workingDays.set(Calendar.DATE, 1);

                    //Cursor For Getting Details of Doctor
                    database OfflineDatabase = new database(DayView.this);
                    OfflineDatabase.open();

                    SimpleDateFormat formatter3 = new SimpleDateFormat("MM-dd-yyyy");
                    String DateString = formatter3.format(workingDays.getTime());
                    ArrayList<ArrayList<String>> AllDoctor = OfflineDatabase.getDoctors(DateString, sharedPreferences.getString("empid", null));
                    if (AllDoctor.size() != 0) {
                        // Scans for the row's doctor id. Non-matching doctors are passed over; a
                        // match inserts once and ends the scan with break.
                        for (int j = 0; j < AllDoctor.size(); j++) {
                            ArrayList<String> Doctors = AllDoctor.get(j);
                            String id = Doctors.get(1);
                            if (!id.equals(drId)) {
                                continue;
                            }

                            final ArrayList<ArrayList<String>> Data = getCallPlannerMonthDetails(currentDate);

                            database OfflineDatabase2 = new database(DayView.this);
                            Calendar cal2 = Calendar.getInstance();
                            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                            OfflineDatabase2.open();
                            // Inserts with the matched doctor id and the target month's status
                            // columns, so the target month needs a status row.
                            long id2 = OfflineDatabase2.insertCallPlannerMioLevel(Data.get(0).get(0), "0", Data.get(0).get(1), sdf2.format(start.getTime()), sdf2.format(end.getTime()), Data.get(0).get(4), String.valueOf(activityId), id, Description, Data.get(0).get(6), Data.get(0).get(7), Data.get(0).get(8), sdf2.format(cal2.getTime()), sdf2.format(cal2.getTime()), sharedPreferences.getString("empid", null));
                            OfflineDatabase2.close();

                            // The title prefix comes from the id: 5 gives "Calls", anything else
                            // on this path "Marketing".
                            String str = activityId == 5 ? "Calls" : "Marketing";

                            WeekViewEvent event = new WeekViewEvent(id2, str + " " + getEventTitle(start, end), start, end);
                            mNewEvents.add(event);
                            mWeekView.notifyDatasetChanged();
                            break;
                        }
                    } else {
                        // No doctors in the month: stop copying
                        OfflineDatabase.close();
                        // Reached only when the month list is empty; the outer loop ends too,
                        // after the database has been closed.
                        break;
                    }
                    // Closes after the scan, whether or not a doctor matched.
                    OfflineDatabase.close();
                } else {
                    // Activities other than call and marketing skip the doctor check. Id 8 is
                    // titled "Meeting" and any other id "Holiday".
                    String drId = "0";
                    final ArrayList<ArrayList<String>> Data = getCallPlannerMonthDetails(currentDate);
                    database OfflineDatabase2 = new database(DayView.this);
                    Calendar cal2 = Calendar.getInstance();
                    SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                    OfflineDatabase2.open();
                    long id2 = OfflineDatabase2.insertCallPlannerMioLevel(Data.get(0).get(0), "0", Data.get(0).get(1), sdf2.format(start.getTime()), sdf2.format(end.getTime()), Data.get(0).get(4), String.valueOf(activityId), drId, Description, Data.get(0).get(6), Data.get(0).get(7), Data.get(0).get(8), sdf2.format(cal2.getTime()), sdf2.format(cal2.getTime()), sharedPreferences.getString("empid", null));
                    OfflineDatabase2.close();

                    String str = activityId == 8 ? "Meeting" : "Holiday";

                    WeekViewEvent event = new WeekViewEvent(id2, str + " " + getEventTitle(start, end), start, end);

                    mNewEvents.add(event);

                    mWeekView.notifyDatasetChanged();
                }
            }


            // Uses "Event" when a single row was passed and "Events" otherwise.
            Toast.makeText(DayView.this, "Event" + (datanodeArray.size() == 1 ? "" : "s") + " Copied Successfully !!!", Toast.LENGTH_SHORT).show();
        } else {
            // Only reached with an empty list; the OK handler calls copydata only when at least
            // one row is checked.
            Toast.makeText(this, "No data found on selected day", Toast.LENGTH_SHORT).show();
        }
    }


}

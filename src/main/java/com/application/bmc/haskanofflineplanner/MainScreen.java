/*
 * Runs the monthly planning screen: one month's calendar, a status header, a pie chart of planned
 * activity counts, and floating buttons that load, refresh, save or submit that month's plan.
 * Every month-dependent step reads the shared field calenderInstance. The previous and next
 * buttons move it, and SetHeaderStatus and pieChartData reset it to midnight on day 1 of its
 * month. Local data comes from the database wrapper, keyed by the employee id held in shared
 * preferences. Server loads and uploads go through LoadPlanData, LoadOverAllData and SyncData, and
 * start only after a connectivity check. A tapped day is handed to DayView through the "date"
 * preference, which onCreate later reads and removes so the same month reappears.
 */
package com.application.bmc.haskanofflineplanner;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.github.aakira.expandablelayout.ExpandableRelativeLayout;
import com.github.clans.fab.FloatingActionButton;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.vdesmet.lib.calendar.CalendarView;
import com.vdesmet.lib.calendar.OnDayClickListener;
import com.vdesmet.lib.calendar.OnLongDayClickListener;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Serves as both day-tap and long-press listener for each calendar view it inflates. All month
 * state lives in instance fields, so onCreate rebuilds it from preferences every time the activity
 * is created.
 */
public class MainScreen extends AppCompatActivity implements OnDayClickListener, OnLongDayClickListener{

    /**
     * Plan status names as they are stored in the database. valueOf on a stored status must match
     * one of these names exactly, case included, or it throws IllegalArgumentException. Only Draft
     * and Rejected let the save and submit buttons go on to the server step.
     */
    public enum Command { Draft, Rejected, Resubmitted, Submitted, Approved}

    SharedPreferences sharedPreferences;

    TextView previous, monthYear, next, planStatus;
    private FloatingActionButton submit, submitasDraft;
    PieChart pieChart;
    public LinearLayout calendar;
    LinearLayout headerLinear, pieChartView;
    /**
     * Replaced by a fresh instance each time RetrieveMonthData shows a month.
     */
    CustomDayAdapter adapter;


    /**
     * The selected month, shared by every listener and dialog below. Listeners read the field when
     * they fire, so they see its latest value, not the value it had when the listener was created.
     */
    Calendar calenderInstance;
    Toolbar toolbar;
    String dateString;
    RelativeLayout statusLayout;

    /**
     * Request code shared by the runtime permission request, its result callback and the settings
     * screen that AlertBox opens.
     */
    private static final int REQUEST_PERMISSIONS = 20;

    private FloatingActionButton fabLoadData, fabStatus, fabDrFreq,callDetails;

    /**
     * Stays 1. It is used as the day of month that pins each calendar to its first day, and by the
     * next button as a step of one month.
     */
    int current = 1;
    /**
     * act and activityIds are parallel arrays: the id at index i names the activity at index i.
     * For example, id 7 sits at index 3 and maps to "Leave". onLongDayClick depends on this order.
     */
    String[] act = {"Select Activity", "Call", "Marketing Activity", "Leave", "Meeting","Public Holiday"};
    List<String> activityList = Arrays.asList(act);
    Integer[] activityIds = {-1, 5, 6, 7, 8,12};
    List<Integer> actIds = Arrays.asList(activityIds);
    /**
     * Set by pieChartData to whether the shown month has any counted event. The callDetails button
     * opens the chart panel only when it is true.
     */
    boolean pieChartData = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mainscreen);

        // shared preferences of login..
        sharedPreferences = getSharedPreferences(ExtraClass.MyPREFERENCES, MODE_PRIVATE);

        previous = findViewById(R.id.previous);
        monthYear = findViewById(R.id.monthYear);
        next = findViewById(R.id.next);
        planStatus = findViewById(R.id.planStatus);
        submit = findViewById(R.id.submit);
        submitasDraft = findViewById(R.id.submitasDraft);
        calendar = findViewById(R.id.calendar);
        headerLinear = findViewById(R.id.header);
        toolbar = findViewById(R.id.toolbar);
        statusLayout = findViewById(R.id.statuslayout);
        pieChart = findViewById(R.id.piechart);
        // Slices show raw counts rather than percentages. The chart gets its data later, from
        // pieChartData.
        pieChart.setUsePercentValues(false);
        pieChart.getDescription().setEnabled(false);
        pieChart.animateY(1400, Easing.EasingOption.EaseInBounce);


        pieChart.setEntryLabelColor(getResources().getColor(R.color.colorAccent));
        pieChart.setDrawCenterText(true);
        pieChart.setCenterText("Monthly Plans");
        fabLoadData = findViewById(R.id.fabload_data);
        fabStatus = findViewById(R.id.fab_status);
        fabDrFreq = findViewById(R.id.doctor_freq);
        TextView username = findViewById(R.id.username);
        // The portrait_only resource picks the layout variant. Only that variant holds
        // pieChartView and callDetails, so in other layouts both fields stay null; onBackPressed
        // checks for this.
        boolean portraitOnly = getResources().getBoolean(R.bool.portrait_only);

        if (portraitOnly){
            pieChartView = findViewById(R.id.pieChartView);
            callDetails = findViewById(R.id.callDetails);
            callDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Toggles the chart panel between GONE and VISIBLE. If the month has no
                        // counted events, a toast is shown instead.
                        if (pieChartData) {
                            if (pieChartView.getVisibility() == View.GONE) {
                                pieChartView.setVisibility(View.VISIBLE);
                            } else {
                                pieChartView.setVisibility(View.GONE);
                            }
                        } else
                            Toast.makeText(MainScreen.this,"No Event Scheduled", Toast.LENGTH_SHORT).show();

                    }catch (Exception exc){
                        Toast.makeText(MainScreen.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                    }
                }
            });

        }

        username.setText(sharedPreferences.getString("username",""));
        setSupportActionBar(toolbar);

        // The request is made only when both storage permissions are missing. If either one is
        // granted, the preload branch below runs instead.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            {
                ActivityCompat.requestPermissions(this,
                        new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.READ_EXTERNAL_STORAGE,
                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQUEST_PERMISSIONS);
                // Returning here ends onCreate before the calendar is inflated and before any
                // button listener is attached. onRequestPermissionsResult rebuilds the screen once
                // both storage permissions are granted, and prompts for settings otherwise.
                return;
            }
        } else {
            // Preloading needs the network. Without it a dialog is shown and no local cache check
            // runs.
            boolean isInternetConnected = new ConnectionDetector(this).isConnectingToInternet();
            if (!isInternetConnected) {
                showDialog("Internet Connection Required");
            } else {

                // Starts from day 1 of today's month and steps back one month, so the first lookup
                // targets the previous month in MM-dd-yyyy form. For example, month 05 gives 04-01
                // of the same year, and month 01 gives 12-01 of the year before.
                calenderInstance = Calendar.getInstance();
                calenderInstance.set(Calendar.DAY_OF_MONTH, current);

                // get the previous month date and change to string
                SimpleDateFormat mdyFormat = new SimpleDateFormat("MM-dd-yyyy");
                calenderInstance.add(Calendar.MONTH, -1);

                // checks if previous month data exists or not...
                database db = new database(MainScreen.this);
                db.open();
                String prMonthDate = mdyFormat.format(calenderInstance.getTime());
                // Asks for doctors cached under that month-start string and the logged-in employee
                // id. An empty result means nothing is stored locally for the month.
                ArrayList<ArrayList<String>> prMonthData = db.getDoctors(prMonthDate, sharedPreferences.getString("empid", null));
                db.close();

                // if data not exists then load data..
                if (prMonthData.size() == 0) {
                    // The previous month gets both the overall-month load and the plan load. The
                    // current month below gets only the plan load.
                    new LoadOverAllData(calenderInstance, MainScreen.this, prMonthDate, true, getWindow().getDecorView(), false, false).execute();
                    new LoadPlanData(MainScreen.this, prMonthDate, getWindow().getDecorView(), false).execute();
                }

                //current month data
                calenderInstance.add(Calendar.MONTH, 1);
                // Adding one month returns to day 1 of the current month, the key for the second
                // lookup.
                String curmonthdate = mdyFormat.format(calenderInstance.getTime());
                db.open();
                ArrayList<ArrayList<String>> curMonthdata = db.getDoctors(curmonthdate, sharedPreferences.getString("empid", null));
                db.close();
                if (curMonthdata.size() == 0) {
                    new LoadPlanData(MainScreen.this, curmonthdate, getWindow().getDecorView(), false).execute();
                }
            }
        }

        fabLoadData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                boolean isInternetConnected = new ConnectionDetector(MainScreen.this).isConnectingToInternet();
                if (!isInternetConnected) {
                    showDialog("Internet Connection Required");
                } else {
                    SimpleDateFormat mdyFormat = new SimpleDateFormat("MM-dd-yyyy");
                    // Loads plans for whatever month calenderInstance holds when the button is
                    // pressed, passing the pressed button as the view.
                    String loadDataDate = mdyFormat.format(calenderInstance.getTime());
                    new LoadPlanData(MainScreen.this, loadDataDate, v, false).execute();

                }

            }
        });
        // Offers two server loads of the selected month. Plan Status loads at once; Refresh first
        // asks for confirmation, because local plan changes that were not saved may be lost.
        fabStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isInternetConnected = new ConnectionDetector(MainScreen.this).isConnectingToInternet();
                if (!isInternetConnected) {
                    showDialog("Internet Connection Required");
                } else {
                    View dialog = LayoutInflater.from(MainScreen.this).inflate(R.layout.dialog, null);
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MainScreen.this);
                    alertDialogBuilder.setTitle("Alert");
                    alertDialogBuilder.setView(dialog);

                    TextView content = dialog.findViewById(R.id.content);
                    content.setText("Would you like to load planned data of selected month?");

                    alertDialogBuilder.setPositiveButton("Plan Status", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogIntreface, int i) {

                            // get current selected month date
                            SimpleDateFormat mdyFormat = new SimpleDateFormat("MM-dd-yyyy");
                            String loadDate = mdyFormat.format(calenderInstance.getTime());

                            // currentDate is parsed as yyyy-MM-dd, without surrounding quotes. An
                            // empty or unparseable value ends in the empty catch, and no load starts.
                            String currentDate = sharedPreferences.getString("currentDate", "").replace("\"", "");

                            try {
                                SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
                                Date strSelectedDate = calenderInstance.getTime();
                                Date strCurrentDate = format1.parse(currentDate);


                                // Date.getMonth is 0-based and getYear counts from 1900. Both
                                // dates use the same bases, so comparing them tells whether the
                                // selected month is the month of currentDate.
                                int selectedMonth = strSelectedDate.getMonth();
                                int cellSelectedMonth = strCurrentDate.getMonth();
                                int selectedYear = strSelectedDate.getYear();
                                int cellSelectedYear = strCurrentDate.getYear();

                                LoadOverAllData loadData;

                                    // The last argument is true only when the selected month and
                                    // year match currentDate. The fourth argument is false on this
                                    // path and true on the Refresh path.
                                    loadData = new LoadOverAllData(calenderInstance, MainScreen.this, loadDate, false, v, true, (selectedMonth == cellSelectedMonth && selectedYear== cellSelectedYear));

                                loadData.execute();
                            } catch (Exception ex) {
                            }
                        }
                    });

                    alertDialogBuilder.setNegativeButton("Refresh", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogIntreface, int i) {

                            View dialog = LayoutInflater.from(MainScreen.this).inflate(R.layout.dialog, null);
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MainScreen.this);
                            alertDialogBuilder.setTitle("Alert");
                            alertDialogBuilder.setView(dialog);

                            TextView content = dialog.findViewById(R.id.content);
                            content.setText("Your current plan might be lost if it hasn't been saved, would you still like to load data?");

                            alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialogIntreface, int i) {

                                    // get current selected month date
                                    SimpleDateFormat mdyFormat = new SimpleDateFormat("MM-dd-yyyy");
                                    final String loadDate = mdyFormat.format(calenderInstance.getTime());

                                    String currentDate = sharedPreferences.getString("currentDate", "").replace("\"", "");

                                    try {
                                        SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
                                        Date strSelectedDate = calenderInstance.getTime();
                                        Date strCurrentDate = format1.parse(currentDate);


                                        int selectedMonth = strSelectedDate.getMonth();
                                        int cellSelectedMonth = strCurrentDate.getMonth();
                                        int selectedYear = strSelectedDate.getYear();
                                        int cellSelectedYear = strCurrentDate.getYear();

                                        LoadOverAllData loadData;
                                        // Same load as Plan Status, except that the fourth
                                        // argument is true.
                                        loadData =  new LoadOverAllData(calenderInstance, MainScreen.this, loadDate, true, v, true, (selectedMonth == cellSelectedMonth && selectedYear== cellSelectedYear));
                                        loadData.execute();

                                    } catch (Exception ex) {
                                    }
                                    // Dismisses the confirmation even when parsing failed and no
                                    // load started.
                                    dialogIntreface.dismiss();

                                }
                            });
                            alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialogIntreface, int i) {
                                    dialogIntreface.dismiss();
                                }
                            });
                            AlertDialog alertDialog = alertDialogBuilder.create();
                            alertDialog.setCanceledOnTouchOutside(false);
                            alertDialog.show();
                        }
                    });


                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.setCanceledOnTouchOutside(false);
                    alertDialog.show();
                }
            }
        });

        // here we will load custom doctor frequency dialog on fab click...
         fabDrFreq.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 CustomDrFrqDialog();
             }
         });

        // Reassigned after the preload block. From here on, every listener and helper uses this
        // instance, not the one used for preloading.
        calenderInstance = Calendar.getInstance();
        adapter = new CustomDayAdapter(MainScreen.this);

        // here we will define what happens when previous btn click...
        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each month change throws away the old calendar view and inflates a new one, so
                // the container always holds exactly one CalendarView.
                calendar.removeAllViews();
                View prevCalendar = LayoutInflater.from(MainScreen.this).inflate(R.layout.other, null);
                calendar.addView(prevCalendar);

                CalendarView calendarview = prevCalendar.findViewById(R.id.single_calendar);
                // Steps back one month, then pins day 1. For example, a calendar showing month 01
                // moves to month 12 of the year before.
                calenderInstance.add(Calendar.MONTH, -1);
                calenderInstance.set(Calendar.DAY_OF_MONTH, current);
                calendarview.setFirstValidDay(calenderInstance);

                calendarview.setOnDayClickListener(MainScreen.this);
                calendarview.setLongOnDayClickListener(MainScreen.this);
                // RetrieveMonthData must run before pieChartData. Through SetHeaderStatus it
                // inserts a Draft status row when the month has none, and pieChartData reads row 0
                // of that same lookup.
                RetrieveMonthData(calenderInstance, calendarview);

                //set pie chart data

                pieChartData(calenderInstance);

            }
        });

        // here we will define what happens when next btn click...
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendar.removeAllViews();
                View nextView = LayoutInflater.from(MainScreen.this).inflate(R.layout.other, null);
                calendar.addView(nextView);

                CalendarView calendarview = nextView.findViewById(R.id.single_calendar);
                // current is 1, so this steps forward one month.
                calenderInstance.add(Calendar.MONTH, current);
                calenderInstance.set(Calendar.DAY_OF_MONTH, current);
                calendarview.setFirstValidDay(calenderInstance);

                calendarview.setOnDayClickListener(MainScreen.this);
                calendarview.setLongOnDayClickListener(MainScreen.this);
                RetrieveMonthData(calenderInstance, calendarview);

                //set pie chart data

                pieChartData(calenderInstance);
            }
        });

            // First calendar shown on the screen. Its month is chosen below from preferences,
            // before listeners and the adapter are attached.
            View calendarView = LayoutInflater.from(MainScreen.this).inflate(R.layout.other, null);
            calendar.addView(calendarView);

            CalendarView calendarview = calendarView.findViewById(R.id.single_calendar);

        // A "date" entry means onDayClick stored a tapped day before leaving for DayView. It is
        // used here, then removed, so a later launch falls back to currentDate.
        if (sharedPreferences.contains("date")) {
            try {
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                // Parsed with the same yyyy-MM-dd HH:mm:ss.SSS pattern onDayClick writes, then
                // pinned to day 1.
                calenderInstance.setTime(df.parse(sharedPreferences.getString("date", "")));
                calenderInstance.set(Calendar.DAY_OF_MONTH, current);
                // commit writes synchronously, so the key is gone before any later preference
                // read.
                sharedPreferences.edit().remove("date").commit();

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        else if(sharedPreferences.contains("currentDate")) {
            try {
                SimpleDateFormat dateparse = new SimpleDateFormat("yyyy-MM-dd");
                // currentDate may carry surrounding double-quote characters. They are stripped
                // before parsing as yyyy-MM-dd.
                calenderInstance.setTime(dateparse.parse(sharedPreferences.getString("currentDate", "").replace("\"", "")));
                calenderInstance.set(Calendar.DAY_OF_MONTH, current);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        else{
            // With no stored date, today's month is shown from day 1.
            calenderInstance.set(Calendar.DAY_OF_MONTH, current);
        }

            calendarview.setFirstValidDay(calenderInstance);
            calendarview.setOnDayClickListener(MainScreen.this);
            calendarview.setLongOnDayClickListener(MainScreen.this);
            calendarview.setDayAdapter(adapter);
            // Runs before pieChartData so the month has a status row. It also resets
            // calenderInstance to midnight on day 1.
            SetHeaderStatus(calenderInstance);


        //set pie chart data
        pieChartData(calenderInstance);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


            // this is for validating the monthly planning from current date to end of month
                try{

                    SimpleDateFormat strformat = new SimpleDateFormat("yyyy-MM-dd");

                // g1 becomes the first day to check. g2 first holds the parsed currentDate and
                // later the last moment of the month.
                Calendar g1 = Calendar.getInstance();
                Calendar g2 = Calendar.getInstance();

                try {
                    Calendar calender = Calendar.getInstance();

                    int year = calender.get(Calendar.YEAR);
                    int selectedYear = calenderInstance.get(Calendar.YEAR);

                    // selected date's month and current date month check ..
                    int month = calender.get(Calendar.MONTH)+1;
                    int selectedMonth = calenderInstance.get(Calendar.MONTH)+1;

                    DecimalFormat df = new DecimalFormat("00");
                    String strselectedMonth = df.format(Double.valueOf(selectedMonth));
                    String strMonth = df.format(Double.valueOf(month));

                    // Builds yyyyMM numbers so one comparison orders months across years. The "00"
                    // format pads month 3 to 03, and because the year digits lead, any December of
                    // the year before gives a smaller number than every month of the current year.
                    String strdate = String.valueOf(year) + strMonth;
                    String selecteddate = String.valueOf(selectedYear) + strselectedMonth;
                    int date1 = Integer.parseInt(strdate);
                    int date2 = Integer.parseInt(selecteddate);

                    // this blow if is used to validate or compare selected month and years data with current month and year
                    if (date2 < date1) {

                        Toast.makeText(MainScreen.this, "You can't submit the plan of previous month or year", Toast.LENGTH_LONG).show();
                        return;
                    }
                    else if (month == selectedMonth && year == selectedYear) {
                        String currentDate = sharedPreferences.getString("currentDate","");
                        String replacedCurrentDate = currentDate.replace("\"","");
                        g2.setTime(strformat.parse(replacedCurrentDate));

                           g1.set(Calendar.YEAR, g2.get(Calendar.YEAR));
                           g1.set(Calendar.MONTH, g2.get(Calendar.MONTH));
                           g1.set(Calendar.DAY_OF_MONTH, g2.get(Calendar.DAY_OF_MONTH));

                    }

                    else {
                            // For a later month, every day from day 1 is checked.
                            g1 = Calendar.getInstance();
                            g1.set(Calendar.YEAR, calenderInstance.get(Calendar.YEAR));
                            g1.set(Calendar.MONTH, calenderInstance.get(Calendar.MONTH));
                            g1.set(Calendar.DAY_OF_MONTH, 1);
                    }


                    // The start is midnight of the first checked day. The end below is 23:59:59 on
                    // the last day from getActualMaximum, which follows the real length of the
                    // month: 28, 29, 30 or 31.
                    g1.set(Calendar.HOUR_OF_DAY, 0);
                    g1.set(Calendar.MINUTE, 0);
                    g1.set(Calendar.SECOND, 0);
                    g1.set(Calendar.MILLISECOND, 0);

                    final Date startDate =  g1.getTime();

                    g2 = (Calendar) g1.clone();
                    g2.set(Calendar.DAY_OF_MONTH, g2.getActualMaximum(Calendar.DAY_OF_MONTH));
                    g2.set(Calendar.HOUR_OF_DAY,23);
                    g2.set(Calendar.MINUTE,59);
                    g2.set(Calendar.SECOND,59);

                    final Date endDate = g2.getTime();

                    // toDays truncates, so a span from midnight to 23:59:59 counts one day fewer
                    // than the days it covers; the bound n <= days restores it. Example: starting
                    // on day 21 of a 30-day month gives 9 days 23:59:59, so days = 9 and n runs 0
                    // to 9, covering days 21 to 30.
                    long diff = g2.getTimeInMillis() - g1.getTimeInMillis();
                    long days = TimeUnit.MILLISECONDS.toDays(diff);

                    ArrayList<String> validateDates = new ArrayList<>();

                    for(int n = 0; n <= days; n++) {
                        // Each day is built from the start day's day-of-month plus n. The bound
                        // above keeps it within the month.
                        int dayCount = g1.get(Calendar.DAY_OF_MONTH) + n;
                        Calendar g3 = Calendar.getInstance();
                        g3.set(Calendar.YEAR, g1.get(Calendar.YEAR));
                        g3.set(Calendar.MONTH, g1.get(Calendar.MONTH));
                        g3.set(Calendar.DAY_OF_MONTH, dayCount);

                        g3.set(Calendar.HOUR_OF_DAY, 0);
                        g3.set(Calendar.MINUTE, 0);
                        g3.set(Calendar.SECOND, 0);
                        g3.set(Calendar.MILLISECOND, 0);

                        // Sundays are left out, so the required count is the non-Sunday days in
                        // the range. The date strings are only counted, never compared.
                        if (g3.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
                            validateDates.add(g3.getTime().toString());
                        }
                    }
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                    database db = new database(MainScreen.this);
                    String fDate = sdf.format(startDate);
                    String tDate = sdf.format(endDate);
                    db.open();
                    // The plan rows between the same start and end timestamps must number exactly
                    // the non-Sunday days. Any mismatch, more or fewer, blocks submission.
                    ArrayList<ArrayList<String>> eventData = db.getPlanByStartandEndTimeANDNULLIFNOTFOUND(fDate, tDate, sharedPreferences.getString("empid", null));
                    db.close();

                    if (validateDates.size() != eventData.size()) {
                        Toast.makeText(MainScreen.this, "You can't submit the plan before the planning for whole month", Toast.LENGTH_LONG).show();
                        return;
                    }

                } catch (Exception ex) {
                        // Any exception in the checks above is printed, and nothing is submitted.
                        ex.printStackTrace();
                        return;
                }
                }
                catch(Exception ex){
                    ex.printStackTrace();
                }


                // Status rows are looked up by the month's first moment, formatted as yyyy-MM-dd
                // HH:mm:ss.SSS. SetHeaderStatus uses the same key.
                Calendar cal = (Calendar) calenderInstance.clone();
                cal.set(Calendar.DAY_OF_MONTH, 1);
                cal.set(Calendar.HOUR_OF_DAY, 0);
                cal.set(Calendar.MINUTE, 0);
                cal.set(Calendar.SECOND, 0);
                cal.set(Calendar.MILLISECOND, 0);

                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                final String planStatusDate = df.format(cal.getTime());

                database db = new database(MainScreen.this);
                db.open();
                ArrayList<ArrayList<String>> rpmdata = db.getPlanStatusByDate(planStatusDate, sharedPreferences.getString("empid",null));
                db.close();

                // With no status row, nothing happens. Column 6 of the row holds the status name.
                if (rpmdata.size() != 0) {

                    String enteredStatus = rpmdata.get(0).get(6);

                    Command command = Command.valueOf(rpmdata.get(0).get(6));
                    boolean canPerformAction = false;

                    // Only Draft and Rejected plans may go on to submission.
                    switch (command) {
                        case Draft:
                            canPerformAction = true;
                            break;
                        case Submitted:
                            canPerformAction = false;
                            break;
                        case Resubmitted:
                            canPerformAction = false;
                            break;
                        case Rejected:
                            canPerformAction = true;
                            break;
                        case Approved:
                            canPerformAction = false;
                            break;
                    }
                    if (canPerformAction) {

                        // A Draft plan is sent as "Submitted", and a Rejected one as
                        // "ReSubmitted".
                        final String text = (enteredStatus.equals("Draft")) ? "Submitted" : "ReSubmitted";

                        db.open();
                        // Column 0 of the status row is the master id used to fetch the month's
                        // plans. An empty result shows an alert instead of the submit prompt.
                        ArrayList<ArrayList<String>> pmdata = db.getPlanByMasterId(rpmdata.get(0).get(0), sharedPreferences.getString("empid",null));
                        db.close();
                        if (pmdata.size() == 0) {
                            View alertDialogView = LayoutInflater.from(MainScreen.this).inflate(R.layout.dialog, null);
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MainScreen.this);
                            alertDialogBuilder.setTitle("Alert");
                            alertDialogBuilder.setView(alertDialogView);

                            TextView content = alertDialogView.findViewById(R.id.content);
                            content.setText("No events found for approval !!!");

                            alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                            AlertDialog alertDialog = alertDialogBuilder.create();
                            alertDialog.setCanceledOnTouchOutside(false);
                            alertDialog.show();
                        } else {
                            View alertDialogView = LayoutInflater.from(MainScreen.this).inflate(R.layout.dialog, null);
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MainScreen.this);
                            alertDialogBuilder.setTitle("Alert");
                            alertDialogBuilder.setView(alertDialogView);

                            TextView content = alertDialogView.findViewById(R.id.content);
                            content.setText("Would you like to submit your plan for approval?");

                            alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    boolean isInternetConnected = new ConnectionDetector(MainScreen.this).isConnectingToInternet();
                                    if (!isInternetConnected) {
                                        showDialog("Internet Connection Required");
                                    } else {
                                        // The last argument false marks a submission; the
                                        // save-as-draft button passes true.
                                        SyncData syncDetails = new SyncData(planStatusDate, MainScreen.this, calenderInstance, text, false);
                                        syncDetails.execute();
                                    }
                                }
                            });
                            alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                            AlertDialog alertDialog = alertDialogBuilder.create();
                            alertDialog.setCanceledOnTouchOutside(false);
                            alertDialog.show();
                        }
                    }
                }
            }
        });
        submitasDraft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same month-start key and the same status check as submit. The
                // difference is that the current status is sent unchanged and SyncData gets true
                // as its last argument.
                Calendar cal = (Calendar) calenderInstance.clone();
                cal.set(Calendar.DAY_OF_MONTH, 1);
                cal.set(Calendar.HOUR_OF_DAY, 0);
                cal.set(Calendar.MINUTE, 0);
                cal.set(Calendar.SECOND, 0);
                cal.set(Calendar.MILLISECOND, 0);

                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                final String planStatusDate = df.format(cal.getTime());

                database db = new database(MainScreen.this);
                db.open();
                ArrayList<ArrayList<String>> rpmdata = db.getPlanStatusByDate(planStatusDate, sharedPreferences.getString("empid",null));
                db.close();

                if (rpmdata.size() != 0) {

                    String enteredStatus = rpmdata.get(0).get(6);
                    Command command = Command.valueOf(rpmdata.get(0).get(6));
                    boolean canPerformAction = false;
                    switch (command) {
                        case Draft:
                            canPerformAction = true;
                            break;
                        case Submitted:
                            canPerformAction = false;
                            break;
                        case Resubmitted:
                            canPerformAction = false;
                            break;
                        case Rejected:
                            canPerformAction = true;
                            break;
                        case Approved:
                            canPerformAction = false;
                            break;
                    }
                    if (canPerformAction) {
                        // Saving keeps the current status text, so a Rejected plan is saved as
                        // Rejected.
                        final String text = enteredStatus;

                        db.open();
                        ArrayList<ArrayList<String>> pmdata = db.getPlanByMasterId(rpmdata.get(0).get(0), sharedPreferences.getString("empid",null));
                        db.close();
                        if (pmdata.size() == 0) {
                            View alertDialogView = LayoutInflater.from(MainScreen.this).inflate(R.layout.dialog, null);
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MainScreen.this);
                            alertDialogBuilder.setTitle("Alert");
                            alertDialogBuilder.setView(alertDialogView);

                            TextView content = alertDialogView.findViewById(R.id.content);
                            content.setText("No events found for approval !!!");

                            alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                            AlertDialog alertDialog = alertDialogBuilder.create();
                            alertDialog.setCanceledOnTouchOutside(false);
                            alertDialog.show();
                        } else {

                            View alertDialogView = LayoutInflater.from(MainScreen.this).inflate(R.layout.dialog, null);
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MainScreen.this);
                            alertDialogBuilder.setTitle("Alert");
                            alertDialogBuilder.setView(alertDialogView);

                            TextView content = alertDialogView.findViewById(R.id.content);
                            content.setText("Would you like to save your current plan?");

                            alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    boolean isInternetConnected = new ConnectionDetector(MainScreen.this).isConnectingToInternet();
                                    if (!isInternetConnected) {
                                        showDialog("Internet Connection Required");
                                    } else {
                                        SyncData syncDetails = new SyncData(planStatusDate, MainScreen.this, calenderInstance, text, true);
                                        syncDetails.execute();
                                    }
                                }
                            });
                            alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                            AlertDialog alertDialog = alertDialogBuilder.create();
                            alertDialog.setCanceledOnTouchOutside(false);
                            alertDialog.show();
                        }
                    }
                }
            }
        });
    }

    /**
     * Hands the tapped day to DayView through the "date" preference and finishes this activity.
     * onCreate reads that key when the screen is created again, so the same month reappears.
     */
    @Override
    public void onDayClick(long dayInMillis) {

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        String datetoSend = format.format(new Date(dayInMillis));
        sharedPreferences.edit().putString("date", datetoSend).commit();

        Intent day = new Intent(MainScreen.this, DayView.class);
        startActivity(day);
        finish();
    }

    @Override
    public boolean onLongDayClick(long dayInMillis, View view) {
        // The month string for doctor lookups comes from calenderInstance, not from the tapped
        // day. It has the same MM-dd-yyyy form used when doctors were loaded.
        SimpleDateFormat smdyFormat = new SimpleDateFormat("MM-dd-yyyy");
        final String current = smdyFormat.format(calenderInstance.getTime());
        ArrayList<ArrayList<String>> Call = new ArrayList<ArrayList<String>>();
        ArrayList<ArrayList<String>> MarketingActivity = new ArrayList<ArrayList<String>>();
        ArrayList<ArrayList<String>> LeaveActivity = new ArrayList<ArrayList<String>>();
        ArrayList<ArrayList<String>> MeetingActivity = new ArrayList<ArrayList<String>>();
        ArrayList<ArrayList<String>> Publicholiday = new ArrayList<ArrayList<String>>();

        // Builds the tapped day's range, from 00:00:00.000 to 23:59:59. The end keeps the
        // milliseconds of dayInMillis.
        Calendar g = Calendar.getInstance();
        g.setTimeInMillis(dayInMillis);

        Calendar g1 = (Calendar) g.clone();
        g1.set(Calendar.HOUR_OF_DAY, 0);
        g1.set(Calendar.MINUTE, 0);
        g1.set(Calendar.SECOND, 0);
        g1.set(Calendar.MILLISECOND, 0);

        Calendar g2 = (Calendar) g.clone();
        g2.set(Calendar.HOUR_OF_DAY,23);
        g2.set(Calendar.MINUTE,59);
        g2.set(Calendar.SECOND,59);

        ArrayList<ArrayList<String>> PlanView = getCallDetailsByStartandEndTime(g1, g2);

        for (int i = 0; i < PlanView.size(); i++) {

            ArrayList<String> plan = PlanView.get(i);
            // Column 6 of a plan row is its activity id, and it must be one of activityIds.
            // Otherwise indexOf returns -1 and activityList.get(-1) throws
            // IndexOutOfBoundsException. An id of -1 maps to "Select Activity", which joins no
            // group.
            int actId = Integer.valueOf(plan.get(6));
            String eventAct = activityList.get(actIds.indexOf(actId));

            if (eventAct.equals("Call")) {
                Call.add(plan);
            }
            if (eventAct.equals("Marketing Activity")) {
                MarketingActivity.add(plan);
            }
            if (eventAct.equals("Leave")) {
                LeaveActivity.add(plan);
            }
            if (eventAct.equals("Meeting")) {
                MeetingActivity.add(plan);
            }

            if (eventAct.equals("Public Holiday")){
                Publicholiday.add(plan);
            }
        }

        SimpleDateFormat smdyFormats = new SimpleDateFormat("dd - MMMM - yyyy");
        String sdate = smdyFormats.format(new Date(dayInMillis));

        if (PlanView.size() != 0) {
            View dialog = LayoutInflater.from(view.getContext()).inflate(R.layout.events_layout, null);
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(view.getContext());
            alertDialogBuilder.setTitle("Events Of " + sdate);
            alertDialogBuilder.setView(dialog);

            LinearLayout mainLinear = dialog.findViewById(R.id.container);
            mainLinear.removeAllViews();
            // Sections appear in this fixed order, and only for groups that are not empty. The
            // title strings also decide whether setContentOnDialog adds a doctor row.
            setContentOnDialog(mainLinear, Call, "Calls Activity", "#ffffff", R.drawable.callsbkground, current);
            setContentOnDialog(mainLinear, MarketingActivity, "Marketing Activity", "#7E7E7E", R.drawable.marktactbkground, current);
            setContentOnDialog(mainLinear, MeetingActivity, "Meetings Activity", "#ffffff", R.drawable.meetingbkground, current);
            setContentOnDialog(mainLinear, LeaveActivity, "Leave", "#7E7E7E", R.drawable.leavebkground, current);
            setContentOnDialog(mainLinear, Publicholiday, "Public Holiday", "#ffffff", R.drawable.publicbkground,current);

            // Pads the three nested levels built by setContentOnDialog with 10, 5 and 2 dp. Each
            // dp value becomes pixels as dp × density + 0.5, truncated. For example, 10 dp at
            // density 2.625 gives 26.75, so 26 px.
            float density = getResources().getDisplayMetrics().density;
            for (int i = 0; i < mainLinear.getChildCount(); i++) {

                View v1 = mainLinear.getChildAt(i);

                if (v1 instanceof LinearLayout) {

                    LinearLayout second = (LinearLayout) v1;
                    int dpAsPixels = (int) (10 * density + 0.5f);
                    second.setPadding(dpAsPixels, dpAsPixels, dpAsPixels, dpAsPixels);

                    for (int a = 0; a < second.getChildCount(); a++) {

                        View v2 = second.getChildAt(a);

                        if (v2 instanceof LinearLayout) {

                            LinearLayout third = (LinearLayout) v2;
                            int dpAsPixels1 = (int) (5 * density + 0.5f);
                            third.setPadding(dpAsPixels1, dpAsPixels1, dpAsPixels1, dpAsPixels1);

                            for (int m = 0; m < third.getChildCount(); m++) {

                                View v3 = third.getChildAt(m);

                                if (v3 instanceof LinearLayout) {

                                    LinearLayout fourth = (LinearLayout) v3;
                                    int dpAsPixels2 = (int) (2 * density + 0.5f);
                                    fourth.setPadding(dpAsPixels2, dpAsPixels2, dpAsPixels2, dpAsPixels2);
                                }
                            }
                        }
                    }
                }
            }

            // A null listener on OK just dismisses the dialog.
            alertDialogBuilder.setPositiveButton("OK", null);
            AlertDialog alert = alertDialogBuilder.create();
            alert.show();

        } else {
            Toast.makeText(MainScreen.this, "No Events Of " + sdate, Toast.LENGTH_SHORT).show();
        }
        return true;
    }

    /**
     * In the portrait-only layout, a first back press hides a visible chart panel and a second one
     * finishes. In other layouts pieChartView is null, so back finishes at once.
     */
    @Override
    public void onBackPressed() {

        if(pieChartView != null) {
            if (pieChartView.getVisibility() == View.VISIBLE) {
                pieChartView.setVisibility(View.GONE);
            } else {
                finish();
            }
        }else finish();

    }

    /**
     * Shows the month name, then looks up the month's status row and colors the header to match.
     * It changes the passed calendar to midnight on day 1; callers pass calenderInstance itself,
     * so the shared field is reset too. When no row is found it inserts a Draft row, so later
     * lookups such as pieChartData's find one.
     */
    public void SetHeaderStatus(Calendar cal) {

        // dateString is written twice: first with the display text, then with the lookup key.
        SimpleDateFormat mdyFormat = new SimpleDateFormat("MMMM - yyyy");
        dateString = mdyFormat.format(cal.getTime());
        monthYear.setText(dateString);

        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        dateString = df.format(cal.getTime());

        database db = new database(MainScreen.this);
        db.open();
        final ArrayList<ArrayList<String>> data = db.getPlanStatusByDate(dateString, sharedPreferences.getString("empid", null));
        db.close();

        if (data.size() != 0) {
            planStatus.setText(data.get(0).get(6));
            planStatus.setBackgroundColor(getColorByStatus(data.get(0).get(6)));
            headerLinear.setBackgroundColor(getColorByStatus(data.get(0).get(6)));
            statusLayout.setBackgroundColor(getColorByStatus(data.get(0).get(6)));

            // A column 4 value of "0" disables both save and submit. Any other value enables them.
            if ((data.get(0).get(4)).toString().equals("0")) {
                submit.setEnabled(false);
                submitasDraft.setEnabled(false);
            } else {
                submit.setEnabled(true);
                submitasDraft.setEnabled(true);
            }
            // The listener keeps this month's row. A toolbar long press shows column 7 as the
            // comment, but only when the status is none of Draft, Submitted, Resubmitted and
            // Approved, which leaves Rejected.
            toolbar.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MainScreen.this);
                    alertDialogBuilder.setTitle("Plan Status Comment");
                    alertDialogBuilder.setMessage(data.get(0).get(7));
                    alertDialogBuilder.setPositiveButton("Ok",

                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                    dialog.dismiss();
                                }
                            });
                    String rejectedStatus = planStatus.getText().toString();
                    if (rejectedStatus.equals("Draft") || rejectedStatus.equals("Submitted") || rejectedStatus.equals("Resubmitted") || rejectedStatus.equals("Approved")) {
                    } else {
                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();
                    }
                    return true;
                }
            });
        } else {
            // With no status row yet, the header shows Draft. A Draft row is then inserted with
            // the same month-start string as the lookup key, and the current time formatted twice
            // for the two timestamp arguments.
            planStatus.setText("Draft");
            planStatus.setBackgroundColor(getColorByStatus("Draft"));
            headerLinear.setBackgroundColor(getColorByStatus("Draft"));
            statusLayout.setBackgroundColor(getColorByStatus("Draft"));

            Calendar cale = Calendar.getInstance();
            String strTo = df.format(cale.getTime());

            String planStatusDate = df.format(cale.getTime());

            db.open();


            db.insertCallPlannerMonthLevel("0", dateString, "", "1", sharedPreferences.getString("empid", ""), "Draft", "", "0", strTo, planStatusDate, sharedPreferences.getString("empid", null));
            db.close();

            submit.setEnabled(true);
            submitasDraft.setEnabled(true);
        }
    }

    /**
     * Maps a status name to a header color. Draft and Rejected share one color, Submitted and
     * Resubmitted another, and Approved a third. A name outside Command throws from valueOf before
     * the switch is reached.
     */
    public int getColorByStatus(String status) {

        int color;

        Command command = Command.valueOf(status);
        switch (command) {
            case Draft:
                color = Color.parseColor("#cc0000");
                break;
            case Submitted:
                color = Color.parseColor("#ffcc00");
                break;
            case Resubmitted:
                color = Color.parseColor("#ffcc00");
                break;
            case Rejected:
                color = Color.parseColor("#cc0000");
                break;
            case Approved:
                color = Color.parseColor("#008000");
                break;
            default:
                color = Color.parseColor("#008000");
                break;
        }
        return color;
    }

    /**
     * Formats both calendars with the screen's yyyy-MM-dd HH:mm:ss.SSS pattern. Returns the
     * logged-in employee's plan rows between those two times.
     */
    private ArrayList<ArrayList<String>> getCallDetailsByStartandEndTime(Calendar strFromDate, Calendar strTodate) {

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        String strFrom = format.format(strFromDate.getTime());
        String strTo = format.format(strTodate.getTime());

        ArrayList<ArrayList<String>> data;
        database db = new database(MainScreen.this);

        db.open();
        data = db.getPlanByStartandEndTime(strFrom, strTo, sharedPreferences.getString("empid", null));
        db.close();
        return data;
    }

    /**
     * For a group that is not empty, adds one section to mainLinear: a background card titled
     * eventName, holding one box per plan with label/value rows. Empty groups add nothing. The p
     * loop runs exactly once.
     */
    private void setContentOnDialog(LinearLayout mainLinear, ArrayList<ArrayList<String>> data, String eventName, String color, int drawable,String currentmonth) {

        database db = new database(MainScreen.this);
        if (data.size() != 0) {

            for (int p = 0; p < 1; p++) {

                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                param.setMargins(0, 0, 0, 5);
                LinearLayout second = new LinearLayout(MainScreen.this);
                second.setLayoutParams(param);
                second.setBackgroundDrawable(getResources().getDrawable(drawable));
                second.setGravity(Gravity.CENTER);
                second.setOrientation(LinearLayout.VERTICAL);

                TextView eventValue = new TextView(MainScreen.this);
                eventValue.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                eventValue.setText(eventName);
                eventValue.setTextColor(Color.parseColor(color));
                eventValue.setTypeface(null, Typeface.BOLD);
                second.addView(eventValue);

                for (int i = 0; i < data.size(); i++) {

                    ArrayList<String> plan = data.get(i);
                    String value = "";
                    String fieldName = "";

                    LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    param1.setMargins(0, 0, 0, 3);
                    LinearLayout third = new LinearLayout(MainScreen.this);
                    third.setLayoutParams(param1);
                    third.setBackgroundDrawable(getResources().getDrawable(R.drawable.bkground));
                    third.setOrientation(LinearLayout.VERTICAL);

                    // Rows are 0 for doctor name, 1 for start time and 2 for end time. Meetings,
                    // Leave and Public Holiday sections skip the doctor row, so their boxes have
                    // two rows.
                    for (int j = 0; j < 3; j++) {

                        if((eventName.equals("Meetings Activity") || eventName.equals("Leave")|| eventName.equals("Public Holiday")) && j == 0)continue;

                        switch (j) {
                            case 0: {

                                db.open();
                                // Looks up the doctor by the selected-month string and column 7 of
                                // the plan. The row shows columns 1 and 2 joined by " - ", or the
                                // text "Null" when nothing matches.
                                ArrayList<ArrayList<String>> drcode = db.getDoctorByDateAndID(currentmonth,plan.get(7),sharedPreferences.getString("empid",null));
                                db.close();

                                fieldName = "Doctor Name";
                                value = (drcode.size() != 0) ? drcode.get(0).get(1) + " - " + drcode.get(0).get(2) : "Null";
                                break;
                            }
                            case 1: {

                                fieldName = "Start Time";
                                // Columns 3 and 4 hold yyyy-MM-dd HH:mm:ss.SSS timestamps, and the
                                // part after the space is the time. Removing ":00.000" leaves
                                // hours and minutes, so "09:30:00.000" becomes "09:30". The
                                // pattern is a regex, so its dot matches any character.
                                String dates = plan.get(3).split(" ")[1];
                                value = dates.replaceAll(":00.000","");
                                break;
                            }
                            case 2: {

                                fieldName = "End Time";
                                String dates = plan.get(4).split(" ")[1];
                                value = dates.replaceAll(":00.000","");
                                break;
                            }
                            default:
                                break;
                        }

                        LinearLayout fourth = new LinearLayout(MainScreen.this);
                        fourth.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                        TextView leftTxt = new TextView(MainScreen.this);
                        // Label and value share the row through weights 70 and 30.
                        leftTxt.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 70));
                        leftTxt.setText(fieldName);
                        leftTxt.setTextColor(Color.parseColor("#7E7E7E"));
                        leftTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

                        TextView rightTxt = new TextView(MainScreen.this);
                        rightTxt.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 30));
                        rightTxt.setText(value);
                        rightTxt.setTextColor(Color.parseColor("#7E7E7E"));
                        rightTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                        rightTxt.setTypeface(null, Typeface.BOLD);

                        fourth.addView(leftTxt);
                        fourth.addView(rightTxt);

                        third.addView(fourth);
                    }

                    second.addView(third);

                }
                mainLinear.addView(second);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.mainmenu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle item selection
        switch (item.getItemId()) {
            case R.id.logout:
                View dialog = LayoutInflater.from(this).inflate(R.layout.dialog, null);
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                alertDialogBuilder.setTitle("Alert");
                alertDialogBuilder.setView(dialog);

                TextView content = dialog.findViewById(R.id.content);
                content.setText("Are you sure you want to Logout?");

                alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogIntreface, int i) {

                        // The server URLs are read before clearing so they survive logout. Every
                        // other preference, including empid and currentDate, is wiped.
                        String baseUrl = sharedPreferences.getString("BaseUrl", ExtraClass.URL);
                        String mobileServiceUrl = sharedPreferences.getString("MobileServiceUrl", ExtraClass.url);

                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.clear();
                        editor.commit();

                        // A second editor writes the two URLs back after the clear has been
                        // committed.
                        SharedPreferences.Editor editor1 = sharedPreferences.edit();
                        editor1.putString("MobileServiceUrl", mobileServiceUrl);
                        editor1.putString("BaseUrl", baseUrl);
                        editor1.commit();

                        Intent intent = new Intent(MainScreen.this, login.class);
                        startActivity(intent);
                        finish();
                        // Passing 0 for both animations switches to the login screen with no
                        // transition.
                        overridePendingTransition(0, 0);
                    }
                });
                alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogIntreface, int i) {
                    }
                });

                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.show();
                return true;

            case R.id.about:
                // Shows the package's versionName in the About dialog. The link text is underlined
                // and opens through ACTION_VIEW.
                PackageManager manager = this.getPackageManager();
                PackageInfo info = null;
                try {
                    info = manager.getPackageInfo(this.getPackageName(), 0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                String version = info.versionName;
                View viewAll = LayoutInflater.from(this).inflate(R.layout.about_dialog, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("About");
                builder.setView(viewAll);

                TextView txtview = viewAll.findViewById(R.id.websitelink);
                txtview.setPaintFlags(txtview.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                txtview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("http://www.vendor.example/"));
                        startActivity(intent);
                    }
                });

                TextView versionText = viewAll.findViewById(R.id.appversion);
                versionText.setText("App Version: "+version);



                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                AlertDialog alert11 = builder.create();
                alert11.show();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Shows a one-button alert with the given message, in the shared dialog layout used by the
     * other alerts here.
     */
    void showDialog(String name) {
        View alertDialogView = LayoutInflater.from(this).inflate(R.layout.dialog, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Alert");
        alertDialogBuilder.setView(alertDialogView);

        TextView content = alertDialogView.findViewById(R.id.content);
        content.setText(name);

        alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Installs a fresh day adapter on calView and refreshes the header for the month in cal. When
     * that month starts before the month of currentDate, it also offers to reload the month from
     * the server. The adapter and header are set at once, without waiting for an answer.
     */
    public void RetrieveMonthData(Calendar cal, CalendarView calView) {

        Calendar cale = Calendar.getInstance();
        try {
            SimpleDateFormat dateparse = new SimpleDateFormat("yyyy-MM-dd");
            // currentDate parsed and pinned to day 1. If it is empty or cannot be parsed, cale
            // keeps the current moment.
            cale.setTime(dateparse.parse(sharedPreferences.getString("currentDate", "").replace("\"", "")));
            cale.set(Calendar.DAY_OF_MONTH, current);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // cal is already at midnight on day 1, as is a parsed cale. So before is true only for
        // earlier months, and the current month compares equal.
        if (cal.before(cale)) {

            View alertDialogView = LayoutInflater.from(MainScreen.this).inflate(R.layout.dialog, null);
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MainScreen.this);
            alertDialogBuilder.setTitle("Alert");
            alertDialogBuilder.setView(alertDialogView);

            TextView content = alertDialogView.findViewById(R.id.content);
            content.setText("Would you like to load planned data of selected month?");

            alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    boolean isInternetConnected = new ConnectionDetector(MainScreen.this).isConnectingToInternet();
                    if (!isInternetConnected) {
                        showDialog("Internet Connection Required");
                    } else {

                        SimpleDateFormat mdyFormat = new SimpleDateFormat("MM-dd-yyyy");
                        String loadDataDate = mdyFormat.format(calenderInstance.getTime());
                        // Both loads read calenderInstance, which is the same object as cal when
                        // called from the month buttons. This plan load passes true as its last
                        // argument, where fabLoadData passes false.
                        new LoadPlanData(MainScreen.this, loadDataDate, getWindow().getDecorView(), true).execute();

                        //new loading overall month data...
                        new LoadOverAllData(calenderInstance, MainScreen.this, loadDataDate, true, getWindow().getDecorView(), true, false).execute();
                    }
                }
            });
            alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();

            adapter = new CustomDayAdapter(MainScreen.this);
            calView.setDayAdapter(adapter);
            SetHeaderStatus(calenderInstance);
        } else {
            adapter = new CustomDayAdapter(MainScreen.this);
            calView.setDayAdapter(adapter);

            SetHeaderStatus(calenderInstance);
        }

    }

    /**
     * Shows the doctor frequency dialog for the selected month. Each doctor row from the database
     * goes into one of three lists, by whether planned visits are above, below or equal to the
     * doctor's frequency. Each list has its own expandable section.
     */
    public void CustomDrFrqDialog(){
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        View v = LayoutInflater.from(this).inflate(R.layout.custom_drfreq_dialog, null);
        v.setPadding(20,20,20,20);
        Rect displayRectangle = new Rect();
        Window window = getWindow();

        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        // The minimum size is half the visible window frame in each direction. For example, a 1080
        // by 1920 px frame gives at least 540 by 960.
        v.setMinimumWidth((int)(displayRectangle.width() * .5f));
        v.setMinimumHeight((int)(displayRectangle.height() * .5f));
        alert.setView(v);
        alert.setTitle("Doctors Frequency");

        ListView listView1 = v.findViewById(R.id.greaterListView);
        ListView listView2 = v.findViewById(R.id.lesserListView);
        ListView listView3 = v.findViewById(R.id.equalsListView);

        // Asks the parent not to intercept touches, so each list can scroll inside the dialog.
        // Returning false lets the list still handle the event itself.
        listView1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        listView2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        listView3.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });


        TextView expand1 = v.findViewById(R.id.expand1);
        TextView expand2 = v.findViewById(R.id.expand2);
        TextView expand3 = v.findViewById(R.id.expand3);
        final ExpandableRelativeLayout mExpandLayout1 = v.findViewById(R.id.expandableLayout);
        final ExpandableRelativeLayout mExpandLayout2 = v.findViewById(R.id.expandableLayout2);
        final ExpandableRelativeLayout mExpandLayout3 = v.findViewById(R.id.expandableLayout3);

        // Opening one section collapses the other two, so at most one is open.
        expand1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (mExpandLayout2.isExpanded()) {
                    mExpandLayout2.collapse();
                }
                if (mExpandLayout3.isExpanded()) {
                    mExpandLayout3.collapse();
                }
                mExpandLayout1.toggle();
            }
        });

        expand2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (mExpandLayout1.isExpanded()) {
                    mExpandLayout1.collapse();
                }
                if (mExpandLayout3.isExpanded()) {
                    mExpandLayout3.collapse();
                }
                mExpandLayout2.toggle();

            }
        });
        expand3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (mExpandLayout1.isExpanded()) {
                    mExpandLayout1.collapse();
                }
                if (mExpandLayout2.isExpanded()) {
                    mExpandLayout2.collapse();
                }
                mExpandLayout3.toggle();

            }
        });

        Calendar cale = (Calendar) calenderInstance.clone();
        cale.set(Calendar.DAY_OF_MONTH, 1);
        cale.set(Calendar.HOUR_OF_DAY, 0);
        cale.set(Calendar.MINUTE, 0);
        cale.set(Calendar.SECOND, 0);
        cale.set(Calendar.MILLISECOND, 0);

        // Visits are queried by a yyyy-MM month string taken from day 1 of the selected month.
        SimpleDateFormat datef = new SimpleDateFormat("yyyy-MM");

        String calendarMonth = datef.format(cale.getTime());

        database db = new database(MainScreen.this);
        db.open();
        ArrayList<ArrayList<String>> dbValues = db.getDocPlanPerMonthAndFreq(calendarMonth, sharedPreferences.getString("empid",null));

        ArrayList<DrFreqModel> GreaterList = new ArrayList<DrFreqModel>();

        ArrayList<DrFreqModel> LesserList = new ArrayList<DrFreqModel>();

        ArrayList<DrFreqModel> EqualsList = new ArrayList<DrFreqModel>();

        for(int n = 0; n < dbValues.size(); n++){

            ArrayList<String> values = dbValues.get(n);
            String drname = values.get(0);
            // Column 1 is the required frequency and column 2 the planned visits. Both must be
            // integer text, or parseInt throws NumberFormatException. Example: frequency 4 with 6
            // visits goes to the greater list, 4 with 2 to the lesser list, and 4 with 4 to
            // equals.
            int drfreq = Integer.parseInt(values.get(1));
            int visitfreq = Integer.parseInt(values.get(2));

            if(visitfreq > drfreq){

                DrFreqModel lmodel = new DrFreqModel();
                lmodel.setDrName(drname);
                lmodel.setDrFreq(drfreq);
                lmodel.setDrVisit(visitfreq);
                GreaterList.add(lmodel);
            }
            else if(visitfreq < drfreq){

                DrFreqModel mmodel = new DrFreqModel();
                mmodel.setDrName(drname);
                mmodel.setDrFreq(drfreq);
                mmodel.setDrVisit(visitfreq);
                LesserList.add(mmodel);
            }
            else{

                DrFreqModel kmodel = new DrFreqModel();
                kmodel.setDrName(drname);
                kmodel.setDrFreq(drfreq);
                kmodel.setDrVisit(visitfreq);
                EqualsList.add(kmodel);
            }
        }
        db.close();

        DrFreqAdapter madapter1 = new DrFreqAdapter(MainScreen.this,GreaterList);
        listView1.setAdapter(madapter1);
        DrFreqAdapter madapter2 = new DrFreqAdapter(MainScreen.this,LesserList);
        listView2.setAdapter(madapter2);
        DrFreqAdapter madapter3 = new DrFreqAdapter(MainScreen.this,EqualsList);
        listView3.setAdapter(madapter3);
        setListViewHeightBasedOnChildren(listView1);
        setListViewHeightBasedOnChildren(listView2);
        setListViewHeightBasedOnChildren(listView3);
        alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogIntreface, int i) {

                dialogIntreface.dismiss();
            }
        });
        alert.create().show();
    }

    /**
     * Sets the list's height to the sum of its measured rows plus the dividers between them, so a
     * list inside a scrolling parent shows every row. Example: three rows of 48 px with a 2 px
     * divider give 144 + 2 × 2 = 148 px. Returns unchanged when no adapter is set.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        View listItem = null;
        // Uses the list's current width with UNSPECIFIED mode, so rows are not limited in width
        // while measured.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);

        for (int i = 0; i < listAdapter.getCount(); i++) {
            // Passing the previous item back as convertView lets the adapter reuse one view for
            // every measurement.
            listItem = listAdapter.getView(i, listItem, listView);
            // The first item gets explicit layout params, so measure has params to read.
            if (i == 0) listItem.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    /**
     * Both storage permissions must now be granted. If either is still denied, AlertBox sends the
     * user to settings; otherwise the screen is rebuilt.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSIONS: {
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                        ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    AlertBox();
                } else {
                    recreate();
                }
            }
        }
    }

    /**
     * Shows a prompt that cannot be cancelled. Its only button opens this app's details page in
     * system settings, started with REQUEST_PERMISSIONS as the request code.
     */
    public void AlertBox(){

        new android.app.AlertDialog.Builder(this)
                .setTitle("Permission Should be Granted")
                .setCancelable(false)
                .setMessage("Please allow permissions to continue")
                .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivityForResult(intent,REQUEST_PERMISSIONS);
                    }}).show();
    }

    /**
     * Counts the selected month's plans by activity id and draws one pie slice per activity with a
     * nonzero count. With no counted plans, it draws a single zero slice labelled "No Event
     * Scheduled". It resets cal to midnight on day 1 and sets the pieChartData flag. It reads row
     * 0 of the month's status lookup, so SetHeaderStatus must run first for that month.
     */
    public void pieChartData(Calendar cal){

        SimpleDateFormat mdyFormat = new SimpleDateFormat("MMMM - yyyy");
        dateString = mdyFormat.format(cal.getTime());
        monthYear.setText(dateString);

        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        dateString = df.format(cal.getTime());

        database db = new database(MainScreen.this);
        db.open();
        // Column 0 of the status row is the master id, and the plans under it are the month's
        // events.
        String masterId = db.getPlanStatusByDate(dateString, sharedPreferences.getString("empid",null)).get(0).get(0);
        ArrayList<ArrayList<String>> monthPlanData = db.getPlanByMasterId(masterId, sharedPreferences.getString("empid",null));
        db.close();

        int fullListValues = monthPlanData.size();
        // Counts are floats because PieEntry takes a float value.
        float callCount = 0;
        float meetingCount = 0;
        float leaveCount = 0;
        float marketingCount = 0;
        float publicHolidayCount = 0;

        for(int count = 0; count < fullListValues; count++){

            ArrayList<String> MonthPlanData = monthPlanData.get(count);
            // Column 6 is the activity id as text. Ids 5, 6, 7, 8 and 12 match Call, Marketing
            // Activity, Leave, Meeting and Public Holiday in activityIds; any other id is not
            // counted.
            String activType = MonthPlanData.get(6);


            if(activType.equals("5")){
                callCount++;

            }else if(activType.equals("6")){
                marketingCount++;

            }else if(activType.equals("7")){
                leaveCount++;

            }else if(activType.equals("8")){
                meetingCount++;

            }else if(activType.equals("12")){
                publicHolidayCount++;

            }

        }

        //add entries of pieChart as many values we want

        List<PieEntry> values = new ArrayList<>();

        PieDataSet pieDataSet = new PieDataSet(values,"");


        // An empty label marks a zero count. Only labelled activities get a slice below.
        String callplanText = (callCount == 0) ? "" : "Call";
        String meetingText = (meetingCount == 0) ? "" : "Meeting";
        String marktText = (marketingCount == 0) ? "" : "Marketing";
        String leaveText = (leaveCount == 0) ? "" : "Leaves";
        String publicHoliday = (publicHolidayCount == 0) ? "" : "Holiday";


        if(callCount == 0 && meetingCount == 0 && marketingCount == 0 && leaveCount == 0 && publicHolidayCount == 0) {

            values.add(new PieEntry(0, "No Event Scheduled"));
            pieDataSet.setColors(new int[]{R.color.colorPrimary}, MainScreen.this);
            pieChartData = false;
        } else {

            pieChartData = true;
            List<PieEntry> newvalues = new ArrayList<>();
            List<Integer> colorCodes = new ArrayList<>();

            // Slices and colors are added in matching order (Call, Meeting, Marketing, Leave,
            // Holiday), so color i goes with slice i. Example: 3 calls and 1 leave give two
            // slices, Call 3 and Leaves 1.
            if(callplanText != "") {
                newvalues.add(new PieEntry(callCount, callplanText));
                colorCodes.add(R.color.CallsColor);
            }

            if(meetingText != "") {
                newvalues.add(new PieEntry(meetingCount, meetingText));
                colorCodes.add(R.color.MeetingColor);
            }

            if(marktText != "") {
                newvalues.add(new PieEntry(marketingCount, marktText));
                colorCodes.add(R.color.MarketingActivityColor);
            }

            if(leaveText != "") {
                newvalues.add(new PieEntry(leaveCount, leaveText));
                colorCodes.add(R.color.LeaveColor);
            }

            if(publicHoliday != "") {
                newvalues.add(new PieEntry(publicHolidayCount, publicHoliday));
                colorCodes.add(R.color.PublicHolidayColor);
            }
            for(int p = 0; p < newvalues.size(); p++){

                // values was handed to pieDataSet above; the entries are added to that same list.
                values.add(newvalues.get(p));
            }

            // colorCodes holds color resource ids. This overload takes the Context so it can
            // resolve them.
            pieDataSet.setColors(toIntArray(colorCodes),this);
        }

        PieData pieData = new PieData(pieDataSet);
        pieChart.setData(pieData);
        pieChart.invalidate(); // refresh

    }

    /**
     * Unboxes the list into an int array in iteration order. For example, a list of two color
     * resource ids becomes a two-element array in the same order. A null element would throw
     * NullPointerException on intValue.
     */
    int[] toIntArray(List<Integer> list){

        int[] ret = new int[list.size()];
        Iterator<Integer> iterator = list.iterator();
        for(int i = 0;i < ret.length;i++)
        {
            ret[i] = iterator.next().intValue();
        }
        return ret;
    }

}

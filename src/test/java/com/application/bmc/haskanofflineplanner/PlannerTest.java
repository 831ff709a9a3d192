package com.application.bmc.haskanofflineplanner;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vdesmet.lib.calendar.CalendarView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Phone;
import stubserver.PlannerServer;

/** The phone, the stand-in server and a signed-in territory manager, as the app leaves them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp")
public abstract class PlannerTest {
    static final String MANAGER = "101", TRAINEE = "102";
    final SimpleDateFormat stamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    PlannerServer server;
    SharedPreferences prefs;

    @Before
    public void phone() throws Exception {
        server = new PlannerServer(0);
        Phone.prepare();
        prefs = Phone.app().getSharedPreferences("HaskanPharmaPlanner", 0);
        // an earlier launch of this version reset the URLs already
        prefs.edit().putString("1.0", "1.0").putBoolean("isUpdatedUrl", false).commit();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** What login and splash store for a remembered user. */
    void signIn(String empid) {
        prefs.edit().putString("empid", empid).putString("username", "User " + empid).putString("MobileNumber", "user")
                .putBoolean("isLoginChecked", true).putString("BaseUrl", server.baseUrl())
                .putString("MobileServiceUrl", server.mobileServiceUrl())
                .putString("currentDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date())).commit();
    }

    MainScreen mainScreen() {
        MainScreen screen = Robolectric.buildActivity(MainScreen.class).setup().get();
        Phone.settle();
        return screen;
    }

    /** MainScreen showing the month of day, with that month's doctors loaded. */
    MainScreen mainScreenOf(Calendar day) {
        MainScreen screen = mainScreen();
        if (screen.calenderInstance.get(Calendar.MONTH) != day.get(Calendar.MONTH)) {
            screen.next.performClick();
            screen.findViewById(R.id.fabload_data).performClick();
            Phone.settle();
        }
        return screen;
    }

    /** A tap on the day's cell in the month calendar, and the DayView it opens. */
    DayView dayView(MainScreen screen, Calendar day) {
        cell(screen, day.get(Calendar.DAY_OF_MONTH)).performClick();
        return Phone.next(DayView.class, 10);
    }

    /** The cell of a day in the month calendar: its number, colour strip and count. */
    static ViewGroup cell(MainScreen screen, int dayOfMonth) {
        CalendarView month = (CalendarView) screen.calendar.getChildAt(0);
        for (int row = 1; row < month.getChildCount(); row++) {
            ViewGroup week = (ViewGroup) month.getChildAt(row);
            for (int i = 0; i < week.getChildCount(); i++) {
                View cell = week.getChildAt(i);
                if (cell instanceof ViewGroup && ((TextView) ((ViewGroup) cell).getChildAt(0)).getText().equals(String.valueOf(dayOfMonth))) {
                    return (ViewGroup) cell;
                }
            }
        }
        throw new AssertionError("No cell for day " + dayOfMonth);
    }

    /** Today at midnight, or tomorrow when today is a Sunday. */
    static Calendar workDay() {
        Calendar day = midnight(Calendar.getInstance());
        if (day.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        return day;
    }

    static Calendar midnight(Calendar day) {
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day;
    }

    database db() {
        return new database(Phone.app()).open();
    }

    /** The month's status row, as SetHeaderStatus and the loaders store it. */
    ArrayList<String> monthRow(String empid, Calendar inMonth) {
        Calendar first = midnight((Calendar) inMonth.clone());
        first.set(Calendar.DAY_OF_MONTH, 1);
        database db = db();
        ArrayList<ArrayList<String>> rows = db.getPlanStatusByDate(stamp.format(first.getTime()), empid);
        db.close();
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** Stores a plan as DayView's save does, under its month's status row. */
    long plan(String empid, Calendar day, String from, String to, int activity, String doctor) {
        ArrayList<String> month = monthRow(empid, day);
        String date = new SimpleDateFormat("yyyy-MM-dd ").format(day.getTime());
        database db = db();
        long id = db.insertCallPlannerMioLevel(month.get(0), "0", month.get(1), date + from + ":00.000", date + to + ":00.000",
                month.get(4), String.valueOf(activity), doctor, "", month.get(6), month.get(7), month.get(8),
                stamp.format(new Date()), stamp.format(new Date()), empid);
        db.close();
        return id;
    }

    ArrayList<ArrayList<String>> plansOfMonth(String empid, Calendar inMonth) {
        database db = db();
        ArrayList<ArrayList<String>> plans = db.getPlanByMasterId(monthRow(empid, inMonth).get(0), empid);
        db.close();
        return plans;
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The message of the app's dialogs that use the shared "dialog" layout. */
    static String dialogText() {
        return ((TextView) dialog().findViewById(R.id.content)).getText().toString();
    }

    static void press(Dialog dialog, int button) {
        ((androidx.appcompat.app.AlertDialog) dialog).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}

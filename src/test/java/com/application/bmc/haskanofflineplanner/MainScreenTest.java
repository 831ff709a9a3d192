/*
 * Covers MainScreen under Robolectric with the test server. The cases are the month grid and its
 * header, loading doctors and plans for a month, and the storage-permission gate. Also tested are
 * the doctor frequency dialog, the activity pie chart, a day's event list, the rejection reason,
 * logout and about, and the report offered when a load fails. Plans are seeded with plan() and
 * read back through the database. Phone.settle waits for background loads before assertions.
 */
package com.application.bmc.haskanofflineplanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.data.PieEntry;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Phone;

public class MainScreenTest extends PlannerTest {

    private static String texts(View view) {
        // Collects the text of every TextView under view, depth first, each followed by a newline;
        // a row of name, count and frequency reads "NAME\n2\n1\n". Other leaf views add nothing.
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder all = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    private static Calendar dayOfThisMonth(int day) {
        Calendar calendar = midnight(Calendar.getInstance());
        // Today at midnight, with the day of month replaced.
        calendar.set(Calendar.DAY_OF_MONTH, day);
        return calendar;
    }

    /** The first day from the given one that is not a Sunday, whose cell takes presses. */
    private static Calendar workDayFrom(int day) {
        Calendar calendar = dayOfThisMonth(day);
        // A Sunday moves to the Monday after it, since Sunday cells are disabled; starting from
        // day 3 or 5 this stays in the month.
        if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return calendar;
    }

    @Test
    public void monthCalendarShowsDaysStatusAndUser() {
        signIn(TRAINEE);
        MainScreen screen = mainScreen();
        Calendar today = Calendar.getInstance();
        assertEquals(new SimpleDateFormat("MMMM - yyyy").format(today.getTime()), screen.monthYear.getText().toString());
        assertEquals("Draft", screen.planStatus.getText().toString());
        assertEquals(Color.parseColor("#cc0000"), ((ColorDrawable) screen.headerLinear.getBackground()).getColor());
        assertEquals("User 102", ((TextView) screen.findViewById(R.id.username)).getText().toString());
        TextView todayNumber = (TextView) cell(screen, today.get(Calendar.DAY_OF_MONTH)).getChildAt(0);
        // Today's number is highlighted unless today is a Sunday.
        assertEquals(today.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY, todayNumber.getBackground() != null);
        Calendar sunday = dayOfThisMonth(1);
        while (sunday.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
            sunday.add(Calendar.DAY_OF_MONTH, 1);
        }
        assertFalse(cell(screen, sunday.get(Calendar.DAY_OF_MONTH)).isEnabled());

        // Next moves one month ahead; after two steps back, on the month before the current one,
        // the screen asks whether to load its planned data.
        screen.next.performClick();
        today.add(Calendar.MONTH, 1);
        assertEquals(new SimpleDateFormat("MMMM - yyyy").format(today.getTime()), screen.monthYear.getText().toString());
        screen.previous.performClick();
        screen.previous.performClick();
        assertEquals("Would you like to load planned data of selected month?", dialogText());
    }

    @Test
    public void openingLoadsTheMonthsDoctorsAndLoadDataLoadsThemAgain() {
        signIn(MANAGER);
        MainScreen screen = mainScreen();
        // Doctor lists are keyed by the month's first day.
        String month = new SimpleDateFormat("MM-01-yyyy").format(new Date());
        database db = db();
        assertEquals(3, db.getDoctors(month, MANAGER).size());
        assertEquals("B+", db.getDoctorClasses(month, MANAGER).get(1).get(2));
        assertEquals("Model Town", db.getDoctorBricks(month, MANAGER).get(1).get(2));
        // Emptying the doctors and pressing the load button downloads the same three again.
        db.deleteDoctors(month, MANAGER);
        db.close();
        screen.findViewById(R.id.fabload_data).performClick();
        Phone.settle();
        db = db();
        assertEquals(3, db.getDoctors(month, MANAGER).size());
        db.close();
    }

    @Test
    public void planStatusLoadsTheMonthAndRefreshReplacesItsPlans() {
        signIn(MANAGER);
        prefs.edit().putString("currentDate", '"' + prefs.getString("currentDate", "") + '"').commit();
        MainScreen screen = mainScreen();
        plan(MANAGER, dayOfThisMonth(5), "09:00", "09:30", 8, "0");
        screen.findViewById(R.id.fab_status).performClick();
        assertEquals("Would you like to load planned data of selected month?", dialogText());
        // Yes sets the Rejected status but keeps the local plan, and the previous month then holds
        // one plan.
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        Phone.settle();
        assertEquals("Rejected", screen.planStatus.getText().toString());
        assertEquals(1, plansOfMonth(MANAGER, Calendar.getInstance()).size());
        Calendar previousMonth = Calendar.getInstance();
        previousMonth.add(Calendar.MONTH, -1);
        assertEquals(1, plansOfMonth(MANAGER, previousMonth).size());

        screen.findViewById(R.id.fab_status).performClick();
        // No leads to a warning; confirming it replaces the month's plans with the server's three.
        press(dialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Your current plan might be lost if it hasn't been saved, would you still like to load data?", dialogText());
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        Phone.settle();
        ArrayList<ArrayList<String>> plans = plansOfMonth(MANAGER, Calendar.getInstance());
        assertEquals(3, plans.size());
        assertEquals("Product detailing", plans.get(0).get(8));
    }

    @Test
    public void grantingStoragePermissionsBuildsTheMonth() {
        signIn(MANAGER);
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        shadowOf(Phone.app()).denyPermissions(storage);
        // With storage denied the grid stays empty until the permission result arrives; 0 in each
        // grant result is PackageManager.PERMISSION_GRANTED.
        ActivityController<MainScreen> controller = Robolectric.buildActivity(MainScreen.class).setup();
        assertEquals(0, controller.get().calendar.getChildCount());
        shadowOf(Phone.app()).grantPermissions(storage);
        controller.get().onRequestPermissionsResult(20, storage, new int[]{0, 0});
        Phone.settle();
        // The next-month button works once the grid has been built.
        controller.get().next.performClick();
        Calendar nextMonth = Calendar.getInstance();
        nextMonth.add(Calendar.MONTH, 1);
        assertEquals(new SimpleDateFormat("MMMM - yyyy").format(nextMonth.getTime()), controller.get().monthYear.getText().toString());
    }

    @Test
    public void doctorFrequencyDialogSplitsDoctorsByPlannedVisits() {
        signIn(MANAGER);
        MainScreen screen = mainScreen();
        // Seeds two visits to 502, one to 503 and none to 501.
        plan(MANAGER, dayOfThisMonth(3), "09:00", "09:30", 5, "502");
        plan(MANAGER, dayOfThisMonth(4), "09:00", "09:30", 5, "502");
        plan(MANAGER, dayOfThisMonth(5), "09:00", "09:30", 5, "503");
        screen.findViewById(R.id.doctor_freq).performClick();
        Dialog frequency = dialog();
        String[] lists = {"greater", "lesser", "equals"};
        int[] ids = {R.id.greaterListView, R.id.lesserListView, R.id.equalsListView};
        // name, planned visits, frequency
        String[] doctors = {"IMRAN QURESHI\n2\n1\n", "AYESHA KHAN\n0\n2\n", "NADIA HUSSAIN\n1\n1\n"};
        // Each list holds one doctor, split by comparing planned visits with frequency: 2 against
        // 1 is greater, 0 against 2 is lesser, and 1 against 1 is equals. Names appear in
        // capitals.
        for (int i = 0; i < 3; i++) {
            ListView list = frequency.findViewById(ids[i]);
            assertEquals(lists[i], 1, list.getAdapter().getCount());
            ViewGroup row = (ViewGroup) list.getAdapter().getView(0, null, list);
            assertEquals(lists[i], doctors[i], texts(row));
        }
        // Opening the second section closes the first, so only one is expanded at a time.
        frequency.findViewById(R.id.expand1).performClick();
        assertEquals(View.VISIBLE, frequency.findViewById(R.id.expandableLayout).getVisibility());
        frequency.findViewById(R.id.expand2).performClick();
        assertEquals(View.GONE, frequency.findViewById(R.id.expandableLayout).getVisibility());
        assertEquals(View.VISIBLE, frequency.findViewById(R.id.expandableLayout2).getVisibility());
    }

    @Test
    public void detailsButtonShowsThePieOfTheMonthsActivities() {
        signIn(MANAGER);
        MainScreen screen = mainScreen();
        View details = screen.findViewById(R.id.callDetails);
        details.performClick();
        // With no plans, the details button only shows a toast.
        assertEquals("No Event Scheduled", toast());
        plan(MANAGER, dayOfThisMonth(3), "09:00", "09:30", 5, "501");
        plan(MANAGER, dayOfThisMonth(3), "10:00", "10:30", 5, "502");
        plan(MANAGER, dayOfThisMonth(4), "08:00", "23:59", 7, "0");
        // Moving away and back rebuilds the month, so the details read the new plans.
        screen.next.performClick();
        screen.previous.performClick();
        details.performClick();
        assertEquals(View.VISIBLE, screen.pieChartView.getVisibility());
        List<String> slices = new ArrayList<>();
        for (PieEntry entry : screen.pieChart.getData().getDataSet().getEntries()) {
            slices.add(entry.getLabel() + " " + (int) entry.getValue());
        }
        // Two activity 5 plans make the Call slice and one activity 7 plan the Leaves slice; the
        // first slice takes CallsColor.
        assertEquals(Arrays.asList("Call 2", "Leaves 1"), slices);
        assertEquals(screen.getResources().getColor(R.color.CallsColor), screen.pieChart.getData().getDataSet().getColor(0));
        // A second press hides the chart.
        details.performClick();
        assertEquals(View.GONE, screen.pieChartView.getVisibility());
    }

    @Test
    public void longPressOnADayListsItsEvents() {
        signIn(MANAGER);
        MainScreen screen = mainScreen();
        Calendar day = workDayFrom(3);
        plan(MANAGER, day, "09:00", "09:30", 5, "502");
        plan(MANAGER, day, "11:00", "12:00", 8, "0");
        // A call lists its doctor as id and name with times in HH:mm; the activity 8 plan has no
        // doctor line.
        cell(screen, day.get(Calendar.DAY_OF_MONTH)).performLongClick();
        View events = dialog().findViewById(R.id.container);
        assertEquals(2, ((ViewGroup) events).getChildCount());
        String shown = texts(events);
        assertTrue(shown, shown.contains("Calls Activity\nDoctor Name\n502 - Imran Qureshi\nStart Time\n09:00\nEnd Time\n09:30\n"));
        assertTrue(shown, shown.contains("Meetings Activity\nStart Time\n11:00\nEnd Time\n12:00\n"));
        Calendar empty = workDayFrom(5);
        cell(screen, empty.get(Calendar.DAY_OF_MONTH)).performLongClick();
        // A day without plans shows a toast with its date instead of opening a list.
        assertEquals("No Events Of " + new SimpleDateFormat("dd - MMMM - yyyy").format(empty.getTime()), toast());
    }

    @Test
    public void toolbarLongPressShowsTheReasonOfARejectedMonth() {
        signIn(MANAGER);
        MainScreen screen = mainScreen();
        int shown = ShadowDialog.getShownDialogs().size();
        // Before the month status is loaded, a long press on the toolbar opens nothing.
        screen.toolbar.performLongClick();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        screen.findViewById(R.id.fab_status).performClick();
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        Phone.settle();
        // After loading the rejected month, the long press shows its reason.
        screen.toolbar.performLongClick();
        TextView message = dialog().findViewById(android.R.id.message);
        assertEquals("Plan more calls on class A doctors", message.getText().toString());
    }

    @Test
    public void logoutKeepsOnlyTheServiceUrlsAndAboutShowsTheVersion() {
        signIn(MANAGER);
        MainScreen screen = mainScreen();
        shadowOf(screen).clickMenuItem(R.id.about);
        assertEquals("App Version: 1.0", ((TextView) dialog().findViewById(R.id.appversion)).getText().toString());
        shadowOf(screen).clickMenuItem(R.id.logout);
        assertEquals("Are you sure you want to Logout?", dialogText());
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        // Logout clears every preference except the two service URLs, then opens login.
        assertEquals(new HashSet<>(Arrays.asList("BaseUrl", "MobileServiceUrl")), prefs.getAll().keySet());
        assertEquals(server.mobileServiceUrl(), prefs.getString("MobileServiceUrl", null));
        assertEquals(login.class.getName(), shadowOf(Phone.app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void failedLoadIsLoggedAndOfferedAsReport() throws Exception {
        signIn(MANAGER);
        // An unreachable service URL makes the load that runs on opening fail.
        prefs.edit().putString("MobileServiceUrl", "http://127.0.0.1:1/").commit();
        MainScreen screen = mainScreen();
        AlertDialog report = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("An unwanted exception has occurred use send button to report the issue",
                ((TextView) report.findViewById(android.R.id.message)).getText().toString());
        // The failure is logged to a file named by day in the external cache directory, tagged
        // with the screen LoadPlanData.
        File log = new File(screen.getExternalCacheDir(), "HaskanPlannerLogs/Logs_" + new SimpleDateFormat("ddMMyyyy").format(new Date()) + ".log");
        assertTrue(new String(Files.readAllBytes(log.toPath())).contains("Screen : LoadPlanData"));

        PackageInfo mail = new PackageInfo();
        mail.packageName = "com.google.android.gm";
        // A mail package is installed so the report's send button has a target; the chooser's
        // intent carries the log file as a stream, plus a subject.
        shadowOf(screen.getPackageManager()).installPackage(mail);
        report.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.waitFor(() -> true, 1);
        Intent chooser = shadowOf(Phone.app()).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Arrays.asList(Uri.fromFile(log)), send.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
        assertNotNull(send.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}

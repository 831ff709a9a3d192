/*
 * Drives DayView under Robolectric the way a user would: menu items, spinner choices, button
 * clicks, taps and long presses on drawn events, and the copy date picker. Each test signs in as
 * the trainee, opens the day view of a work day and seeds plans straight into the database with
 * plan(). It then checks the toast, the stored "date" preference or the plan rows read back. After
 * every interaction the main looper is idled, so work the screen posts has run before anything is
 * asserted. lock rewrites the month's status row and dropMonthRow deletes it, to reach the
 * read-only and missing-month branches.
 */
package com.application.bmc.haskanofflineplanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.RectF;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.alamkanak.weekview.WeekView;
import com.alamkanak.weekview.WeekViewEvent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Phone;

public class DayViewTest extends PlannerTest {

    /**
     * Signs in first, then opens the day view from the main screen of the given day's month.
     */
    private DayView open(Calendar day) {
        signIn(TRAINEE);
        return dayView(mainScreenOf(day), day);
    }

    private static void select(Dialog dialog, int spinner, int position) {
        ((Spinner) dialog.findViewById(spinner)).setSelection(position);
        // Spinner selection listeners are notified through a posted message, so the looper is
        // idled for the choice to take effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The add dialog with a call from the given slot of the time list, for the given doctor. */
    private static Dialog call(DayView view, int startSlot, int doctor) {
        shadowOf(view).clickMenuItem(R.id.action_event);
        Dialog dialog = dialog();
        // Start slots step by 15 minutes: slot 5 gives 09:00, slot 9 gives 10:00 and slot 13 gives
        // 11:00, so slot 1 is 08:00 and slot 0 is the prompt. Doctor position 0 is also the
        // prompt, and position 1 is doctor 501.
        select(dialog, R.id.st, startSlot);
        select(dialog, R.id.doc, doctor);
        return dialog;
    }

    private static void save(Dialog dialog) {
        dialog.findViewById(R.id.save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static WeekViewEvent event(DayView view, Calendar day, long id) {
        // onMonthChange takes a 1-based month while Calendar.MONTH is 0-based, hence the +1; an id
        // not among the month's events fails the test.
        for (WeekViewEvent event : view.onMonthChange(day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1)) {
            if (event.getId() == id) {
                return event;
            }
        }
        throw new AssertionError("No event " + id);
    }

    private void dropMonthRow(Calendar day) {
        database db = db();
        // The key is the month's first day, so any day of the month deletes the same row.
        db.deletePlannerMonthLevel(new SimpleDateFormat("MM-01-yyyy").format(day.getTime()), true, TRAINEE);
        db.close();
    }

    private void lock(String empid, Calendar day) {
        ArrayList<String> month = monthRow(empid, day);
        database db = db();
        // Keeps the month row unchanged except column 4, set to "0", and column 6, set to
        // "Submitted". Column 4 is the flag SyncData sends as CPM_IsEditable.
        db.updateCallPlannerMonthLevel(Long.parseLong(month.get(0)), month.get(1), month.get(2), month.get(3), "0", month.get(5),
                "Submitted", month.get(7), month.get(8), month.get(9), month.get(10), empid);
        db.close();
    }

    @Test
    public void tappingADayOpensItsPlansInTheDayView() {
        Calendar day = workDay();
        signIn(TRAINEE);
        MainScreen screen = mainScreenOf(day);
        // Seeded after the main screen opens but before the day view, which reads it when built.
        long id = plan(TRAINEE, day, "10:00", "10:30", 5, "501");
        DayView view = dayView(screen, day);
        // Opening a day stores it in the "date" preference, in stamp's format.
        assertEquals(stamp.format(day.getTime()), prefs.getString("date", null));
        assertEquals("Call Ayesha Khan 10:00:00 - 10:30:00", event(view, day, id).getName());
    }

    @Test
    public void openedWithoutAStoredDayShowsThisMonth() {
        Calendar today = midnight(Calendar.getInstance());
        signIn(TRAINEE);
        mainScreen();
        // The plan is placed today because, without a stored day, the view falls back to the
        // current month.
        long id = plan(TRAINEE, today, "10:00", "10:30", 5, "501");
        prefs.edit().remove("date").commit();
        DayView view = Robolectric.buildActivity(DayView.class).setup().get();
        assertEquals("Call Ayesha Khan 10:00:00 - 10:30:00", event(view, today, id).getName());
    }

    @Test
    public void swipingOutOfTheMonthGoesBackToItsLastDay() {
        Calendar day = workDay();
        DayView view = open(day);
        WeekView.ScrollListener scroll = ((WeekView) view.findViewById(R.id.weekView)).getScrollListener();
        Calendar nextMonth = (Calendar) day.clone();
        nextMonth.add(Calendar.MONTH, 1);
        // A first visible day in the next month leaves the stored day as it was.
        scroll.onFirstVisibleDayChanged(nextMonth, day);
        assertEquals(stamp.format(day.getTime()), prefs.getString("date", null));
        Calendar sameMonth = (Calendar) day.clone();
        // Day 2 when day is the 1st, otherwise the 1st, so the target differs from day but stays
        // in its month.
        sameMonth.set(Calendar.DAY_OF_MONTH, day.get(Calendar.DAY_OF_MONTH) == 1 ? 2 : 1);
        scroll.onFirstVisibleDayChanged(sameMonth, day);
        scroll.onFirstVisibleDayChanged(sameMonth, day);
        assertEquals(stamp.format(sameMonth.getTime()), prefs.getString("date", null));
    }

    @Test
    public void addedPlanIsStoredAndDrawnInTheMonth() {
        Calendar day = workDay();
        DayView view = open(day);
        Dialog dialog = call(view, 5, 1);
        save(dialog);
        assertEquals("Event Added Successfully !!!", toast());
        ArrayList<ArrayList<String>> plans = plansOfMonth(TRAINEE, day);
        assertEquals(1, plans.size());
        // Slot 5 is 09:00; the first 11 characters of stamp are the date and the space before the
        // time.
        assertEquals(stamp.format(day.getTime()).substring(0, 11) + "09:00:00.000", plans.get(0).get(3));
        // With no end chosen, the plan ends 15 minutes after its start.
        assertEquals("09:15:00.000", plans.get(0).get(4).substring(11));
        assertEquals("501", plans.get(0).get(7));

        view.onBackPressed();
        MainScreen screen = Phone.next(MainScreen.class, 10);
        // In the day's cell, the first child of child 1 is the coloured strip and child 2 holds
        // the count of plans.
        ViewGroup cell = cell(screen, day.get(Calendar.DAY_OF_MONTH));
        View strip = ((ViewGroup) cell.getChildAt(1)).getChildAt(0);
        assertEquals(0xFF33B5E5, ((android.graphics.drawable.ColorDrawable) strip.getBackground()).getColor());
        assertEquals("1", ((TextView) cell.getChildAt(2)).getText().toString());
    }

    @Test
    public void addRefusesWhatThePlanRulesForbid() {
        Calendar day = workDay();
        DayView view = open(day);
        plan(TRAINEE, day, "10:00", "10:30", 5, "501");
        // Start slot and doctor both sit on their prompts; each save below fixes one field so the
        // next check is reached.
        Dialog dialog = call(view, 0, 0);
        save(dialog);
        assertEquals("Select Start Time", toast());
        select(dialog, R.id.st, 1);
        select(dialog, R.id.activity, 0);
        save(dialog);
        assertEquals("Select Activity", toast());
        select(dialog, R.id.activity, 1);
        save(dialog);
        assertEquals("Select Doctor", toast());
        // Doctor 501 already has the 10:00 plan that day, so a second plan with the same doctor is
        // refused even at 08:00.
        select(dialog, R.id.doc, 1);
        save(dialog);
        assertEquals("Activity with doctor Already Exists", toast());
        // Slot 9 is 10:00, inside the seeded 10:00 to 10:30 plan, now with another doctor.
        select(dialog, R.id.st, 9);
        select(dialog, R.id.doc, 2);
        save(dialog);
        assertEquals("Activity Already Exists in selected time range", toast());

        Calendar yesterday = midnight(Calendar.getInstance());
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // The dialog stays open while the stored day changes, and the next save is checked against
        // that stored day.
        prefs.edit().putString("date", stamp.format(yesterday.getTime())).commit();
        save(dialog);
        assertEquals("Can't Create or Update Event Of Previous Days", toast());
        Calendar sunday = (Calendar) day.clone();
        while (sunday.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
            sunday.add(Calendar.DAY_OF_MONTH, 1);
        }
        prefs.edit().putString("date", stamp.format(sunday.getTime())).commit();
        save(dialog);
        assertEquals("Can't Create Event On Sunday", toast());
        // None of the refused saves stored a plan; only the seeded one remains.
        assertEquals(1, plansOfMonth(TRAINEE, day).size());

        Calendar later = (Calendar) day.clone();
        // Three months ahead no doctors are loaded, so the add action refuses before opening a
        // dialog.
        later.add(Calendar.MONTH, 3);
        prefs.edit().putString("date", stamp.format(later.getTime())).commit();
        shadowOf(view).clickMenuItem(R.id.action_event);
        assertEquals("No Doctor found in selected month you can't Add plan ", toast());

        prefs.edit().putString("date", stamp.format(day.getTime())).commit();
        dropMonthRow(day);
        // With the month row gone the dialog still opens, but its save button is hidden.
        shadowOf(view).clickMenuItem(R.id.action_event);
        assertEquals(View.INVISIBLE, dialog().findViewById(R.id.save).getVisibility());
    }

    @Test
    public void tappingAPlanEditsItUnlessTheMonthIsLocked() {
        Calendar day = workDay();
        DayView view = open(day);
        long id = plan(TRAINEE, day, "09:00", "09:30", 5, "501");
        view.onEventClick(event(view, day, id), new RectF());
        Dialog dialog = dialog();
        assertEquals("Update", ((TextView) dialog.findViewById(R.id.save)).getText().toString());
        // Slot 13 moves the start to 11:00.
        select(dialog, R.id.st, 13);
        save(dialog);
        assertEquals("Event Updated Successfully !!!", toast());
        database db = db();
        assertEquals("11:00:00.000", db.getPlanByID(id, TRAINEE).get(3).substring(11));
        db.close();

        lock(TRAINEE, day);
        // Once the month is locked, tapping opens the dialog read-only.
        view.onEventClick(event(view, day, id), new RectF());
        assertEquals(View.INVISIBLE, dialog().findViewById(R.id.save).getVisibility());
    }

    @Test
    public void longPressDeletesAPlanUnlessTheMonthIsLocked() {
        Calendar day = workDay();
        DayView view = open(day);
        long id = plan(TRAINEE, day, "09:00", "09:30", 5, "501");
        // Activity 8 with doctor "0" is a plan without a doctor, kept for the locked check.
        long kept = plan(TRAINEE, day, "10:00", "10:30", 8, "0");
        view.onEventLongPress(event(view, day, id), new RectF());
        assertEquals("Are you sure you want to delete this event?", dialogText());
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("Event Removed !!!", toast());
        assertEquals(1, plansOfMonth(TRAINEE, day).size());

        lock(TRAINEE, day);
        // A locked month shows no confirmation, so the count of shown dialogs must not grow.
        int shown = ShadowDialog.getShownDialogs().size();
        view.onEventLongPress(event(view, day, kept), new RectF());
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    private Dialog copyFrom(DayView view, Calendar source) {
        shadowOf(view).clickMenuItem(R.id.action_copy);
        DatePickerDialog picker = (DatePickerDialog) dialog();
        // DatePickerDialog takes a 0-based month, as Calendar gives it, so no adjustment is
        // needed.
        picker.updateDate(source.get(Calendar.YEAR), source.get(Calendar.MONTH), source.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog shown after the date is chosen lists the source day's plans, each with a
        // checkbox.
        return dialog();
    }

    /** Another day of the same month. */
    private static Calendar otherDayOf(Calendar day) {
        Calendar other = (Calendar) day.clone();
        // Moves to the 2nd when day is the 1st, else back one day, so the result never leaves the
        // month.
        other.add(Calendar.DAY_OF_MONTH, day.get(Calendar.DAY_OF_MONTH) == 1 ? 1 : -1);
        return other;
    }

    private ArrayList<ArrayList<String>> plansOfDay(Calendar day) {
        Calendar end = (Calendar) day.clone();
        // Only the hour changes, so the range runs from day's own time to hour 23 of the same day.
        end.set(Calendar.HOUR_OF_DAY, 23);
        database db = db();
        ArrayList<ArrayList<String>> plans = db.getPlanByStartandEndTime(stamp.format(day.getTime()), stamp.format(end.getTime()), TRAINEE);
        db.close();
        return plans;
    }

    private static CheckBox row(Dialog copy, int index) {
        // Child index of the copy list is one plan row, and its first child is the checkbox.
        return (CheckBox) ((ViewGroup) ((ViewGroup) copy.findViewById(R.id.linearcopylayout)).getChildAt(index)).getChildAt(0);
    }

    @Test
    public void copyBringsTheTickedPlansOfAnotherDay() {
        Calendar day = workDay();
        Calendar source = otherDayOf(day);
        DayView view = open(day);
        plan(TRAINEE, source, "09:00", "09:30", 5, "501");
        plan(TRAINEE, source, "11:00", "11:30", 8, "0");
        plan(TRAINEE, source, "12:00", "12:30", 5, "502");
        Dialog copy = copyFrom(view, source);
        // Ticks the 09:00 call with doctor 501 and the 11:00 activity 8 plan; the 12:00 plan is
        // left out.
        row(copy, 0).setChecked(true);
        row(copy, 1).setChecked(true);
        press(copy, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Events Copied Successfully !!!", toast());
        ArrayList<ArrayList<String>> copied = plansOfDay(day);
        assertEquals(2, copied.size());
        // The assertions rely on the copied rows coming back earliest first.
        assertEquals("501", copied.get(0).get(7));
        assertEquals("8", copied.get(1).get(6));
    }

    @Test
    public void copyRefusesTakenTimesEmptyDaysSundaysAndLockedMonths() {
        Calendar day = workDay();
        Calendar source = otherDayOf(day);
        DayView view = open(day);
        plan(TRAINEE, source, "09:00", "09:30", 8, "0");
        // 09:15 to 09:45 on day overlaps the source's 09:00 to 09:30, so ticking that row is
        // undone with a toast naming the source range.
        plan(TRAINEE, day, "09:15", "09:45", 7, "0");
        Dialog copy = copyFrom(view, source);
        row(copy, 0).setChecked(true);
        assertTrue(!row(copy, 0).isChecked());
        assertEquals("Activity Already Exists in 09:00 To 09:30 time range", toast());

        Calendar lastMonth = (Calendar) day.clone();
        lastMonth.add(Calendar.MONTH, -1);
        lastMonth.set(Calendar.DAY_OF_MONTH, 1);
        database db = db();
        // Builds last month's status row and doctor 509, listed only for last month, then a plan
        // with that doctor on last month's first day.
        db.insertCallPlannerMonthLevel("0", stamp.format(lastMonth.getTime()), "", "1", TRAINEE, "Draft", "", "0", "", "", TRAINEE);
        db.InsertDoctors(509, 1009, "Former Doctor", 1, 11, 1, new SimpleDateFormat("MM-01-yyyy").format(lastMonth.getTime()), TRAINEE);
        db.close();
        plan(TRAINEE, lastMonth, "13:00", "13:30", 5, "509");
        Dialog fromLastMonth = copyFrom(view, lastMonth);
        row(fromLastMonth, 0).setChecked(true);
        press(fromLastMonth, DialogInterface.BUTTON_POSITIVE);
        // The plan with doctor 509 is not copied; day still holds only its 09:15 plan.
        assertEquals(1, plansOfDay(day).size());

        Calendar empty = (Calendar) source.clone();
        // A year earlier no plans exist, so the picker ends in a toast instead of a list.
        empty.add(Calendar.YEAR, -1);
        copyFrom(view, empty);
        assertEquals("No Event found on selected date", toast());

        Calendar sunday = (Calendar) day.clone();
        // First Sunday of the month; the copy action refuses it with a toast instead of opening
        // the picker.
        sunday.set(Calendar.DAY_OF_MONTH, 1);
        while (sunday.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
            sunday.add(Calendar.DAY_OF_MONTH, 1);
        }
        prefs.edit().putString("date", stamp.format(sunday.getTime())).commit();
        shadowOf(view).clickMenuItem(R.id.action_copy);
        assertEquals("Can't Copy Event On Sunday", toast());

        prefs.edit().putString("date", stamp.format(day.getTime())).commit();
        lock(TRAINEE, day);
        int shown = ShadowDialog.getShownDialogs().size();
        // A locked month opens no picker.
        shadowOf(view).clickMenuItem(R.id.action_copy);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        dropMonthRow(day);
        // Without the month row, the copy action refuses with a toast.
        shadowOf(view).clickMenuItem(R.id.action_copy);
        assertEquals("No Plan Status found in selected month you can't copy plan ", toast());
    }
}

/*
 * Drives MainScreen through save as draft, submit and resubmit against PlannerServer, checking the
 * confirmation dialog texts, the refusal toasts, the status label, the month record the server
 * ends up with and the local plan rows. Each test signs in, opens MainScreen on the right month so
 * that its month row exists, stores plans straight into the database with plan(), clicks a button,
 * confirms the dialog and lets Phone.settle run the pending work before reading any result.
 */
package com.application.bmc.haskanofflineplanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Phone;

public class SyncTest extends PlannerTest {

    /** One meeting a day on every working day from the given day to the end of its month. */
    private void planRestOfMonth(String empid, Calendar from) {
        // Works on a clone so that the caller's Calendar is not moved to the next month.
        Calendar day = (Calendar) from.clone();
        int month = day.get(Calendar.MONTH);
        while (day.get(Calendar.MONTH) == month) {
            // Sundays are skipped, the days the calendar adapter disables.
            if (day.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
                plan(empid, day, "09:00", "09:30", 8, "0");
            }
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    private void confirm(String question) {
        // The dialog text is checked first, so a different dialog fails the test instead of being
        // confirmed by mistake.
        assertEquals(question, dialogText());
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        // Settling lets the upload and the screen refresh that the confirmation starts finish
        // before the caller reads any result.
        Phone.settle();
    }

    @Test
    public void saveAsDraftUploadsTheMonth() throws Exception {
        // workDay avoids a Sunday; if that moves the day into the next month, mainScreenOf pages
        // forward and loads that month.
        Calendar day = workDay();
        signIn(TRAINEE);
        MainScreen screen = mainScreenOf(day);
        // plan() needs the month row that opening MainScreen stored.
        plan(TRAINEE, day, "09:00", "09:30", 5, "501");
        screen.findViewById(R.id.submitasDraft).performClick();
        confirm("Would you like to save your current plan?");
        JSONObject month = server.month(TRAINEE, day.getTime());
        assertEquals("Draft", month.getString("CPM_PlanStatus"));
        assertEquals("True", month.getString("CPM_IsEditable"));
        ArrayList<ArrayList<String>> plans = plansOfMonth(TRAINEE, day);
        assertEquals(1, plans.size());
        // The plan was stored with "0" in column 1; after the upload it holds the server's id, and
        // column 2 holds the server month's key.
        assertNotEquals("0", plans.get(0).get(1));
        assertEquals(month.getString("pk_CPM_CallPlannerMonthLevelID"), plans.get(0).get(2));
        assertEquals("Draft", screen.planStatus.getText().toString());
    }

    @Test
    public void submitNeedsTheWholeMonthThenUploadsAndLocksIt() throws Exception {
        Calendar day = workDay();
        signIn(TRAINEE);
        MainScreen screen = mainScreenOf(day);
        // Counting the shown dialogs proves the refusal opens no confirmation dialog.
        int shown = ShadowDialog.getShownDialogs().size();
        screen.findViewById(R.id.submit).performClick();
        assertEquals("You can't submit the plan before the planning for whole month", toast());
        assertEquals(shown, ShadowDialog.getShownDialogs().size());

        // Only the days from day to the month's end are planned, and that is enough for the submit
        // check to pass.
        planRestOfMonth(TRAINEE, day);
        screen.findViewById(R.id.submit).performClick();
        confirm("Would you like to submit your plan for approval?");
        assertEquals("Submitted", screen.planStatus.getText().toString());
        JSONObject month = server.month(TRAINEE, day.getTime());
        assertEquals("Submitted", month.getString("CPM_PlanStatus"));
        assertEquals("False", month.getString("CPM_IsEditable"));
        // After submitting, the month is locked: submit is disabled and neither button below opens
        // a dialog.
        assertFalse(screen.findViewById(R.id.submit).isEnabled());

        shown = ShadowDialog.getShownDialogs().size();
        screen.findViewById(R.id.submit).performClick();
        screen.findViewById(R.id.submitasDraft).performClick();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void rejectedMonthIsResubmittedAndPastMonthsAreRefused() throws Exception {
        signIn(MANAGER);
        MainScreen screen = mainScreen();
        // For MANAGER, confirming the status check leaves the current month showing Rejected.
        screen.findViewById(R.id.fab_status).performClick();
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        Phone.settle();
        assertEquals("Rejected", screen.planStatus.getText().toString());
        Calendar first = midnight(Calendar.getInstance());
        first.set(Calendar.DAY_OF_MONTH, 1);
        // The whole month from the 1st is planned, so the rejected month passes the whole-month
        // check.
        planRestOfMonth(MANAGER, first);
        screen.findViewById(R.id.submit).performClick();
        confirm("Would you like to submit your plan for approval?");
        assertEquals("Resubmitted", screen.planStatus.getText().toString());
        assertEquals("Resubmitted", server.month(MANAGER, new java.util.Date()).getString("CPM_PlanStatus"));

        screen.previous.performClick();
        // Declines the dialog that paging back opens, leaving the screen on the previous month,
        // where submit is refused with a toast.
        press(dialog(), DialogInterface.BUTTON_NEGATIVE);
        screen.findViewById(R.id.submit).performClick();
        assertEquals("You can't submit the plan of previous month or year", toast());
    }
}

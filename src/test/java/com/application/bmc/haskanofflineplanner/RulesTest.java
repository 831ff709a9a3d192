/*
 * Checks how plans stored for a Draft month feed the month calendar's day colours and day states,
 * and how the plan queries in database filter by time range, by date and by doctor. The @Before
 * method writes the month-level row by hand, because plan() reads that row through monthRow and
 * copies its fields into each plan. Each test then stores plans and reads them back through
 * CustomDayAdapter or database.
 */
package com.application.bmc.haskanofflineplanner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.vdesmet.lib.calendar.ReturnType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;

import stubserver.Phone;

public class RulesTest extends PlannerTest {
    private Calendar day;

    /** A Draft month as SetHeaderStatus stores it, and a day in it. */
    @Before
    public void draftMonth() {
        signIn(TRAINEE);
        day = midnight(Calendar.getInstance());
        // The 10th keeps the day inside the current month whatever today's date is.
        day.set(Calendar.DAY_OF_MONTH, 10);
        Calendar first = (Calendar) day.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        database db = db();
        // Without this row monthRow returns null, and plan() then throws when it reads the row's
        // fields.
        db.insertCallPlannerMonthLevel("0", stamp.format(first.getTime()), "", "1", TRAINEE, "Draft", "", "0",
                stamp.format(new Date()), stamp.format(new Date()), TRAINEE);
        db.close();
    }

    private String at(Calendar date, String time) {
        // With an empty time this gives "yyyy-MM-dd " with a trailing space, which the callers
        // trim to get a date-only string.
        return new SimpleDateFormat("yyyy-MM-dd ").format(date.getTime()) + time;
    }

    @Test
    public void dayColoursShowEachKindOfActivityOnce() {
        plan(TRAINEE, day, "09:00", "09:30", 5, "501");
        plan(TRAINEE, day, "10:00", "10:30", 5, "502");
        plan(TRAINEE, day, "11:00", "11:30", 7, "0");
        CustomDayAdapter adapter = new CustomDayAdapter(Phone.app());
        ReturnType colours = adapter.getCategoryColors(day.getTimeInMillis());
        // Two plans share activity 5 but give one colour, while count still counts all three
        // plans.
        assertArrayEquals(new int[]{0xFF33B5E5, 0xFF99CC00}, colours.colors);
        assertEquals(3, colours.count);
        Calendar next = (Calendar) day.clone();
        next.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals(0, adapter.getCategoryColors(next.getTimeInMillis()).count);
        // Walks on to the next Sunday, which may fall in the next month; the adapter must disable
        // it and enable the Monday after it.
        while (next.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
            next.add(Calendar.DAY_OF_MONTH, 1);
        }
        assertFalse(adapter.isDayEnabled(next.getTimeInMillis()));
        next.add(Calendar.DAY_OF_MONTH, 1);
        assertTrue(adapter.isDayEnabled(next.getTimeInMillis()));
    }

    @Test
    public void planQueriesKeepToTheirBounds() {
        Calendar nextDay = (Calendar) day.clone();
        nextDay.add(Calendar.DAY_OF_MONTH, 1);
        plan(TRAINEE, day, "09:00", "09:30", 5, "501");
        plan(TRAINEE, day, "09:30", "10:00", 5, "502");
        plan(TRAINEE, nextDay, "08:00", "23:59", 7, "0");
        database db = db();
        // The 09:00–09:30 plan ends exactly where this range starts and must not match; column 7
        // of a row holds the doctor, the eighth value passed to insertCallPlannerMioLevel.
        ArrayList<ArrayList<String>> slot = db.getPlanByStartandEndTime(at(day, "09:30:00.000"), at(day, "10:00:00.000"), TRAINEE);
        assertEquals(1, slot.size());
        assertEquals("502", slot.get(0).get(7));
        assertEquals(2, db.getPlanByStartandEndTime(at(day, "00:00:00.000"), at(day, "23:59:59.000"), TRAINEE).size());
        // This variant groups by date, giving one [date, count] pair per day in the range: the
        // 10th with two plans, the 11th with one.
        assertEquals(Arrays.asList(Arrays.asList(at(day, "").trim(), "2"), Arrays.asList(at(nextDay, "").trim(), "1")),
                db.getPlanByStartandEndTimeANDNULLIFNOTFOUND(at(day, "00:00:00.000"), at(nextDay, "23:59:59.000"), TRAINEE));
        assertEquals(1, db.getPlanByStartandDoctorId(at(day, "").trim(), "501", TRAINEE).size());
        // Doctor 501 has a plan only on the first day, so the same query on the next day finds
        // none.
        assertEquals(0, db.getPlanByStartandDoctorId(at(nextDay, "").trim(), "501", TRAINEE).size());
        db.close();
    }
}

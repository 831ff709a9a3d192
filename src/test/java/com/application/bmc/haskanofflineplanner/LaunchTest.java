/*
 * Starts the splash activity under Robolectric and checks where launch leads. The cases are the
 * login screen on first launch, the main screen after a remembered login, and the once-a-day month
 * refresh. Launch also stops for denied storage permissions and for automatic time switched off,
 * and restarts after an uncaught exception. Phone waits for the next started activity.
 */
package com.application.bmc.haskanofflineplanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import stubserver.Phone;

public class LaunchTest extends PlannerTest {

    @Test
    public void firstLaunchShowsVersionResetsUrlsAndOpensLogin() {
        // Only a stale BaseUrl is left, so the test can see it replaced by ExtraClass.URL.
        prefs.edit().clear().putString("BaseUrl", "http://old.example/").commit();
        splash screen = Robolectric.buildActivity(splash.class).setup().get();
        assertEquals("Version 1.0", ((TextView) screen.findViewById(R.id.version)).getText().toString());
        assertEquals(ExtraClass.URL, prefs.getString("BaseUrl", null));
        Phone.next(login.class, 15);
    }

    @Test
    public void rememberedLoginRefreshesTheMonthAndOpensMainScreen() {
        signIn(MANAGER);
        Robolectric.buildActivity(splash.class).setup();
        MainScreen screen = Phone.next(MainScreen.class, 15);
        // The manager's month comes back from the server with status Rejected, and the refresh day
        // is recorded as today.
        assertEquals("Rejected", screen.planStatus.getText().toString());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), prefs.getString("currentDate", null));
    }

    @Test
    public void monthRefreshWaitsTwentyFourHours() {
        signIn(MANAGER);
        SimpleDateFormat history = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        // A historyOfUpdate 23 hours old is under a day, so no month row is fetched; at 25 hours
        // the refresh runs.
        prefs.edit().putString("historyOfUpdate", history.format(new Date(System.currentTimeMillis() - 23 * 3600_000L))).commit();
        Robolectric.buildActivity(splash.class).setup();
        // Waits for the splash to start its next activity, so launch work has finished before the
        // check.
        Phone.waitFor(() -> shadowOf(Phone.app()).getNextStartedActivity() != null, 15);
        assertNull(monthRow(MANAGER, Calendar.getInstance()));

        prefs.edit().putString("historyOfUpdate", history.format(new Date(System.currentTimeMillis() - 25 * 3600_000L))).commit();
        Robolectric.buildActivity(splash.class).setup();
        Phone.waitFor(() -> shadowOf(Phone.app()).getNextStartedActivity() != null, 15);
        assertEquals("Rejected", monthRow(MANAGER, Calendar.getInstance()).get(6));
    }

    @Test
    public void launchWaitsForPermissionsAndAutomaticTime() {
        shadowOf(Phone.app()).denyPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        splash screen = Robolectric.buildActivity(splash.class).setup().get();
        // Denied storage permissions make the splash request them first.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(Phone.app()).getNextStartedActivity().getAction());

        Phone.prepare();
        // With automatic time off, the splash shows a message and starts no activity.
        Settings.Global.putInt(Phone.app().getContentResolver(), Settings.Global.AUTO_TIME, 0);
        Robolectric.buildActivity(splash.class).setup();
        assertEquals("Unable to execute call, please check automatic date and time in settings",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertNull(shadowOf(Phone.app()).getNextStartedActivity());
    }

    @Test
    public void uncaughtExceptionReopensLogin() {
        // The app's default handler restarts login in a cleared task and kills the process.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new NullPointerException());
        Intent next = shadowOf(Phone.app()).getNextStartedActivity();
        assertEquals(login.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}

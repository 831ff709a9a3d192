/*
 * Tests the login screen against the test server: a remembered manager login through splash to the
 * main screen, and the profile preferences it stores. It also covers every refusal dialog and
 * toast, the settings dialog opened by ten taps on a label, and the drawing of the logo.
 * loginScreen points each screen at the server's URLs before use. refused waits up to 15 seconds
 * for the dialog's content to show the expected text.
 */
package com.application.bmc.haskanofflineplanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Phone;

public class LoginTest extends PlannerTest {

    private login loginScreen() {
        login screen = Robolectric.buildActivity(login.class).setup().get();
        Phone.settings(screen, server.baseUrl(), server.mobileServiceUrl());
        return screen;
    }

    private void logIn(login screen, String id, String password) {
        ((EditText) screen.findViewById(R.id.loginid)).setText(id);
        ((EditText) screen.findViewById(R.id.password)).setText(password);
        screen.findViewById(R.id.loginb).performClick();
    }

    private void refused(login screen, String id, String password, String message) {
        logIn(screen, id, password);
        Phone.waitFor(() -> {
            TextView content = dialog().findViewById(R.id.content);
            return content != null && content.getText().toString().equals(message);
        }, 15);
    }

    @Test
    public void managerLogsInAndReachesMainScreen() {
        login screen = loginScreen();
        ((CheckBox) screen.findViewById(R.id.remember)).setChecked(true);
        logIn(screen, "manager", "plan2026");
        // A successful login passes through the splash before the main screen opens.
        Phone.next(splash.class, 15);
        assertEquals("101", prefs.getString("empid", null));
        assertEquals("TM", prefs.getString("designation", null));
        assertEquals("A", prefs.getString("group", null));
        assertTrue(prefs.getBoolean("isLoginChecked", false));
        MainScreen main = Phone.next(MainScreen.class, 15);
        assertEquals("Ali Raza", ((TextView) main.findViewById(R.id.username)).getText().toString());
        // Only requires the cell for day 15 to exist in the month grid.
        cell(main, 15);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void logoIsCutAlongItsBottomEdge() {
        // Native graphics mode makes the draw produce real pixels. Near the top-left corner the
        // logo area has its fill colour, while a point 10 pixels above the bottom edge is fully
        // transparent.
        View logo = (View) loginScreen().findViewById(R.id.icilogo).getParent();
        logo.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        logo.layout(0, 0, 300, 200);
        Bitmap drawn = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        logo.draw(new Canvas(drawn));
        assertEquals(0xFF3F51B5, drawn.getPixel(10, 10));
        assertEquals(0, Color.alpha(drawn.getPixel(100, 190)));
    }

    @Test
    public void profileWithoutDesignationAndGroupStoresThemEmpty() {
        logIn(loginScreen(), "trainee", "train2026");
        Phone.next(splash.class, 15);
        assertEquals("102", prefs.getString("empid", null));
        assertEquals("Sara Malik", prefs.getString("username", null));
        // Fields missing from the profile are stored as empty strings, not left unset.
        assertEquals("", prefs.getString("designation", null));
        assertEquals("", prefs.getString("group", null));
    }

    @Test
    public void refusalsShowTheirDialogs() {
        login screen = loginScreen();
        // A wrong password, a designation other than TM and an inactive account each end in a
        // dialog.
        refused(screen, "manager", "wrong", "Invalid UserId or Password");
        refused(screen, "rep", "rep2026", "Only TM Allowed");
        refused(screen, "former", "old2026", "UserId is not Active Contact Administrator");
        // An empty id or password is caught with a toast.
        logIn(screen, "", "plan2026");
        assertEquals(" Enter your Login ID ", toast());
        logIn(screen, "manager", "");
        assertEquals(" Enter your Password ", toast());
        // With no active network, ConnectionDetector reports false and login shows the connection
        // dialog; no employee id is ever stored.
        shadowOf((ConnectivityManager) Phone.app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        refused(screen, "manager", "plan2026", "Internet Connection Required");
        assertNull(prefs.getString("empid", null));
    }

    @Test
    public void settingsDialogOpensOnTheTenthTapAndKeepsEmptyFields() {
        prefs.edit().putString("BaseUrl", "http://a.example/").putString("MobileServiceUrl", "http://b.example/").commit();
        login screen = Robolectric.buildActivity(login.class).setup().get();
        View label = screen.findViewById(R.id.tex_tap);
        // Nine taps open nothing; the tenth opens the settings dialog, prefilled from preferences.
        for (int i = 0; i < 9; i++) {
            label.performClick();
        }
        assertNull(ShadowDialog.getLatestDialog());
        label.performClick();
        EditText base = dialog().findViewById(R.id.serviceUrl);
        assertEquals("http://a.example/", base.getText().toString());
        base.setText("http://c.example/");
        ((EditText) dialog().findViewById(R.id.mobileServiceUrl)).setText("");
        press(dialog(), android.content.DialogInterface.BUTTON_POSITIVE);
        assertEquals("http://c.example/", prefs.getString("BaseUrl", null));
        assertEquals("http://b.example/", prefs.getString("MobileServiceUrl", null));
    }
}

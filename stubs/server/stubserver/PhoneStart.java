/*
 * The start: runs the stand-in server (port from -Dstub.port) and the app under Robolectric from
 * the manifest's launcher activity, on a phone with storage permissions granted and automatic
 * time on. splash opens login, whose settings dialog then points the app at the server. With
 * -Dphone.login and -Dphone.password it also logs in. The screen reached is saved as
 * target/phone.png.
 */
package stubserver;

import android.app.Activity;
import android.widget.EditText;

import com.application.bmc.haskanofflineplanner.MainScreen;
import com.application.bmc.haskanofflineplanner.R;
import com.application.bmc.haskanofflineplanner.login;
import com.application.bmc.haskanofflineplanner.splash;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp")
public class PhoneStart {

    @Test
    public void start() throws Exception {
        PlannerServer server = new PlannerServer(Integer.getInteger("stub.port", 0));
        System.out.println("Stand-in server on " + server.mobileServiceUrl());
        Phone.prepare();
        Robolectric.buildActivity(splash.class).setup();
        Activity screen = Phone.next(login.class, 15);
        Phone.settings(screen, server.baseUrl(), server.mobileServiceUrl());
        String user = System.getProperty("phone.login", "");
        if (!user.isEmpty()) {
            ((EditText) screen.findViewById(R.id.loginid)).setText(user);
            ((EditText) screen.findViewById(R.id.password)).setText(System.getProperty("phone.password", ""));
            screen.findViewById(R.id.loginb).performClick();
            Phone.next(splash.class, 30);
            screen = Phone.next(MainScreen.class, 30);
            Phone.settle();
        }
        File png = new File("target/phone.png");
        Phone.screenshot(screen, png);
        System.out.println("Screen saved as " + png.getAbsolutePath());
        server.stop();
    }
}

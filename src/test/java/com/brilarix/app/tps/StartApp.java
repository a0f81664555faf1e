package com.brilarix.app.tps;

import android.app.Activity;
import android.widget.EditText;

import com.brilarix.app.tps.view.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The README's start command (not part of the test suite): starts stubs/server and the app from its launcher,
 * runs it through the splash, and prints the screen on top. With -Dstart.phone and -Dstart.password it logs in
 * on the login screen, then starts the app again with that login.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppDriver.startServer();
        // The finally stops the stub server even when a start fails, so the next run can start it
        // again.
        try {
            AppDriver app = new AppDriver();
            Activity top = app.throughSplash();
            String phone = System.getProperty("start.phone");
            // The login only happens when a phone is given and the splash ended on the login
            // screen; otherwise the screen on top is just reported.
            if (phone != null && top instanceof LoginActivity) {
                top.<EditText>findViewById(R.id.etUserName).setText(phone);
                top.<EditText>findViewById(R.id.etPwd).setText(System.getProperty("start.password", ""));
                top.findViewById(R.id.btnLogin).performClick();
                // Waits up to 15 s for the app to leave the login screen; the second start then
                // shows where the stored login leads.
                app.runUntil(() -> !(app.top() instanceof LoginActivity), 15000);
                top = new AppDriver().throughSplash(); // a new driver first closes the activities of the first start
            }
            System.out.println("On top: " + top.getClass().getName());
            System.out.println("Texts: " + AppDriver.visibleTexts(top));
            File png = new File("target/start.png");
            AppDriver.screenshot(top, png);
            System.out.println("Screen: " + png.getAbsolutePath());
        } finally {
            AppDriver.stopServer();
        }
    }
}

/*
 * Checks where the launcher's splash leads: to LoginActivity with no saved login, to Main2Activity
 * after a login, and nowhere if the user backs out early; one test also checks the home tab
 * labels. AppDriver.throughSplash returns the screen the splash lands on, and the server is
 * started once for the class. The second test logs in through the login screen, finishes the home
 * screen and then goes through the splash again, so the second pass sees the login the first one
 * left behind.
 */
package com.brilarix.app.tps.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.support.design.widget.BottomNavigationView;
import android.widget.EditText;

import com.brilarix.app.tps.AppDriver;
import com.brilarix.app.tps.R;

import java.time.Duration;
import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The launcher's splash opens login with no saved token, and the home tabs with a fresh one. */
@RunWith(RobolectricTestRunner.class)
public class NewSplashActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        AppDriver.startServer();
    }

    @AfterClass
    public static void stop() throws Exception {
        AppDriver.stopServer();
    }

    @Test
    public void withoutTokenTheSplashOpensLogin() throws Exception {
        assertTrue(new AppDriver().throughSplash() instanceof LoginActivity);
    }

    @Test
    public void afterLoginTheSplashOpensHomeWithoutSupplyTabForMminfo() throws Exception {
        AppDriver app = new AppDriver();
        Activity login = app.throughSplash();
        login.<EditText>findViewById(R.id.etUserName).setText("13800000002");
        login.<EditText>findViewById(R.id.etPwd).setText("654321");
        login.findViewById(R.id.btnLogin).performClick();
        // Logging in waits on the server, hence the longer bound than the other waits.
        assertTrue(app.runUntil(() -> app.top() instanceof Main2Activity, 15000));
        app.top().finish();

        Activity home = app.throughSplash();
        assertTrue(home instanceof Main2Activity);
        BottomNavigationView navigation = home.findViewById(R.id.navigation);
        // This account's home has three tabs and no navigationSupply item, while the driver
        // account in everyHomeTabShowsItsLabel shows all four labels.
        assertEquals(3, navigation.getMenu().size());
        assertNull(navigation.getMenu().findItem(R.id.navigationSupply));
    }

    /** A user who leaves the splash before its delay ends is not sent on to another screen. */
    @Test
    public void leavingTheSplashEarlyOpensNothingAfterwards() throws Exception {
        new AppDriver();
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Builds the splash straight from the launcher intent instead of through AppDriver, so the
        // test controls its lifecycle and the main looper's clock.
        ActivityController<NewSplashActivity> splash = Robolectric.buildActivity(NewSplashActivity.class, launcher).setup();
        // One second of looper time, still inside the delay this test probes; back is pressed and
        // the activity destroyed before the rest of it runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        splash.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        splash.pause().stop().destroy();
        // Drains every start recorded so far, so the final assertion only sees starts that come
        // after the splash was destroyed.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // what was started before the user left
        }
        // Six seconds of looper time lets any delayed navigation run; none may start an activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Every home tab shows its label, not only the selected one. */
    @Test
    public void everyHomeTabShowsItsLabel() throws Exception {
        Activity home = new AppDriver().mineTab("13800000001", "123456");
        // containsAll needs all four labels visible at once, not only the selected tab's.
        assertTrue(AppDriver.visibleTexts(home).containsAll(Arrays.asList("订单", "货源", "财务", "我的")));
    }
}

/*
 * Checks three failure paths of login and of signed-in requests: a refused password, a session
 * ended by a second login, and a stopped server. loginToasts fills the login form and waits for a
 * toast newer than any counted before the tap, together with a dismissed loading dialog. The
 * server is shared by the whole class, and the server-down test restarts it in finally.
 */
package com.brilarix.app.tps.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.brilarix.app.tps.AppDriver;
import com.brilarix.app.tps.R;
import com.brilarix.app.tps.view.activity.LoginActivity;
import com.brilarix.app.tps.view.activity.MyCarsActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The TPS gateway through GsonRequest: a refused login, a login ended by another device, the server down. */
@RunWith(RobolectricTestRunner.class)
public class GsonRequestTest {

    @BeforeClass
    public static void server() throws Exception {
        AppDriver.startServer();
    }

    @AfterClass
    public static void stop() throws Exception {
        AppDriver.stopServer();
    }

    /** Types the login and taps 登录; true once a new toast with this text shows and the loading has gone. */
    private static boolean loginToasts(AppDriver app, Activity login, String password, String text) throws Exception {
        login.<EditText>findViewById(R.id.etUserName).setText("13800000001");
        login.<EditText>findViewById(R.id.etPwd).setText(password);
        // Counting toasts first lets the wait tell a toast raised by this tap from an earlier one
        // with the same text; with 2 shown before the tap, only a third toast meets the condition.
        int shown = ShadowToast.shownToastCount();
        login.findViewById(R.id.btnLogin).performClick();
        // The condition reads the latest dialog directly, so the login tap is expected to have
        // shown a loading dialog by the time the toast appears.
        return app.runUntil(() -> ShadowToast.shownToastCount() > shown && text.equals(ShadowToast.getTextOfLatestToast())
                && !ShadowDialog.getLatestDialog().isShowing(), 10000);
    }

    @Test
    public void aWrongPasswordShowsTheServersReason() throws Exception {
        AppDriver app = new AppDriver();
        assertTrue(loginToasts(app, app.throughSplash(), "111111", "手机号或密码错误"));
        assertTrue(app.top() instanceof LoginActivity);
    }

    @Test
    public void aLoginOnAnotherDeviceSendsThisOneToLogin() throws Exception {
        AppDriver app = new AppDriver();
        Activity home = app.mineTab("13800000003", "333333");
        // The session is ended only after the mine tab is up, so the my-car tap below is the first
        // request sent with the ended login.
        AppDriver.logInElsewhere("13800000003", "333333");
        home.findViewById(R.id.llMyCar).performClick();
        assertTrue(app.runUntil(() -> app.top() instanceof LoginActivity, 10000));
        assertEquals("您的手机号已在其他设备登录,请重新登录", ShadowToast.getTextOfLatestToast());
        // The home screen must be finishing, so the app leaves it instead of stacking login on top
        // of it.
        assertTrue(home.isFinishing());
    }

    @Test
    public void withTheServerDownLoginSaysSoAndStays() throws Exception {
        AppDriver app = new AppDriver();
        Activity login = app.throughSplash();
        AppDriver.stopServer();
        try {
            // This is the valid password, so only the stopped server makes the login fail.
            assertTrue(loginToasts(app, login, "123456", "连接服务器失败"));
            assertTrue(app.top() instanceof LoginActivity);
        } finally {
            AppDriver.startServer();
        }
    }
}

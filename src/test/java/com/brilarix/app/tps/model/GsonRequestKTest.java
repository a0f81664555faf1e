/*
 * Drives the app through login to the personal-info screen, then taps the licence-type row so that
 * its request fails in two ways, and checks how the screen reacts. One server is started before
 * all tests and stopped after them, while each test builds its own AppDriver and reaches the
 * screen through userInfo. The server-down test stops that shared server itself and restarts it in
 * finally, so later tests and the AfterClass stop find it running again.
 */
package com.brilarix.app.tps.model;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.brilarix.app.tps.AppDriver;
import com.brilarix.app.tps.R;
import com.brilarix.app.tps.view.activity.LoginActivity;
import com.brilarix.app.tps.view.activity.UserInfoActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Form posts through GsonRequestK when they fail: ChooseCtrl's queryConfigMenuAPP on the 驾照类型 row of 个人信息.
 * (Its list coming back is UserInfoActivityTest's; a refused retStatus is RegisterActivityTest's 该手机号已注册.)
 */
@RunWith(RobolectricTestRunner.class)
public class GsonRequestKTest {

    @BeforeClass
    public static void server() throws Exception {
        AppDriver.startServer();
    }

    @AfterClass
    public static void stop() throws Exception {
        AppDriver.stopServer();
    }

    /** Logs in as the driver whose record is in 驾驶证模糊 mode, so 个人信息 shows the 驾照类型 row. */
    private static Activity userInfo(AppDriver app) throws Exception {
        Activity home = app.mineTab("13800000001", "123456");
        TextView state = home.findViewById(R.id.tvUserInfoState);
        // The row is tapped only once the state text reads 已认证, the value this account's record
        // gives.
        assertTrue(app.runWithClockUntil(() -> "已认证".equals(state.getText().toString()), 10000));
        home.findViewById(R.id.llUserInfo).performClick();
        // The screen counts as ready only when it is on top and its licence type reads A2, so the
        // failing taps below act on a filled screen rather than one still loading.
        assertTrue(app.runUntil(() -> app.top() instanceof UserInfoActivity
                && "A2".equals(app.top().<TextView>findViewById(R.id.tvLicenseType).getText().toString()), 10000));
        return app.top();
    }

    @Test
    public void anEndedLoginGoesToLogin() throws Exception {
        AppDriver app = new AppDriver();
        Activity info = userInfo(app);
        // A second login to the same account ends this device's session, so the app's next request
        // is answered as an ended login.
        AppDriver.logInElsewhere("13800000001", "123456");
        info.findViewById(R.id.llLicenseType).performClick();
        assertTrue(app.runUntil(() -> app.top() instanceof LoginActivity, 10000));
    }

    @Test
    public void withTheServerDownTheChooserStaysEmpty() throws Exception {
        AppDriver app = new AppDriver();
        Activity info = userInfo(app);
        AppDriver.stopServer();
        try {
            info.findViewById(R.id.llLicenseType).performClick();
            // Both must hold, the failure toast and the hidden loading indicator, so the checks
            // below run only after the request has settled.
            assertTrue(app.runWithClockUntil(() -> "连接服务器失败".equals(ShadowToast.getTextOfLatestToast())
                    && !info.findViewById(R.id.ivLoading).isShown(), 10000));
            // A1 would appear only if a licence-type list had been shown, so its absence means the
            // chooser stayed empty.
            assertNull(AppDriver.findByText(info, "A1"));
            assertTrue(app.top() instanceof UserInfoActivity);
        } finally {
            // Restarting in finally keeps the shared server up for the remaining tests even when
            // an assertion above fails.
            AppDriver.startServer();
        }
    }
}

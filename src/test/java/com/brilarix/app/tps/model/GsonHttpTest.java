/*
 * Logs a driver in through AppDriver, opens the 我的 tab and follows the personal-info pages,
 * checking how each kind of server answer shows in the UI. The answers covered are data filled
 * into the fields, an error toast over an empty form, a return to login, a dialog with the
 * message, and a connection-failure toast. Each test builds its own AppDriver and logs in with its
 * own phone number on a server started once for the class. mineTab waits for the certification
 * label, so the taps that follow come after the tab's query has answered.
 */
package com.brilarix.app.tps.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.brilarix.app.tps.AppDriver;
import com.brilarix.app.tps.R;
import com.brilarix.app.tps.common.util.PrefUtils;
import com.brilarix.app.tps.view.activity.ChangeMobileActivity;
import com.brilarix.app.tps.view.activity.LoginActivity;
import com.brilarix.app.tps.view.activity.Setting2Activity;
import com.brilarix.app.tps.view.activity.TipsActivity;
import com.brilarix.app.tps.view.activity.UserInfoActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** RDS restService calls through GsonHttp: the 我的 tab's VEHICLE_BASIC_QUERY, 个人信息's DRIVER_INFORMATION_QUERY. */
@RunWith(RobolectricTestRunner.class)
public class GsonHttpTest {

    @BeforeClass
    public static void server() throws Exception {
        AppDriver.startServer();
    }

    @AfterClass
    public static void stop() throws Exception {
        AppDriver.stopServer();
    }

    /** Logs in and opens the 我的 tab once it shows this driver's certification status. */
    private static Activity mineTab(AppDriver app, String phone, String driverStatus) throws Exception {
        // Logs in and switches to the 我的 tab; the status label is filled in only later, when the
        // answer arrives.
        Activity home = app.mineTab(phone, "123456");
        TextView state = home.findViewById(R.id.tvUserInfoState);
        // Waits up to 10 s for an exact text match; if it never comes, the assertion fails the
        // calling test.
        assertTrue(app.runWithClockUntil(() -> driverStatus.equals(state.getText().toString()), 10000));
        return home;
    }

    /** From an uncertified 我的 tab: 个人信息, then the tips page's button to the form. */
    private static void openFormFromTips(AppDriver app, Activity home) throws Exception {
        // An uncertified driver lands on TipsActivity first, and start_photo on it opens the form
        // whose query the tests check.
        home.findViewById(R.id.llUserInfo).performClick();
        assertTrue(app.runUntil(() -> app.top() instanceof TipsActivity, 5000));
        app.top().findViewById(R.id.start_photo).performClick();
    }

    private static boolean toasted(AppDriver app, String text) throws Exception {
        // Only the latest toast is compared, polled for up to 10 s; false means the text never
        // appeared.
        return app.runUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);
    }

    /** The phone typed with a trailing space logs in; the calls after it go out with the phone logged in with. */
    @Test
    public void mineTabAndUserInfoShowTheDriversRecords() throws Exception {
        AppDriver app = new AppDriver();
        // The typed phone ends in a space, yet login succeeds and the tab shows the 已认证 record.
        Activity home = mineTab(app, "13800000001 ", "已认证");
        assertEquals("已提交", home.<TextView>findViewById(R.id.tvCarInfoState).getText().toString());
        home.findViewById(R.id.llUserInfo).performClick();
        // The wait includes the shown name because UserInfoActivity can be on top before its data
        // has loaded.
        assertTrue(app.runUntil(() -> app.top() instanceof UserInfoActivity
                && AppDriver.findByText(app.top(), "王建国") != null, 10000));
        assertEquals("A2", app.top().<TextView>findViewById(R.id.tvLicenseType).getText().toString());
        assertEquals("驾驶证模糊", app.top().<TextView>findViewById(R.id.tvStatus).getText().toString());
    }

    @Test
    public void status2ShowsTheErrorOverAnEmptyForm() throws Exception {
        AppDriver app = new AppDriver();
        // The form opens for an uncertified account, but its query answers with an error toast and
        // the page stays open.
        openFormFromTips(app, mineTab(app, "13800000041", "未认证"));
        assertTrue(toasted(app, "未查询到司机信息,请先提交认证"));
        assertTrue(app.top() instanceof UserInfoActivity);
    }

    @Test
    public void status3ForALoginElsewhereGoesToLoginAndReportsNoSuccess() throws Exception {
        AppDriver app = new AppDriver();
        // Settings, then 更换手机号, then send code: the send-code request is the one that meets the
        // login-elsewhere answer.
        mineTab(app, "13800000001", "已认证").findViewById(R.id.llSetting).performClick();
        assertTrue(app.runUntil(() -> app.top() instanceof Setting2Activity, 5000));
        app.top().findViewById(R.id.llChangeMobile).performClick();
        assertTrue(app.runUntil(() -> app.top() instanceof ChangeMobileActivity, 5000));
        Activity change = app.top();
        // Logging the same account in from outside the app supersedes this app's session before
        // the request is sent.
        AppDriver.logInElsewhere("13800000001", "123456");
        change.<EditText>findViewById(R.id.etMobile).setText("13866669999");
        change.findViewById(R.id.tvSendCode).performClick();
        assertTrue(app.runUntil(() -> app.top() instanceof LoginActivity, 10000));
        // A further 500 ms so the toast has been shown before it is read.
        app.runUntil(() -> false, 500);
        assertEquals("您的手机号已在其他设备登录,请重新登录", ShadowToast.getTextOfLatestToast());
        // The send-code button is enabled again, showing that the failed request was not counted
        // as sent.
        assertTrue(change.findViewById(R.id.tvSendCode).isEnabled());
    }

    @Test
    public void status3OtherwiseClosesEveryPageAndSignsOut() throws Exception {
        AppDriver app = new AppDriver();
        Activity home = mineTab(app, "13800000043", "未认证");
        openFormFromTips(app, home);
        assertTrue(toasted(app, "您的账号已被冻结,请联系客服"));
        assertTrue(app.runUntil(() -> app.top() instanceof LoginActivity, 5000));
        // The home page is finishing and the stored keyToken now reads as empty, which shows the
        // sign-out cleared it.
        assertTrue(home.isFinishing());
        assertEquals("", PrefUtils.getString("keyToken", ""));
    }

    @Test
    public void status4ShowsTheMessageInADialogAndLoadsNothing() throws Exception {
        AppDriver app = new AppDriver();
        mineTab(app, "13800000042", "已退回").findViewById(R.id.llUserInfo).performClick();
        String notice = "您的个人信息认证已被退回: 驾驶证照片不清晰,请重新拍摄";
        // Polls with the clock running until a dialog shows the returned reason as its message.
        assertTrue(app.runWithClockUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && notice.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()), 10000));
        assertEquals("知道了", ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertTrue(app.top() instanceof UserInfoActivity);
        // The license field stays empty because nothing is loaded when the answer is a dialog.
        assertEquals("", app.top().<TextView>findViewById(R.id.tvLicenseType).getText().toString());
    }

    @Test
    public void withTheServerDownTheFormSaysSo() throws Exception {
        AppDriver app = new AppDriver();
        Activity home = mineTab(app, "13800000001", "已认证");
        // The server is stopped only after the tab has loaded, so the info request is the one that
        // fails.
        AppDriver.stopServer();
        try {
            home.findViewById(R.id.llUserInfo).performClick();
            assertTrue(toasted(app, "连接服务器失败"));
            assertTrue(app.top() instanceof UserInfoActivity);
        } finally {
            // Restarted in finally so that later tests and the @AfterClass stop still find a
            // running server.
            AppDriver.startServer();
        }
    }
}

/*
 * Tests the settings screen reached from the 我的 tab: logout, the score-rule and about pages, and
 * changing the phone number with an SMS code. openSettings logs in and opens Setting2Activity, and
 * confirm presses the positive button of the latest AlertDialog for steps that ask first. page
 * taps a row, takes the URL its web view last loaded, closes that screen and fetches the URL
 * directly, so the check is on what the server serves. The server is started once for the class,
 * and the phone change uses an account no other test here logs in with.
 */
package com.brilarix.app.tps.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.design.widget.BottomNavigationView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.brilarix.app.tps.AppDriver;
import com.brilarix.app.tps.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** 我的 → 设置: log out, the web pages it names, and changing the phone number with an SMS code. */
@RunWith(RobolectricTestRunner.class)
public class Setting2ActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        AppDriver.startServer();
    }

    @AfterClass
    public static void stop() throws Exception {
        AppDriver.stopServer();
    }

    @Test
    public void logoutReturnsToLoginAndTheSplashStaysThere() throws Exception {
        AppDriver app = new AppDriver();
        Activity settings = openSettings(app, "13800000001", "123456");
        settings.findViewById(R.id.btnLogout).performClick();
        confirm();
        assertTrue(app.runUntil(() -> app.top() instanceof LoginActivity, 5000));
        app.top().finish();
        // The splash then opens login too, so logout must have cleared the saved login.
        assertTrue(app.throughSplash() instanceof LoginActivity);
    }

    @Test
    public void scoreRuleAndAboutUsShowTheServersPages() throws Exception {
        AppDriver app = new AppDriver();
        Activity settings = openSettings(app, "13800000001", "123456");
        assertTrue(page(app, settings, R.id.llScoreRule, R.id.webview_score_rule).contains("积分规则"));
        // Both rows are opened from the same settings screen, which works because page finishes
        // each web screen before returning.
        assertTrue(page(app, settings, R.id.llAboutUs, R.id.wv_about_app).contains("关于我们"));
    }

    @Test
    public void changeMobileSignsOutAndTheNewNumberLogsIn() throws Exception {
        AppDriver app = new AppDriver();
        Activity settings = openSettings(app, "13800000002", "654321");
        settings.findViewById(R.id.llChangeMobile).performClick();
        assertTrue(app.runUntil(() -> app.top() instanceof ChangeMobileActivity, 5000));
        Activity change = app.top();
        change.<EditText>findViewById(R.id.etMobile).setText("13866660002");
        change.findViewById(R.id.tvSendCode).performClick();
        assertTrue(app.runUntil(() -> "已发送验证码".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // The code is the one the server recorded as sent to the new number.
        change.<EditText>findViewById(R.id.etMsgCode).setText(AppDriver.smsCode("13866660002"));
        // The submit button is found by its 修改 text.
        View button = AppDriver.findByText(change, "修改");
        assertTrue(button.isEnabled());
        button.performClick();
        // Confirms the dialog shown before the change; the app then signs out to login with the
        // toast 修改成功.
        confirm();
        assertTrue(app.runUntil(() -> app.top() instanceof LoginActivity, 10000));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        app.top().finish();
        // The old password must still work with the new number.
        assertTrue(app.logIn("13866660002", "654321") instanceof Main2Activity);
    }

    /** Logs in, opens the 我的 tab and taps its 设置 row. */
    private static Activity openSettings(AppDriver app, String phone, String password) throws Exception {
        Activity home = app.logIn(phone, password);
        home.<BottomNavigationView>findViewById(R.id.navigation).setSelectedItemId(R.id.navigationMine);
        assertTrue(app.runUntil(() -> home.findViewById(R.id.llSetting) != null, 5000));
        home.findViewById(R.id.llSetting).performClick();
        assertTrue(app.runUntil(() -> app.top() instanceof Setting2Activity, 5000));
        return app.top();
    }

    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** Taps a row, checks the web view loads the server's page, returns that page; goes back to settings. */
    private static String page(AppDriver app, Activity settings, int row, int webView) throws Exception {
        settings.findViewById(row).performClick();
        // Whatever screen is on top once settings is no longer on top is taken as the row's page.
        assertTrue(app.runUntil(() -> app.top() != settings, 5000));
        // Only the URL is read from the shadow WebView; Robolectric renders no page, so the
        // content is fetched with a plain URL stream.
        String url = shadowOf(app.top().<WebView>findViewById(webView)).getLastLoadedUrl();
        // Finishing the page screen returns to settings for the next call.
        app.top().finish();
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}

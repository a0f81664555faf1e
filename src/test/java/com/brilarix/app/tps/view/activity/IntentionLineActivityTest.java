/*
 * Drives the 意向线路 screen through AppDriver against stubs/server for an account whose car shows
 * 已认证. One case adds a line in the area picker and expects a repeat of a listed line to be
 * refused. It then submits and reopens the screen to find the new line beside the old one. The
 * other case places the device in 广州市, accepts the offered switch, submits, and expects the city
 * and its code back.
 */
package com.brilarix.app.tps.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.brilarix.app.tps.AppDriver;
import com.brilarix.app.tps.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** 我的 → 意向线路 (a certified car's driver): add a line through the area picker, or switch to the located city, and submit. */
@RunWith(RobolectricTestRunner.class)
public class IntentionLineActivityTest {

    @Before
    public void server() throws Exception {
        // Runs before every case, so a line submitted by one case is gone in the next; startServer
        // stops the previous process first.
        AppDriver.startServer(); // each case starts from the seeded lines
    }

    @AfterClass
    public static void stop() throws Exception {
        AppDriver.stopServer();
    }

    @Test
    public void anAddedLineIsStoredAndARepeatedOneRefused() throws Exception {
        AppDriver app = new AppDriver();
        Activity home = app.mineTab("13800000045", "123456");
        // Advancing the clock lets the app's delayed posts run while the certification state
        // loads.
        assertTrue(app.runWithClockUntil(() -> "已认证".equals(home.<TextView>findViewById(R.id.tvCarInfoState).getText().toString()), 10000));
        Activity lines = open(app, home);
        assertEquals("深圳市", lines.<TextView>findViewById(R.id.tvUserInfoState).getText().toString());
        app.tapText("编辑");
        lines.findViewById(R.id.tvAddIntentionLine).performClick();
        LinearLayout rows = lines.findViewById(R.id.llIntentionLine);
        // The row just added is taken as the second-to-last child of the line list.
        View row = rows.getChildAt(rows.getChildCount() - 2);
        chooseCity(app, row.findViewById(R.id.tvRegularLineStartAddr), "广东省", "深圳市");
        // 深圳市 to 广州市 repeats a line the account already lists, so a toast and an empty end address
        // are expected.
        View popup = chooseCity(app, row.findViewById(R.id.tvRegularLineEndAddr), "广东省", "广州市");
        assertEquals("不能选择重复线路", ShadowToast.getTextOfLatestToast());
        assertEquals("", row.<TextView>findViewById(R.id.tvRegularLineEndAddr).getText().toString());
        popup.findViewById(R.id.tv_clear).performClick();
        chooseCity(app, row.findViewById(R.id.tvRegularLineEndAddr), "湖南省", "长沙市");
        app.tapText("提交");
        assertTrue(app.runUntil(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // Finishing lets top() skip this instance, so open() waits for a new one that reloads the
        // lines.
        lines.finish();

        Activity again = open(app, home);
        assertTrue(app.runUntil(() -> AppDriver.findByText(again, "长沙市") != null, 10000));
        // 广州市 still showing means the existing line survived the submit.
        assertTrue(AppDriver.findByText(again, "广州市").isShown());
    }

    @Test
    public void switchingToTheLocatedCitySendsItsCode() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // locateAt stores this same object in the Device client, so the city and code set below
        // reach the app.
        AMapLocation fix = AppDriver.locateAt(23.13, 113.26);
        fix.setCity("广州市");
        // This is a district code, but the reopened screen must show the city's code: 440104
        // becomes 440100.
        fix.setAdCode("440104");
        AppDriver app = new AppDriver();
        Activity home = app.mineTab("13800000045", "123456");
        assertTrue(app.runWithClockUntil(() -> "已认证".equals(home.<TextView>findViewById(R.id.tvCarInfoState).getText().toString()), 10000));
        Activity lines = open(app, home);
        // Opening the screen with a fix in a city other than the account's is expected to ask
        // about switching.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("定位你在广州市，是否切换至该城市", shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        app.tapText("编辑");
        app.tapText("提交");
        assertTrue(app.runUntil(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        lines.finish();

        Activity again = open(app, home);
        assertEquals("广州市", again.<TextView>findViewById(R.id.tvUserInfoState).getText().toString());
        assertEquals("440100", again.<TextView>findViewById(R.id.tvUserInfoState).getHint().toString());
    }

    /**
     * Waits until the screen is on top and shows 广州市, which the account's lines contain, so the
     * lines have loaded.
     */
    private static Activity open(AppDriver app, Activity home) throws Exception {
        home.findViewById(R.id.llIntentionLine).performClick();
        assertTrue(app.runUntil(() -> app.top() instanceof IntentionLineActivity && AppDriver.findByText(app.top(), "广州市") != null, 10000));
        return app.top();
    }

    /** Taps the address view, then in the area picker the province, the city and 确定; returns the picker's view. */
    private static View chooseCity(AppDriver app, View address, String province, String city) throws Exception {
        address.performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        RecyclerView list = popup.findViewById(R.id.rv_select_address);
        for (String name : new String[] {province, city}) {
            View[] found = new View[1];
            // Polled through runUntil so the list can fill while the main looper runs.
            assertTrue(app.runUntil(() -> (found[0] = item(list, name)) != null, 10000));
            AppDriver.tap(found[0]);
        }
        AppDriver.tap(popup.findViewById(R.id.tv_confirm));
        return popup;
    }

    private static View item(RecyclerView list, String name) {
        // A RecyclerView creates item views only during layout, so each poll measures and lays it
        // out at 1080 wide and up to 1920 tall.
        list.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1920, MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each item view is itself the TextView.
            if (name.contentEquals(((TextView) list.getChildAt(i)).getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}

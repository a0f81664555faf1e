/*
 * Drives the app through AppDriver against a server started once for the class, and opens the 我的
 * tab through mineTab after logging in. One test uses account 13800000003: it opens the fleet list
 * and checks the second row's plate and state. It then deletes the first car through its confirm
 * dialog and checks that only the second car is left. The other test checks that account
 * 13800000001 sees the settings row while the car row is hidden. Each test builds its own
 * AppDriver, and both depend on the server's seeded data.
 */
package com.brilarix.app.tps.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.design.widget.BottomNavigationView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brilarix.app.tps.AppDriver;
import com.brilarix.app.tps.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** 我的 → 我的车辆 lists an information department's fleet and deletes a car; drivers have no such row. */
@RunWith(RobolectricTestRunner.class)
public class MyCarsActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        AppDriver.startServer();
    }

    @AfterClass
    public static void stop() throws Exception {
        AppDriver.stopServer();
    }

    @Test
    public void fleetListShowsCarsAndDeletesOne() throws Exception {
        AppDriver app = new AppDriver();
        Activity home = mineTab(app, "13800000003", "333333");
        home.findViewById(R.id.llMyCar).performClick();
        assertTrue(app.runUntil(() -> app.top() instanceof MyCarsActivity, 5000));
        ListView list = app.top().findViewById(R.id.lv);
        // The list fills from the server after the screen opens, so the count is awaited rather
        // than read at once; the seed holds two cars for this account.
        assertTrue(app.runUntil(() -> list.getAdapter().getCount() == 2, 10000));
        // getView with a null convertView builds a fresh row from the adapter, so the row can be
        // checked without laying out the ListView.
        View second = list.getAdapter().getView(1, null, list);
        assertEquals("粤B30002", ((TextView) second.findViewById(R.id.tvCarNum)).getText().toString());
        assertEquals("已禁用", ((TextView) second.findViewById(R.id.tvState)).getText().toString());

        list.getAdapter().getView(0, null, list).findViewById(R.id.tvOperate).performClick();
        // The delete asks first; pressing the positive button of the latest dialog confirms it,
        // and then the toast and a count of 1 are awaited.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(app.runUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(app.runUntil(() -> list.getAdapter().getCount() == 1, 10000));
        View left = list.getAdapter().getView(0, null, list);
        assertEquals("粤B30002", ((TextView) left.findViewById(R.id.tvCarNum)).getText().toString());
    }

    @Test
    public void driversHaveNoMyCarsRow() throws Exception {
        AppDriver app = new AppDriver();
        Activity home = mineTab(app, "13800000001", "123456");
        assertTrue(home.findViewById(R.id.llSetting).isShown());
        // GONE, not just invisible: the row stays in the layout but takes no space for this driver
        // account.
        assertEquals(View.GONE, home.findViewById(R.id.llMyCar).getVisibility());
    }

    private static Activity mineTab(AppDriver app, String phone, String password) throws Exception {
        Activity home = app.logIn(phone, password);
        home.<BottomNavigationView>findViewById(R.id.navigation).setSelectedItemId(R.id.navigationMine);
        // Waits until the mine tab's content exists, because findViewById returns null before that
        // and the row checks after it would fail.
        assertTrue(app.runUntil(() -> home.findViewById(R.id.llMyCar) != null, 5000));
        return home;
    }
}

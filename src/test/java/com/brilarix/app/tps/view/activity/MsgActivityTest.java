/*
 * Checks the message list and what happens when a push notification is opened. messages logs in to
 * the mine tab, checks that the tab's message row is GONE, and starts the message screen with an
 * explicit intent. line builds one list row through the adapter and reads one text field from it.
 * One account has two messages, newest first; another has none and gets the empty page. The last
 * test marks the app's process as cached and sends the push library's notification-opened
 * broadcast, then expects a new home activity with its order rows.
 */
package com.brilarix.app.tps.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brilarix.app.tps.AppDriver;
import com.brilarix.app.tps.R;

import cn.jpush.android.api.JPushInterface;

import java.util.Arrays;
import java.util.Collections;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The message list. Its 我的 row is hidden (GONE), so the screen is started directly after logging in. */
@RunWith(RobolectricTestRunner.class)
public class MsgActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        AppDriver.startServer();
    }

    @AfterClass
    public static void stop() throws Exception {
        AppDriver.stopServer();
    }

    private static Activity messages(AppDriver app, String phone) throws Exception {
        Activity home = app.mineTab(phone, "123456");
        assertEquals(View.GONE, home.findViewById(R.id.llMsg).getVisibility());
        // app.start opens the screen directly because no visible row on the mine tab leads here.
        return app.start(new Intent(home, MsgActivity.class));
    }

    private static String line(ListView list, int position, int field) {
        // Builds the row with no recycled view, so the text comes from the adapter's binding
        // rather than from what is on screen.
        return list.getAdapter().getView(position, null, list).<TextView>findViewById(field).getText().toString();
    }

    @Test
    public void newestMessageFirst() throws Exception {
        AppDriver app = new AppDriver();
        Activity screen = messages(app, "13800000001");
        ListView list = screen.findViewById(R.id.lvMsg);
        assertTrue(app.runUntil(() -> list.getAdapter().getCount() == 2, 10000));
        assertEquals("订单CT2612010004已安排车辆,请按时发车", line(list, 0, R.id.message_title));
        // The first message is unread, and its time field shows 未读.
        assertEquals("未读", line(list, 0, R.id.message_time));
        assertEquals("审批意见:资料齐全,审核中", line(list, 1, R.id.message_path));
    }

    @Test
    public void noMessagesShowsTheEmptyPage() throws Exception {
        AppDriver app = new AppDriver();
        Activity screen = messages(app, "13800000045");
        // With no messages the empty page becomes visible, the list is GONE and the refresh layout
        // stays visible.
        assertTrue(app.runUntil(() -> screen.findViewById(R.id.flNoData).getVisibility() == View.VISIBLE, 10000));
        assertEquals(View.GONE, screen.findViewById(R.id.lvMsg).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.srl).getVisibility());
    }

    /** A notification opened while the app is in the background opens the home screen again, its tab pages filled. */
    @Test
    public void anOpenedNotificationOpensTheHomeScreenWithItsPages() throws Exception {
        AppDriver app = new AppDriver();
        Activity home = app.logIn("13800000001", "123456");
        // An entry for the app's own package with cached importance makes the app look as if it
        // were in the background.
        ActivityManager.RunningAppProcessInfo background = new ActivityManager.RunningAppProcessInfo(home.getPackageName(), 1, null);
        background.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(home.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(background));
        // setPackage limits the broadcast to this app's receivers.
        home.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setPackage(home.getPackageName()));
        // The top must be a Main2Activity other than home, so the notification opened a new home
        // instance.
        assertTrue(app.runUntil(() -> app.top() != home && app.top() instanceof Main2Activity, 5000));
        // Page 0 of the new home lists these two orders, which shows its tab pages were filled.
        assertEquals(Arrays.asList("DT2612010001 确认承运", "ZC2612010002 确认承运"), app.orderRows(app.top(), 0));
    }
}

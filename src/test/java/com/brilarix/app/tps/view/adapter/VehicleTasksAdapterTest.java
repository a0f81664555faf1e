/*
 * Checks the arrival of a GX order's handover task from its detail page, with the device placed at
 * a set location before each step. The server is started and stopped around every test, and setUp
 * also grants location permissions and logs in, keeping the home activity that openTasks works
 * from. openTasks taps the order's row in a status tab, waits for OrderDetailActivity with one
 * task, and unfolds the task panel; task reads that panel's first row.
 */
package com.brilarix.app.tps.view.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brilarix.app.tps.AppDriver;
import com.brilarix.app.tps.R;
import com.brilarix.app.tps.view.activity.OrderDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The handover task of a GX order on its detail: arrive within 1 km, which also arrives the order. */
@RunWith(RobolectricTestRunner.class)
public class VehicleTasksAdapterTest {
    /**
     * JUnit makes a new instance for each test, so this driver is never shared between tests.
     */
    private final AppDriver app = new AppDriver();
    /**
     * Set in setUp after login; openTasks opens orders from it.
     */
    private Activity home;

    @Before
    public void setUp() throws Exception {
        // Started per test rather than per class, and stopped again in tearDown.
        AppDriver.startServer();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        home = app.logIn("13800000071", "123456");
    }

    @After
    public void tearDown() throws Exception {
        AppDriver.stopServer();
    }

    @Test
    public void arriveTheTaskAtItsDestination() throws Exception {
        // Placed within the 1 km limit of the task's destination, unlike the refused case below.
        AppDriver.locateAt(23.1120, 114.4150);
        Activity detail = openTasks("运输中");
        View task = task(detail);
        assertEquals("交接单号: JJ2612010074", task.<TextView>findViewById(R.id.tvCode).getText().toString());
        assertEquals("运输中", task.<TextView>findViewById(R.id.tvStatus).getText().toString());
        // A successful arrival finishes the detail and toasts 提交成功; the order is then looked up
        // again under 运输已完成.
        AppDriver.tap(task.findViewById(R.id.btnArrive));
        assertTrue(app.runUntil(detail::isFinishing, 5000));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        Activity done = openTasks("运输已完成");
        assertTrue(app.runUntil(() -> "已到达".contentEquals(task(done).<TextView>findViewById(R.id.tvStatus).getText()), 5000));
        // INVISIBLE rather than GONE: an arrived task keeps the button's space but hides the
        // button.
        assertEquals(View.INVISIBLE, task(done).findViewById(R.id.btnArrive).getVisibility());
    }

    @Test
    public void arrivalIsRefusedBeyondOneKilometre() throws Exception {
        // The refusal toast reports the distance the app computed, 1517 m, which is over the 1 km
        // limit.
        AppDriver.locateAt(23.1252, 114.4160);
        Activity detail = openTasks("运输中");
        AppDriver.tap(task(detail).findViewById(R.id.btnArrive));
        // The result of this wait is not asserted; the assertEquals after it fails anyway if no
        // toast came.
        app.runUntil(() -> ShadowToast.getTextOfLatestToast() != null, 5000);
        assertEquals("不在范围内，距离为1517米，不允许到达", ShadowToast.getTextOfLatestToast());
        // Waits the full second on a condition that never holds, giving a late finish a chance to
        // happen before isFinishing is checked.
        app.runUntil(() -> false, 1000);
        assertFalse(detail.isFinishing());
        assertEquals("运输中", task(detail).<TextView>findViewById(R.id.tvStatus).getText().toString());
    }

    /** Opens the GX order's detail from the list and unfolds its handover tasks. */
    private Activity openTasks(String tab) throws Exception {
        // itemContainer is the row's tappable body, as opposed to its button.
        AppDriver.tap(app.orderRow(home, tab, "GX2612010074").findViewById(R.id.itemContainer));
        // Waits until the detail's task list holds exactly one entry; the result is not asserted,
        // so a timeout surfaces in the assertions that follow.
        app.runUntil(() -> app.top() instanceof OrderDetailActivity
                && ((ListView) app.top().findViewById(R.id.lv_task_list)).getAdapter().getCount() == 1, 5000);
        Activity detail = app.top();
        // ivRevertDetail opens the vehicle-task panel; the assertion right after it relies on the
        // click acting at once.
        AppDriver.tap(detail.findViewById(R.id.ivRevertDetail));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rlVehicleTask).getVisibility());
        // The adapter can hold its item before the ListView has laid out a child view, so this
        // waits for the first child as well.
        assertTrue(app.runUntil(() -> task(detail) != null, 5000));
        return detail;
    }

    /**
     * First child view of the task list, or null while the list has laid out no row.
     */
    private static View task(Activity detail) {
        return detail.<ListView>findViewById(R.id.lv_task_list).getChildAt(0);
    }
}

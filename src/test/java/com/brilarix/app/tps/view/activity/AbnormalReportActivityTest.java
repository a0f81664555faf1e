/*
 * Walks one exception report from start to end. The test logs in to the mine tab, opens the report
 * form and picks an order from the list of orders under way. It then fills in the time, type,
 * address and remark, submits, and reads the single entry back from the history list. Location
 * permissions and a fixed position are set before login, ahead of any screen that may read the
 * position. Each step waits for its screen to be on top before touching it.
 */
package com.brilarix.app.tps.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brilarix.app.tps.AppDriver;
import com.brilarix.app.tps.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** 我的 → 异常上报: pick one of the orders under way, report it, find it in 历史上报. */
@RunWith(RobolectricTestRunner.class)
public class AbnormalReportActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        AppDriver.startServer();
    }

    @AfterClass
    public static void stop() throws Exception {
        AppDriver.stopServer();
    }

    @Test
    public void aReportOnAnOrderUnderWayShowsInTheHistory() throws Exception {
        AppDriver app = new AppDriver();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        AppDriver.locateAt(22.54, 113.95);
        Activity home = app.mineTab("13800000001", "123456");
        home.findViewById(R.id.llAbnormalReport).performClick();
        assertTrue(app.runUntil(() -> app.top() instanceof AbnormalReportActivity, 5000));
        Activity report = app.top();

        report.findViewById(R.id.llOrderCode).performClick();
        assertTrue(app.runUntil(() -> app.top() instanceof ServiceOrderActivity, 5000));
        RecyclerView orders = app.top().findViewById(R.id.recycler_view);
        // The wait polls for the row text, since the list fills from the server after the screen
        // opens.
        assertTrue(app.runWithClockUntil(() -> AppDriver.findByText(app.top(), "2  :CT2612010004") != null, 10000));
        // getItemCount counts one extra load-more row, so 6 items mean 5 orders.
        assertEquals(5, orders.getAdapter().getItemCount() - 1);  // the orders under way, and the load-more row
        AppDriver.findByText(app.top(), "2  :CT2612010004").performClick();
        assertTrue(app.runUntil(() -> "CT2612010004".equals(report.<TextView>findViewById(R.id.tvOrderCode).getText().toString()), 5000));

        // Three taps on the add-time button, which the history row later shows as 1.5.
        for (int i = 0; i < 3; i++) {
            report.findViewById(R.id.ivAddTime).performClick();
        }
        report.findViewById(R.id.llAbnormalType).performClick();
        app.tapText("本车故障");
        report.<EditText>findViewById(R.id.etAddress).setText("广东省深圳市南山区深南大道");
        report.<EditText>findViewById(R.id.etRemark).setText("发动机故障,等待维修");
        report.findViewById(R.id.btnSubmit).performClick();
        // The form finishing is the sign that the report was accepted, and the toast is checked
        // only after it.
        assertTrue(app.runUntil(report::isFinishing, 10000));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        // The same home activity opens the form again, this time to reach its history tab.
        home.findViewById(R.id.llAbnormalReport).performClick();
        app.tapText("历史上报");
        assertTrue(app.runUntil(() -> app.top() instanceof AbnormalHistoryActivity
                && app.top().<ListView>findViewById(R.id.lv).getAdapter().getCount() == 1, 10000));
        ListView history = app.top().findViewById(R.id.lv);
        // getView with no recycled view builds the first row straight from the adapter, without
        // depending on the list having laid it out.
        View first = history.getAdapter().getView(0, null, history);
        assertEquals("CT2612010004", first.<TextView>findViewById(R.id.tvOrderCode).getText().toString());
        assertEquals("本车故障", first.<TextView>findViewById(R.id.tvAbnormalType).getText().toString());
        assertEquals("1.5", first.<TextView>findViewById(R.id.tvAbnormalTime).getText().toString());
        // A newly submitted report reads 未处理 in the history.
        assertEquals("未处理", first.<TextView>findViewById(R.id.tvAbnormalState).getText().toString());
    }
}

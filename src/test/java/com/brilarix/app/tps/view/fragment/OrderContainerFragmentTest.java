/*
 * Logs in through AppDriver and checks the 订单 tab's order lists against stubs/server. The cases
 * cover rows per status tab, narrowing by departure or destination area in the area popup,
 * clearing back to 全国, and paging. Rows come from AppDriver.orderRows as "order code + action
 * button". The last case stalls the server during a load-more and expects the same page to be
 * fetched again once it answers.
 */
package com.brilarix.app.tps.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brilarix.app.tps.AppDriver;
import com.brilarix.app.tps.R;
import com.brilarix.app.tps.view.adapter.PagerItemAdapter;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The 订单 tab lists my orders by status (five tabs) and by departure / destination area, ten to a page. */
@RunWith(RobolectricTestRunner.class)
public class OrderContainerFragmentTest {
    /**
     * JUnit makes a fresh instance per case, so each case gets its own AppDriver, whose
     * initializer destroys the activities of earlier cases.
     */
    private final AppDriver app = new AppDriver();

    @BeforeClass
    public static void server() throws Exception {
        // Started once for the class, so every case reads the same seeded orders.
        AppDriver.startServer();
    }

    @AfterClass
    public static void stop() throws Exception {
        AppDriver.stopServer();
    }

    @Test
    public void browseByStatusThenFilterByDepartureArea() throws Exception {
        Activity home = app.logIn("13800000001", "123456");
        ViewPager pages = home.findViewById(R.id.vpOrder);
        assertEquals("待发车", ((PagerItemAdapter) pages.getAdapter()).getTitle(pages.getCurrentItem()));
        assertEquals(Arrays.asList("CT2612010003 确认报到", "CT2612010004 发车"), app.orderRows(home, 1));
        assertEquals(Arrays.asList("DT2612010001 确认承运", "ZC2612010002 确认承运"), app.orderRows(home, 0));

        // Page 0's fragment view is kept to reach its area filter and its label.
        View waiting = ((PagerItemAdapter) pages.getAdapter()).getItem(0).getView();
        AppDriver.tap(waiting.findViewById(R.id.tv_start_area));
        pick("广东省");
        pick("广州市");
        AppDriver.tap(popup().findViewById(R.id.tv_confirm));
        assertEquals("广州市", waiting.<TextView>findViewById(R.id.tv_start_area).getText().toString());
        // Of the two waiting orders, only ZC2612010002 matches the departure area 广州市.
        assertEquals(Arrays.asList("ZC2612010002 确认承运"), app.orderRows(home, 0));
    }

    @Test
    public void destinationProvinceTakesItsCitiesAndClearingShowsAllAgain() throws Exception {
        Activity home = app.logIn("13800000001", "123456");
        // 11 orders at ten per page leave one for load-more.
        assertEquals(10, app.orderRows(home, 4).size()); // the first page of its 11 orders
        View all = ((PagerItemAdapter) home.<ViewPager>findViewById(R.id.vpOrder).getAdapter()).getItem(4).getView();

        AppDriver.tap(all.findViewById(R.id.tv_dest_area));
        pick("湖南省");
        pick("长沙市");
        AppDriver.tap(popup().findViewById(R.id.tv_confirm));
        assertEquals(Arrays.asList("ZC2612010002 确认承运"), app.orderRows(home, 4));

        AppDriver.tap(all.findViewById(R.id.tv_dest_area));
        AppDriver.tap(popup().findViewById(R.id.tv_clear));
        assertEquals("全国", all.<TextView>findViewById(R.id.tv_dest_area).getText().toString());
        assertEquals(10, app.orderRows(home, 4).size());
    }

    @Test
    public void aLoadMoreThatFailedIsAskedForAgain() throws Exception {
        Activity home = app.logIn("13800000001", "123456");
        assertEquals(10, app.orderRows(home, 4).size());
        BaseListFragment all = (BaseListFragment) ((PagerItemAdapter) home.<ViewPager>findViewById(R.id.vpOrder).getAdapter()).getItem(4);
        ListView list = all.getView().findViewById(R.id.lv);
        // SIGSTOP means the request is sent but never answered, so the app's own timeout must
        // produce the failure toast within 20 s.
        AppDriver.pauseServer();
        try {
            all.loadMore(); // scrolled to the end while the network stalls
            assertTrue(app.runUntil(() -> "连接服务器失败".equals(ShadowToast.getTextOfLatestToast()), 20000));
        } finally {
            // Resumed in finally so a failed assertion does not leave the process stopped for the
            // next case and for stopServer.
            AppDriver.resumeServer();
        }
        all.loadMore();
        // 11 is the ten already shown plus the eleventh order, so the retry asked again for the
        // page that failed.
        assertTrue(app.runUntil(() -> list.getAdapter().getCount() == 11, 10000));
    }

    private static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Taps the area of this name in the area popup once its list shows it. */
    private void pick(String name) throws Exception {
        RecyclerView areas = popup().findViewById(R.id.rv_select_address);
        List<View> found = new ArrayList<>();
        app.runUntil(() -> {
            // Item views exist only after layout, so each poll lays the popup's list out at 720 ×
            // 1000.
            areas.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
            areas.layout(0, 0, 720, 1000);
            for (int i = 0; i < areas.getChildCount(); i++) {
                // Here the name is a tv_address inside each item view.
                TextView area = areas.getChildAt(i).findViewById(R.id.tv_address);
                if (name.contentEquals(area.getText())) found.add(area);
            }
            return !found.isEmpty();
        }, 15000);
        AppDriver.tap(found.get(0));
    }
}

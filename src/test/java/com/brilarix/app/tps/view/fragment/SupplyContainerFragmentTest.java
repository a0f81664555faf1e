/*
 * Robolectric tests drive the supply tab of the home screen against a server that AppDriver starts
 * once for the class. They quote an order, quote one again, check the price cap, list a delivery
 * order's destinations and filter by weight. supplyPage logs in once per test instance and returns
 * a pager page, open taps a row by route prefix and waits for the detail screen, and quoteScreen
 * goes one step further to the quote screen. rows lays the list out tall enough that every item
 * becomes a child view, then reads each one as route-plus-price text. Screens and lists load
 * asynchronously, so each check polls through app.runUntil with a timeout rather than asserting at
 * once.
 */
package com.brilarix.app.tps.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brilarix.app.tps.AppDriver;
import com.brilarix.app.tps.R;
import com.brilarix.app.tps.view.activity.ContactListActivity;
import com.brilarix.app.tps.view.activity.Main2Activity;
import com.brilarix.app.tps.view.activity.QuoteActivity;
import com.brilarix.app.tps.view.activity.SupplyDetailActivity;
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

/** The 货源 tab lists supply to quote (待报价) and quoted (已报价); a quote, one 二次报价, price caps. */
@RunWith(RobolectricTestRunner.class)
public class SupplyContainerFragmentTest {
    /**
     * JUnit makes a fresh instance for each test method, so app and pages start empty in every
     * test, and each test logs in again on its first supplyPage call.
     */
    private final AppDriver app = new AppDriver();
    private ViewPager pages;

    /**
     * The server is started once for the whole class rather than per test, and stopped after the
     * last test.
     */
    @BeforeClass
    public static void server() throws Exception {
        AppDriver.startServer();
    }

    @AfterClass
    public static void stop() throws Exception {
        AppDriver.stopServer();
    }

    @Test
    public void quotedOrderMovesFromWaitingToQuoted() throws Exception {
        View waiting = supplyPage(0);
        // Each row reads start, an arrow, end, a space and the price; an order not yet quoted has
        // an empty price, hence the trailing space.
        assertTrue(app.runUntil(() -> rows(waiting).equals(Arrays.asList("深圳南山营业部→广州天河营业部 ", "深圳市→长沙市 ",
                "广州市→佛山市 ")), 5000));

        // open matches by prefix, so this picks the first row whose start is this branch.
        Activity detail = open(waiting, "深圳南山营业部");
        assertEquals("DT2612130001", detail.<TextView>findViewById(R.id.tvOrderCode).getText().toString());
        detail.findViewById(R.id.btn_confirm).performClick();
        assertTrue(app.runUntil(() -> app.top() instanceof QuoteActivity, 5000));
        app.top().<EditText>findViewById(R.id.etQuotePrice).setText("1200");
        app.top().<EditText>findViewById(R.id.etRemark).setText("明早可装");
        app.top().findViewById(R.id.btnConfirm).performClick();
        // Confirming the quote closes the quote screen and returns to the home activity, which
        // must have shown the success toast.
        assertTrue(app.runUntil(() -> app.top() instanceof Main2Activity, 5000));
        assertEquals("报价成功", ShadowToast.getTextOfLatestToast());

        View quoted = supplyPage(1);
        // Waits for both lists to reload: the quoted order leaves the waiting list (3 rows to 2)
        // and the quoted list reaches 3 rows.
        assertTrue(app.runUntil(() -> rows(waiting).size() == 2 && rows(quoted).size() == 3, 5000));
        assertEquals(Arrays.asList("深圳市→长沙市 ", "广州市→佛山市 "), rows(waiting));
        // The new quote comes first in the quoted list, with the entered 1200 shown as its price.
        assertEquals("深圳南山营业部→广州天河营业部 1200元", rows(quoted).get(0));
        assertTrue(AppDriver.visibleTexts(open(quoted, "深圳南山营业部")).contains("第 1 名"));
    }

    @Test
    public void secondQuoteIsAllowedOnceAndRanksAmongOtherDrivers() throws Exception {
        View quoted = supplyPage(1);
        // This order is already quoted at 9000 before the test and ranks second, so its button
        // offers a second quote.
        assertTrue(app.runUntil(() -> rows(quoted).contains("东莞市→长沙市 9000元"), 5000));
        Activity detail = open(quoted, "东莞市");
        assertTrue(AppDriver.visibleTexts(detail).contains("第 2 名"));
        assertEquals("二次报价", detail.<TextView>findViewById(R.id.btn_confirm).getText().toString());
        detail.findViewById(R.id.btn_confirm).performClick();
        assertTrue(app.runUntil(() -> app.top() instanceof QuoteActivity, 5000));
        app.top().<EditText>findViewById(R.id.etQuotePrice).setText("8000");
        app.top().findViewById(R.id.btnConfirm).performClick();
        assertTrue(app.runUntil(() -> app.top() instanceof Main2Activity, 5000));

        // The second quote of 8000 replaces 9000 in the row and lifts the rank to first.
        assertTrue(app.runUntil(() -> rows(quoted).contains("东莞市→长沙市 8000元"), 5000));
        detail = open(quoted, "东莞市");
        assertTrue(AppDriver.visibleTexts(detail).contains("第 1 名"));
        // After the second quote the button is hidden, which is how the one-requote limit shows.
        assertEquals(View.GONE, detail.findViewById(R.id.btn_confirm).getVisibility());
    }

    @Test
    public void priceIsCappedByOrderTypeExceptZc() throws Exception {
        View waiting = supplyPage(0);
        // Typing 60000 on this order's quote screen is cut back to 55000, with a toast naming the
        // limit.
        EditText price = quoteScreen(waiting, "广州市").findViewById(R.id.etQuotePrice);
        price.setText("60000");
        assertEquals("55000", price.getText().toString());
        assertEquals("报价金额不能大于55000", ShadowToast.getTextOfLatestToast());
        // Closes the quote screen, waits for the detail screen (the wait's result is not checked),
        // then closes that too, so the home page is on top before the next order is opened.
        app.top().finish();
        app.runUntil(() -> app.top() instanceof SupplyDetailActivity, 2000);
        app.top().finish();

        // This order's type has no cap, so 60000 stays as typed.
        price = quoteScreen(waiting, "深圳市→长沙市").findViewById(R.id.etQuotePrice);
        price.setText("60000");
        assertEquals("60000", price.getText().toString());
    }

    @Test
    public void deliveryOrderListsItsDestinations() throws Exception {
        // The row starting 广州市 is a delivery order whose end address sums up its two destinations.
        Activity detail = open(supplyPage(0), "广州市");
        assertEquals("佛山市南海区2个目的地", detail.<TextView>findViewById(R.id.tvEndAddress).getText().toString());
        detail.findViewById(R.id.llEndAddress).performClick();
        assertTrue(app.runUntil(() -> app.top() instanceof ContactListActivity, 5000));
        ListView destinations = app.top().findViewById(R.id.lv_contact);
        assertEquals(2, destinations.getAdapter().getCount());
        assertTrue(AppDriver.visibleTexts(app.top()).containsAll(Arrays.asList("广东省佛山市", "广东省东莞市")));
    }

    @Test
    public void weightFilterNarrowsTheList() throws Exception {
        View waiting = supplyPage(0);
        waiting.findViewById(R.id.tvSelectWeight).performClick();
        // The weight choices appear in a PopupWindow, reached as the application's latest popup
        // through Robolectric's shadow.
        ListView weights = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.lvProperty);
        // Waits for more than 3 options so that position 2 exists; a timeout here is not asserted,
        // so it would only show up at the click.
        app.runUntil(() -> weights.getChildCount() > 3, 2000);
        // Picks the third option, which the label check below shows to be 15-25吨; only one waiting
        // order falls in that range.
        weights.performItemClick(weights.getChildAt(2), 2, 2);
        assertTrue(app.runUntil(() -> rows(waiting).size() == 1, 5000));
        assertEquals("深圳市→长沙市 ", rows(waiting).get(0));
        assertEquals("15-25吨", waiting.<TextView>findViewById(R.id.tvSelectWeight).getText().toString());
    }

    /** Logs in and opens the 货源 tab; returns its page (0 待报价, 1 已报价) once it lists rows. */
    private View supplyPage(int index) throws Exception {
        // The first call logs in and switches the bottom navigation to the supply tab; later calls
        // in the same test reuse the pager.
        if (pages == null) {
            Activity home = app.logIn("13800000001", "123456");
            home.<BottomNavigationView>findViewById(R.id.navigation).setSelectedItemId(R.id.navigationSupply);
            pages = home.findViewById(R.id.vpSupply);
        }
        // Takes the view of the fragment at this position from the adapter, instead of relying on
        // the pager's child order.
        View page = ((PagerItemAdapter) pages.getAdapter()).getItem(index).getView();
        // Waits for at least one row, so asking for a page with no orders fails here after 5 s.
        assertTrue(app.runUntil(() -> !rows(page).isEmpty(), 5000));
        return page;
    }

    /** Taps the row that starts with this route; returns the detail screen once it shows the order. */
    private Activity open(View page, String route) throws Exception {
        List<String> rows = rows(page);
        // Linear search by prefix; if no row matches, rows.get runs past the end and throws
        // IndexOutOfBoundsException.
        int row = 0;
        while (!rows.get(row).startsWith(route)) row++;
        // The row index is also the child index only because rows lays the list out from the top
        // with every item present.
        page.<ListView>findViewById(R.id.lv).getChildAt(row).findViewById(R.id.item_container).performClick();
        // Waits until the order code is filled in, meaning the detail has loaded and not just the
        // screen.
        assertTrue(app.runUntil(() -> app.top() instanceof SupplyDetailActivity
                && ((TextView) app.top().findViewById(R.id.tvOrderCode)).length() > 0, 5000));
        return app.top();
    }

    private Activity quoteScreen(View page, String route) throws Exception {
        open(page, route).findViewById(R.id.btn_confirm).performClick();
        assertTrue(app.runUntil(() -> app.top() instanceof QuoteActivity, 5000));
        // Also fails if the quote screen is already closing itself as soon as it opens.
        assertFalse(app.top().isFinishing());
        return app.top();
    }

    /** The rows the list shows (laid out tall enough for all): route and price. */
    private static List<String> rows(View page) {
        ListView list = page.findViewById(R.id.lv);
        // A fixed 720 by 5000 layout makes the ListView create a child for every item, not just
        // those on a phone-sized screen; with 3 orders there are 3 children to read.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 5000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(row.<TextView>findViewById(R.id.tv_start_city).getText() + "→"
                    + row.<TextView>findViewById(R.id.tv_end_city).getText() + " "
                    + row.<TextView>findViewById(R.id.tv_price).getText());
        }
        return rows;
    }
}

/*
 * Exercises the 财务 tab's payable list through its filter drawer, its search box, the 确认 and 反馈
 * buttons on each row, and the bill detail screen. Each test calls financePage to log in and reach
 * the tab's fragment view, then reads the list through rows, which lays the ListView out at a
 * fixed large size so that each row becomes a child view, and turns each row into one string.
 * Expected results are compared as whole ordered lists, so both which bills appear and their order
 * matter. All tests share one server started before the class.
 */
package com.brilarix.app.tps.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brilarix.app.tps.AppDriver;
import com.brilarix.app.tps.R;
import com.brilarix.app.tps.view.activity.FinanceDetailActivity;
import com.brilarix.app.tps.view.activity.FuzzySearchActivity2;
import com.brilarix.app.tps.view.activity.Main2Activity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The 财务 tab lists my payables by filters, confirms them, and opens a bill's detail. */
@RunWith(RobolectricTestRunner.class)
public class FinanceMoneyFragmentNewTest {
    /**
     * JUnit builds a new instance per test, so each test gets its own driver.
     */
    private final AppDriver app = new AppDriver();
    /**
     * Set by financePage; the department test uses it to hand the search result back.
     */
    private Activity home;

    @BeforeClass
    public static void server() throws Exception {
        AppDriver.startServer();
    }

    @AfterClass
    public static void stop() throws Exception {
        AppDriver.stopServer();
    }

    @Test
    public void confirmedPayableMovesToReconciled() throws Exception {
        View page = financePage();
        // The middle bill has no amount and shows a reason in place of 确认, so only two of the
        // three rows can be confirmed.
        assertTrue(app.runUntil(() -> rows(page).equals(Arrays.asList("ZC2611200101 未对账 3200元 确认",
                "ZC2612050103 未对账 元 骆驿系统未开单,无法对账", "ZC2611220106 未对账 4800元 确认")), 5000));
        confirm(page, "ZC2611220106", "实际应付:  4800元");
        // The confirmed bill leaves the default list, which goes from three rows to two.
        assertTrue(app.runUntil(() -> rows(page).size() == 2, 5000));

        // With zc_dp and check_success the just-confirmed bill comes first, followed by one that
        // was reconciled before.
        filter(page, R.id.zc_dp, R.id.check_success);
        assertTrue(app.runUntil(() -> rows(page).equals(Arrays.asList("ZC2611220106 已对账 4800元", "ZC2610200104 已对账 6100元")), 5000));
    }

    @Test
    public void departureDepartmentFiltersTrunkBillsConfirmedById() throws Exception {
        View page = financePage();
        // Opens the filter drawer and picks gx_ct; the next test shows that the department picker
        // refuses zc_dp.
        page.findViewById(R.id.choice).performClick();
        page.findViewById(R.id.gx_ct).performClick();
        page.findViewById(R.id.departure_department).performClick();
        assertTrue(app.runUntil(() -> app.top() instanceof FuzzySearchActivity2, 5000));
        Activity search = app.top();
        // Typing 深圳 narrows the department list to the two matches waited for below.
        search.<EditText>findViewById(R.id.etQuery).setText("深圳");
        ListView departments = search.findViewById(R.id.lv);
        assertTrue(app.runUntil(() -> departments.getAdapter().getCount() == 2, 5000));
        // Without a layout pass the ListView has no child views to click.
        layOut(departments);
        departments.getChildAt(0).findViewById(R.id.tvItem).performClick();
        // Picking a department finishes the search screen straight away.
        assertTrue(search.isFinishing());
        // Robolectric does not pass results between activities on its own, so the recorded
        // startActivityForResult intent is taken from home and the search screen's result code and
        // intent are delivered back to it.
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        shadowOf(home).receiveResult(started.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        // The chosen department's name shows inside the departure_department row.
        assertEquals("深圳南山营业部", page.findViewById(R.id.departure_department).<TextView>findViewById(R.id.startoff_department).getText().toString());

        // confirm is the drawer's apply button, a different view from a row's btnConfirm.
        page.findViewById(R.id.confirm).performClick();
        assertTrue(app.runUntil(() -> rows(page).equals(Arrays.asList("GX2611250201 未对账 5600元 确认",
                "CT2611270301 对账失败 1200元 确认")), 5000));
        confirm(page, "GX2611250201", "实际应付:  5600元");
        // Only the first row is checked: with no status filter the confirmed trunk bill stays
        // listed, now with its new status.
        assertTrue(app.runUntil(() -> rows(page).get(0).equals("GX2611250201 已对账 5600元"), 5000));
    }

    @Test
    public void searchFindsBillsOlderThanThreeMonths() throws Exception {
        View page = financePage();
        page.findViewById(R.id.choice).performClick();
        page.findViewById(R.id.zc_dp).performClick();
        page.findViewById(R.id.departure_department).performClick();
        // With zc_dp selected, the department picker answers with this toast and opens no search
        // screen.
        assertEquals("整车不支持出发部门查询", ShadowToast.getTextOfLatestToast());

        // The second argument submits the query, as a press of the search key would.
        page.<SearchView>findViewById(R.id.search_view).setQuery("ZC2606010105", true);
        assertTrue(app.runUntil(() -> rows(page).equals(Arrays.asList("ZC2606010105 未对账 1900元 确认")), 5000));
    }

    @Test
    public void rowOpensTheBillDetail() throws Exception {
        View page = financePage();
        // Tapping the row body, not its button, opens the detail.
        row(page, "ZC2611200101").findViewById(R.id.itemContainer).performClick();
        assertTrue(app.runUntil(() -> app.top() instanceof FinanceDetailActivity, 5000));
        // The detail's fields are adapter items, so they are read from the adapter rather than
        // from laid-out views.
        ListAdapter lines = app.top().<ListView>findViewById(R.id.lv_contact).getAdapter();
        List<Object> shown = new ArrayList<>();
        for (int i = 0; i < lines.getCount(); i++) shown.add(lines.getItem(i));
        // containsAll ignores order and extra lines; the figures agree with each other: 3000 plus
        // the 200 adjustment gives the 3200 shown in the list.
        assertTrue(shown.containsAll(Arrays.asList("运单号: ZC2611200101", "对账状态: 未对账", "调整金额: 200元",
                "调整原因: 装卸等待费", "本次应付运费: 3000元", "调整后应付运费: 3200元", "回复内容: 运费已按等待时长调整")));
    }

    @Test
    public void feedbackOnATrunkBillFailsItAndShowsInItsDetail() throws Exception {
        View page = financePage();
        // gx_ct with no_check lists the trunk bills that are not yet reconciled.
        filter(page, R.id.gx_ct, R.id.no_check);
        assertTrue(app.runUntil(() -> rows(page).contains("GX2611260202 未对账 7300元 确认"), 5000));
        // btn_contact is the row's feedback button, separate from btnConfirm.
        TextView feedback = row(page, "GX2611260202").findViewById(R.id.btn_contact);
        assertEquals("反馈", feedback.getText().toString());
        feedback.performClick();
        assertTrue(app.runUntil(() -> app.top() instanceof FinanceDetailActivity, 5000));
        Activity detail = app.top();
        detail.<EditText>findViewById(R.id.etFeedbackContent).setText("卸货多等了一天");
        // The fee asked for, 7800, is above the listed 7300.
        detail.<EditText>findViewById(R.id.etFeedbackFee).setText("7800");
        detail.findViewById(R.id.btnFeedback).performClick();
        // Both conditions are polled together, since the toast and the finish need not happen at
        // the same moment.
        assertTrue(app.runUntil(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()) && detail.isFinishing(), 5000));

        // After feedback the bill is listed under check_fail, and its amount still reads 7300, not
        // the 7800 that was asked for.
        filter(page, R.id.gx_ct, R.id.check_fail);
        assertTrue(app.runUntil(() -> rows(page).equals(Arrays.asList("GX2611260202 对账失败 7300元 确认",
                "CT2611270301 对账失败 1200元 确认")), 5000));
        row(page, "GX2611260202").findViewById(R.id.itemContainer).performClick();
        // app.top() != detail keeps the finishing detail from the feedback step from matching.
        assertTrue(app.runUntil(() -> app.top() instanceof FinanceDetailActivity && app.top() != detail, 5000));
        // The reopened detail is filled with the feedback that was just sent.
        assertEquals("卸货多等了一天", app.top().<EditText>findViewById(R.id.etFeedbackContent).getText().toString());
        assertEquals("7800", app.top().<EditText>findViewById(R.id.etFeedbackFee).getText().toString());
    }

    /** Logs in and opens the 财务 tab; returns its page once it lists rows. */
    private View financePage() throws Exception {
        // Also sets the home field that the other helpers and tests read.
        home = app.logIn("13800000001", "123456");
        assertTrue(home instanceof Main2Activity);
        // Selecting the menu item switches tabs the way a tap would.
        home.<BottomNavigationView>findViewById(R.id.navigation).setSelectedItemId(R.id.navigationFinance);
        // The tab's fragment is looked up by its title; its view is the root that every helper
        // searches.
        View page = MainTabFragment.Companion.obtainFragment("财务").getView();
        // Returns only once rows are on screen, so callers start from a loaded list.
        assertTrue(app.runUntil(() -> !rows(page).isEmpty(), 5000));
        return page;
    }

    /** In the filter drawer picks this business type and status, and applies them. */
    private static void filter(View page, int businessType, int status) {
        // The order matters: confirm applies whatever was chosen in the drawer before it.
        page.findViewById(R.id.choice).performClick();
        page.findViewById(businessType).performClick();
        page.findViewById(status).performClick();
        page.findViewById(R.id.confirm).performClick();
    }

    /** Taps the row's 确认, checks the amount the dialog asks about, and confirms it. */
    private void confirm(View page, String orderCode, String question) throws Exception {
        row(page, orderCode).findViewById(R.id.btnConfirm).performClick();
        // The latest dialog is read right after the click, so this relies on the row's 确认 showing
        // its dialog at once.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(question, shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Only the toast is awaited; callers poll the list themselves to see it refresh.
        assertTrue(app.runUntil(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    private static View row(View page, String orderCode) {
        ListView list = page.findViewById(R.id.lv);
        // Laid out first so that rows below the visible area also exist as child views.
        layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).<TextView>findViewById(R.id.order_code).getText().toString().equals(orderCode)) {
                return list.getChildAt(i);
            }
        }
        // Fails with the missing order code instead of returning null.
        throw new AssertionError("no row " + orderCode);
    }

    /** The rows the list shows: order code, status, amount, then the 确认 button or the reason it has none. */
    private static List<String> rows(View page) {
        ListView list = page.findViewById(R.id.lv);
        layOut(list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // A bill without a price still yields 元 here, as in the first test's expected rows.
            String text = row.<TextView>findViewById(R.id.order_code).getText() + " "
                    + row.<TextView>findViewById(R.id.check_status).getText() + " " + row.<TextView>findViewById(R.id.tvPrice).getText();
            // Appends the text of whichever of the two views is visible; a row that shows neither
            // ends after its amount, as reconciled bills do.
            for (int id : new int[] {R.id.btnConfirm, R.id.tv_reason}) {
                if (row.findViewById(id).getVisibility() == View.VISIBLE) text += " " + row.<TextView>findViewById(id).getText();
            }
            rows.add(text);
        }
        return rows;
    }

    /** Lays the list out tall enough to hold all its rows. */
    private static void layOut(ListView list) {
        // Exactly 720 by 5000 pixels; rows lying beyond 5000 pixels would still get no child view,
        // so the helpers only see what fits in that height.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 5000);
    }
}

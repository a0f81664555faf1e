/*
 * Runs the order detail screen's actions against a server started once for the class: accepting,
 * refusing, reporting, departing, arriving at a stop and at the destination, and accepting a
 * special line order with its driver. Before each test the location permissions are granted and
 * the device is placed away from the seeded orders; tests that need another position call
 * AppDriver.locateAt again. open taps an order's row in a status tab and waits for its detail.
 * submit taps the foot button with an expected label and waits for the detail to close with a
 * success toast. Results are then read back from the home screen's order rows through
 * app.orderRows.
 */
package com.brilarix.app.tps.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.brilarix.app.tps.AppDriver;
import com.brilarix.app.tps.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** On the order detail: an order opened from its row, accepted, refused, departed (navigation starts) and arrived from its foot. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailActivityTest {
    /**
     * A new AppDriver for each test, since JUnit 4 builds a fresh instance for every test method.
     */
    private final AppDriver app = new AppDriver();

    @BeforeClass
    public static void server() throws Exception {
        AppDriver.startServer();
    }

    @AfterClass
    public static void stop() throws Exception {
        AppDriver.stopServer();
    }

    @Before
    public void device() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        AppDriver.locateAt(22.80, 113.25); // 顺德: more than 2 km from every point of the seeded orders
    }

    @Test
    public void openARowThenAcceptTheOrder() throws Exception {
        Activity home = app.logIn("13800000001", "123456");
        Activity detail = open(home, "待承运", "DT2612010001");
        List<String> texts = AppDriver.visibleTexts(detail);
        // The texts list is the assertion message, so a failure prints everything the detail
        // showed.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("DT2612010001", "待承运", "深圳南山营业部",
                "深圳市南山区科技园科发路8号", "广州市天河区天河路385号", "3.5吨", "18方", "9.6米", "1800元", "拒绝")));

        submit(detail, "确认承运");
        // After accepting, tab 0 holds only ZC2612010002, and the accepted order appears in tab 1
        // with the 发车 action.
        assertEquals(Arrays.asList("ZC2612010002 确认承运"), app.orderRows(home, 0));
        assertTrue(app.orderRows(home, 1).contains("DT2612010001 发车"));
        // Reopened under 待发车, the detail shows the plate 粤B12345 once the order is accepted.
        assertTrue(AppDriver.visibleTexts(open(home, "待发车", "DT2612010001")).contains("粤B12345"));
    }

    @Test
    public void refusingHandsTheOrderBack() throws Exception {
        Activity home = app.logIn("13800000001", "123456");
        Activity detail = open(home, "待承运", "ZC2612010002");
        AppDriver.tap(detail.findViewById(R.id.btn_refuse));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's message is checked before its positive button sends the refusal.
        assertEquals("确认拒绝承运", shadowOf(confirm).getMessage().toString());
        AppDriver.tap(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(app.runUntil(detail::isFinishing, 10000));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // The refused order must no longer appear in tab 4.
        assertFalse(app.orderRows(home, 4).toString().contains("ZC2612010002"));
    }

    @Test
    public void aTrunkLineOrderDepartsOnlyAtItsDeparturePoint() throws Exception {
        Activity home = app.logIn("13800000001", "123456");
        Activity detail = open(home, "待发车", "CT2612010004");
        AppDriver.tap(detail.findViewById(R.id.btn_confirm));
        // This wait is not asserted; the toast text check below is what fails if no toast shows.
        app.runUntil(() -> ShadowToast.shownToastCount() > 0, 5000);
        assertEquals("未在出发地点无法出发，请到达始发地点后再进行出发操作！", ShadowToast.getTextOfLatestToast());
        // The order stays in 待发车 with 发车, because the device sits at the default position far from
        // its departure point.
        assertTrue(app.orderRows(home, 1).contains("CT2612010004 发车"));
    }

    @Test
    public void aTrunkLineOrderArrivesAtTheChosenStopThenOnlyAtItsDestination() throws Exception {
        Activity home = app.logIn("13800000001", "123456");
        Activity detail = open(home, "运输中", "CT2612010006");
        AppDriver.locateAt(23.0207, 113.7518); // 东莞中转场, the stop on the way
        AppDriver.tap(detail.findViewById(R.id.btn_confirm));
        // The stop chooser is a support-library AlertDialog, not android.app's, so it is read
        // through ShadowDialog and cast.
        android.support.v7.app.AlertDialog stops = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("东莞中转场", stops.getListView().getAdapter().getItem(0));
        AppDriver.tap(stops.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(app.runUntil(detail::isFinishing, 10000));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        Activity again = open(home, "运输中", "CT2612010006");
        // Reopening shows a stop arrival time, so the arrival at the stop was stored.
        assertTrue(AppDriver.visibleTexts(again).toString().contains("经停到达时间:"));
        AppDriver.tap(again.findViewById(R.id.btn_confirm));
        // The device is still at the stop, so arriving now must be refused with a toast naming the
        // destination address, and the detail must stay open.
        app.runUntil(() -> ShadowToast.getTextOfLatestToast().startsWith("您未在"), 5000);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("您未在广州市天河区天河路385号范围内到达"));
        assertFalse(again.isFinishing());
    }

    @Test
    public void departingNavigatesByWayOfTheStop() throws Exception {
        AppDriver.locateAt(22.6937, 113.8230); // at CT2612010003's departure point
        Activity home = app.logIn("13800000001", "123456");
        // Reporting with 确认报到 first turns the foot button into 发车; the detail is opened again to
        // see that.
        submit(open(home, "待发车", "CT2612010003"), "确认报到");
        Activity detail = open(home, "待发车", "CT2612010003");
        assertEquals("发车", detail.<Button>findViewById(R.id.btn_confirm).getText().toString());
        AppDriver.tap(detail.findViewById(R.id.btn_confirm));
        // Departing starts navigation, which is seen through the AmapNaviPage log tag; its first
        // message describes the route.
        assertTrue(app.runUntil(() -> !ShadowLog.getLogsForTag("AmapNaviPage").isEmpty(), 10000));
        String route = ShadowLog.getLogsForTag("AmapNaviPage").get(0).msg;
        // The route must pass through the stop's address and coordinates before reaching its
        // destination.
        assertTrue(route, route.contains(" via [东莞市南城区莞太路10号 lat/lng: (23.0207,113.7518) ] to "));
    }

    @Test
    public void aSpecialLineOrderIsAcceptedWithItsDriver() throws Exception {
        Activity home = app.logIn("13800000002", "654321");
        Activity detail = open(home, "待承运", "DT2612010010");
        AppDriver.tap(detail.findViewById(R.id.btn_confirm));
        // Accepting this special line order opens EditOrderDetailActivity for plate, driver name
        // and phone instead of submitting at once.
        app.runUntil(() -> app.top() instanceof EditOrderDetailActivity, 5000);
        Activity driver = app.top();
        driver.<EditText>findViewById(R.id.et_item_value).setText("粤B54321");
        driver.<EditText>findViewById(R.id.etDriveName).setText("赵六");
        driver.<EditText>findViewById(R.id.etDrivePhone).setText("13912345678");
        AppDriver.tap(driver.findViewById(R.id.icon_btn_submit));
        assertTrue(app.runUntil(detail::isFinishing, 10000));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // The typed plate then shows on the order under 待发车.
        assertTrue(AppDriver.visibleTexts(open(home, "待发车", "DT2612010010")).contains("粤B54321"));
    }

    /** A delivery order whose next step is 派送 shows only that button, not the confirm button beside it. */
    @Test
    public void aDeliveryOrderShowsOnlyItsPickUpButton() throws Exception {
        Activity home = app.logIn("13800000081", "123456");
        Activity detail = open(home, "运输已完成", "S2612010082");
        Button pickUp = detail.findViewById(R.id.btnPickUp);
        assertEquals(View.VISIBLE, pickUp.getVisibility());
        assertEquals("派送", pickUp.getText().toString());
        assertEquals(View.GONE, detail.findViewById(R.id.btn_confirm).getVisibility());
    }

    /** Taps the order's row in the status tab; returns its detail once shown. */
    private Activity open(Activity home, String tab, String orderCode) throws Exception {
        AppDriver.tap(app.orderRow(home, tab, orderCode).findViewById(R.id.itemContainer));
        // Waits until the top screen is an order detail showing this code, so an earlier detail
        // still on top is not taken for it; the wait is not asserted, so a timeout shows up in the
        // caller's checks.
        app.runUntil(() -> app.top() instanceof OrderDetailActivity
                && AppDriver.visibleTexts(app.top()).contains(orderCode), 10000);
        return app.top();
    }

    /** Taps the foot button showing this text; the detail closes once the server took it. */
    private void submit(Activity detail, String button) throws Exception {
        Button confirm = detail.findViewById(R.id.btn_confirm);
        // The expected label guards against tapping the button while the order is in another
        // state.
        assertEquals(button, confirm.getText().toString());
        AppDriver.tap(confirm);
        assertTrue(app.runUntil(detail::isFinishing, 10000));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
    }
}

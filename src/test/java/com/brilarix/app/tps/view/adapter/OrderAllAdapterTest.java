package com.brilarix.app.tps.view.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.widget.Button;

import com.brilarix.app.tps.AppDriver;
import com.brilarix.app.tps.R;
import com.brilarix.app.tps.bean.OrderBean;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** From the order list: a row's button accepts (with the driver's car), departs and arrives; 确认报到 only near the departure point. */
@RunWith(RobolectricTestRunner.class)
public class OrderAllAdapterTest {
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
        // Run before each test, so a test that moves the device does not leave the next one at the
        // check-in point.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        AppDriver.locateAt(22.80, 113.25); // 顺德: more than 2 km from every point of the seeded orders
    }

    @Test
    public void acceptDepartAndArriveFromTheRow() throws Exception {
        Activity home = app.logIn("13800000001", "123456");
        press(home, "待承运", "DT2612010001", "确认承运", "提交成功");
        OrderBean accepted = (OrderBean) app.orderRow(home, "待发车", "DT2612010001").findViewById(R.id.btnConfirm).getTag();
        assertEquals("粤B12345", accepted.getVehicleNo()); // the car the driver logged in with
        press(home, "待发车", "DT2612010001", "发车", "提交成功");
        press(home, "运输中", "DT2612010001", "到达", "提交成功");
        assertTrue(app.orderRows(home, 3).contains("DT2612010001 "));
    }

    @Test
    public void checkInOnlyWithin2kmOfTheDeparturePoint() throws Exception {
        Activity home = app.logIn("13800000001", "123456");
        press(home, "待发车", "CT2612010003", "确认报到", "未在报到地点无法报道，请到达报到地点后再进行报道操作！");
        // A refused check-in leaves the row on 确认报到.
        assertTrue(app.orderRows(home, 1).contains("CT2612010003 确认报到"));

        AppDriver.locateAt(22.7050, 113.8300); // 1.5 km from the 深圳宝安分拨中心
        press(home, "待发车", "CT2612010003", "确认报到", "报到成功");
        assertTrue(app.orderRows(home, 1).contains("CT2612010003 发车"));
    }

    /** Taps the button of the order's row in this status tab; waits for the toast that answers it. */
    private void press(Activity home, String tab, String orderCode, String button, String toast) throws Exception {
        Button confirm = app.orderRow(home, tab, orderCode).findViewById(R.id.btnConfirm);
        assertEquals(button, confirm.getText().toString());
        // Counted before the tap so the wait needs a new toast; an older toast with the same text
        // would otherwise pass.
        int shown = ShadowToast.shownToastCount();
        AppDriver.tap(confirm);
        // The toast answers the server's reply, which may take up to 10 s.
        app.runUntil(() -> ShadowToast.shownToastCount() > shown, 10000);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }
}

/*
 * Adds connecting vehicles to one special-line order under way and checks the limit of two. The
 * test logs in once and keeps the home activity in a field, which open and submit use to reach the
 * order row. Each submit first tries a phone with its first digit dropped to get the validation
 * toast, then the full phone. A third tap on the row's button is refused with a toast.
 */
package com.brilarix.app.tps.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.brilarix.app.tps.AppDriver;
import com.brilarix.app.tps.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Connect transport (接驳运输) on a special-line order under way: at most two vehicles. */
@RunWith(RobolectricTestRunner.class)
public class ConnectTransportActivityTest {
    /**
     * The class has a single test, so this one driver serves the whole flow.
     */
    private final AppDriver app = new AppDriver();
    /**
     * Set by the test before open or submit run, since both find the order row through it.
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
    public void twoConnectingVehiclesAreListedAndAThirdIsRefused() throws Exception {
        home = app.logIn("13800000081", "123456");
        submit(open(), "粤B80001", "钱师傅", "13900000801");
        Activity second = open();
        // The second opening lists the first vehicle's plate and driver, so the screen shows
        // vehicles already entered.
        assertTrue(app.runUntil(() -> AppDriver.findByText(second, "粤B80001") != null, 5000));
        assertNotNull(AppDriver.findByText(second, "钱师傅"));
        submit(second, "粤B80002", "吴师傅", "13900000802");

        // The toast is read right after this third tap, without waiting.
        AppDriver.tap(app.orderRow(home, "运输中", "DT2612010084").findViewById(R.id.btn_connect_transport));
        assertEquals("已录入两次接驳信息,不可再次添加", ShadowToast.getTextOfLatestToast());
    }

    /** Opens 接驳运输 from the order's row in 运输中. */
    private Activity open() throws Exception {
        AppDriver.tap(app.orderRow(home, "运输中", "DT2612010084").findViewById(R.id.btn_connect_transport));
        app.runUntil(() -> app.top() instanceof ConnectTransportActivity, 5000);
        return app.top();
    }

    /** Enters a vehicle (first with a wrong phone) and submits it; the screen closes shortly after. */
    private void submit(Activity connect, String plate, String driver, String phone) throws Exception {
        connect.<EditText>findViewById(R.id.etVehicleNo).setText(plate);
        connect.<EditText>findViewById(R.id.etDriverName).setText(driver);
        // substring(1) drops the first digit, so 13900000801 becomes the ten-digit 1390000080,
        // which the form rejects.
        connect.<EditText>findViewById(R.id.etDriverPhone).setText(phone.substring(1));
        AppDriver.tap(connect.findViewById(R.id.icon_btn_submit));
        assertEquals("请输入正确手机号", ShadowToast.getTextOfLatestToast());
        connect.<EditText>findViewById(R.id.etDriverPhone).setText(phone);
        AppDriver.tap(connect.findViewById(R.id.icon_btn_submit));
        assertTrue(app.runUntil(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // The screen closes after a delay, and 600 ms of clock is enough for it to be finishing.
        app.advance(Duration.ofMillis(600));
        assertTrue(connect.isFinishing());
    }
}

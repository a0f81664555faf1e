/*
 * Drives the home screen's order list through AppDriver against the local stub server, with a
 * fresh server and login for every test. Each test finds an order's row by status tab and order
 * code, taps its pick-up or confirm button, and polls with runUntil until the button's text or
 * visibility changes. pickUp wraps the row lookup, picker finds the time pickers laid over the
 * home screen, and sign feeds the signature pad a synthetic stroke.
 */
package com.brilarix.app.tps.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.brilarix.app.tps.AppDriver;
import com.brilarix.app.tps.R;
import com.brilarix.app.tps.view.activity.EditOrderDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Pick-up / delivery of special-line J/S orders: 接货开始 (plate), 接货完成, 派送 (time span), signed 接货完成. */
@RunWith(RobolectricTestRunner.class)
public class PickUpCtrlTest {
    /**
     * JUnit builds a new instance for each test method, so each test gets its own driver.
     */
    private final AppDriver app = new AppDriver();
    /**
     * Set by logIn in setUp; every row lookup and picker search in the tests goes through this
     * activity.
     */
    private Activity home;

    @Before
    public void setUp() throws Exception {
        // The server is started before every test and stopped after it, instead of once per class,
        // so no test starts on the previous test's running server.
        AppDriver.startServer();
        home = app.logIn("13800000081", "123456");
    }

    @After
    public void tearDown() throws Exception {
        AppDriver.stopServer();
    }

    @Test
    public void pickUpStartWithAPlateThenCompleteBeforeAccepting() throws Exception {
        // The first lookup checks the label and also shows that the row is listed before anything
        // is tapped.
        assertEquals("接货开始", pickUp("待承运", "J2612010081").getText().toString());
        AppDriver.tap(pickUp("待承运", "J2612010081"));
        app.runUntil(() -> app.top() instanceof EditOrderDetailActivity, 5000);
        Activity plate = app.top();
        // A six-character plate such as 粤B8123 leaves submit disabled; the seven-character 粤B81234
        // typed next lets the tap go through.
        plate.<EditText>findViewById(R.id.et_item_value).setText("粤B8123");
        assertTrue(!plate.findViewById(R.id.icon_btn_submit).isEnabled());
        plate.<EditText>findViewById(R.id.et_item_value).setText("粤B81234");
        AppDriver.tap(plate.findViewById(R.id.icon_btn_submit));
        // After submit, the same row's button changes its text to 接货完成; this is polled for up to 5
        // s.
        assertTrue(app.runUntil(() -> "接货完成".contentEquals(pickUp("待承运", "J2612010081").getText()), 5000));

        // Tapping btnConfirm before pick-up is finished only shows a reminder toast.
        AppDriver.tap(app.orderRow(home, "待承运", "J2612010081").findViewById(R.id.btnConfirm));
        assertEquals("请确认是否接货完成", ShadowToast.getTextOfLatestToast());

        // Tapping the pick-up button a second time completes pick-up, and the button is then
        // hidden (GONE).
        AppDriver.tap(pickUp("待承运", "J2612010081"));
        assertTrue(app.runUntil(() -> pickUp("待承运", "J2612010081").getVisibility() == View.GONE, 5000));
    }

    @Test
    public void deliverWithinAPickedTimeSpan() throws Exception {
        TextView deliver = pickUp("运输已完成", "S2612010082");
        assertEquals("派送", deliver.getText().toString());
        AppDriver.tap(deliver);
        // 派送 opens a start-time picker and then an end-time picker. Each is confirmed with its
        // default, so the span is whatever the pickers preset.
        assertTrue(app.runUntil(() -> picker("开始时间") != null, 5000));
        AppDriver.tap(picker("开始时间").findViewById(R.id.tvConfirm));
        assertTrue(app.runUntil(() -> picker("结束时间") != null, 5000));
        AppDriver.tap(picker("结束时间").findViewById(R.id.tvConfirm));
        assertTrue(app.runUntil(() -> pickUp("运输已完成", "S2612010082").getVisibility() == View.GONE, 5000));
    }

    @Test
    public void pickUpCompleteNeedsTheCustomersSignature() throws Exception {
        // An order in the 运输中 tab shows 接货完成 on btnConfirm rather than on btn_pick_up, and that
        // button asks for a signature.
        TextView complete = app.orderRow(home, "运输中", "J2612010083").findViewById(R.id.btnConfirm);
        assertEquals("接货完成", complete.getText().toString());
        AppDriver.tap(complete);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("完成接货", dialog.<TextView>findViewById(R.id.tvSignatureComplete).getText().toString());
        AppDriver.tap(dialog.findViewById(R.id.tvSignatureComplete));
        assertEquals("请先签字", ShadowToast.getTextOfLatestToast());

        // The stroke is sent only once the pad has been laid out with a width above zero.
        AppDriver.tap(dialog.findViewById(R.id.ivSignature));
        app.runUntil(() -> dialog.findViewById(R.id.svSignature).getWidth() > 0, 2000);
        sign(dialog.findViewById(R.id.svSignature));
        AppDriver.tap(dialog.findViewById(R.id.tvSignatureConfirm));
        AppDriver.tap(dialog.findViewById(R.id.tvSignatureComplete));
        // A success toast, then the order listed under the 运输已完成 tab, show that the signed
        // completion was submitted.
        assertTrue(app.runUntil(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertNotNull(app.orderRow(home, "运输已完成", "J2612010083"));
    }

    /** The pick-up button of an order's row in a status tab (once the row is listed). */
    private TextView pickUp(String tab, String orderCode) {
        try {
            // orderRow declares a checked exception, so it is wrapped in IllegalStateException and
            // pickUp can be called from the runUntil conditions without a throws clause.
            return app.orderRow(home, tab, orderCode).findViewById(R.id.btn_pick_up);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The time picker shown over the home screen with this title prefix. */
    private View picker(String prefix) {
        // The pickers are views added to the activity's content frame, not dialogs. Scanning from
        // the last child down means the overlay added most recently wins.
        ViewGroup content = home.findViewById(android.R.id.content);
        for (int i = content.getChildCount() - 1; i >= 0; i--) {
            TextView title = content.getChildAt(i).findViewById(R.id.tvTitle);
            // Children without a tvTitle are skipped. A prefix match finds the picker by the start
            // of its title.
            if (title != null && title.getText().toString().startsWith(prefix)) return content.getChildAt(i);
        }
        // null means the picker is not shown yet, so a runUntil condition keeps polling.
        return null;
    }

    /** A stroke across the signature pad. */
    private static void sign(View pad) {
        long now = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            // All three events share the down time; event times are +0, +20 and +40 ms. Worked
            // coordinates: down at (20,20), move to (60,50), up at (100,80).
            MotionEvent event = MotionEvent.obtain(now, now + i * 20, actions[i], 20 + i * 40, 20 + i * 30, 0);
            pad.dispatchTouchEvent(event);
            // Each event is returned to the pool once it has been dispatched.
            event.recycle();
        }
    }
}

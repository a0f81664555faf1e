/*
 * Enters the real plate of one GX order through its detail screen, then checks that it is saved
 * and can no longer be edited. openDetail taps the order's row under 运输中 and waits for a detail
 * that shows 真实车牌号. The edit screen keeps submit disabled for a seven-character plate and accepts
 * an eight-character one, after which both the edit and detail screens close. Reopening shows the
 * saved plate, and tapping its row leaves the detail on top.
 */
package com.brilarix.app.tps.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.brilarix.app.tps.AppDriver;
import com.brilarix.app.tps.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The real plate (真实车牌号) of a GX order under way, entered once on its detail. */
@RunWith(RobolectricTestRunner.class)
public class EditOrderDetailActivityTest {
    private final AppDriver app = new AppDriver();

    @BeforeClass
    public static void server() throws Exception {
        AppDriver.startServer();
    }

    @AfterClass
    public static void stop() throws Exception {
        AppDriver.stopServer();
    }

    @Test
    public void theRealPlateIsSavedOnceAndThenShown() throws Exception {
        Activity home = app.logIn("13800000071", "123456");
        Activity detail = openDetail(home);
        // The label's parent is the tappable row.
        AppDriver.tap((View) AppDriver.findByText(detail, "真实车牌号").getParent());
        app.runUntil(() -> app.top() instanceof EditOrderDetailActivity, 5000);
        Activity edit = app.top();
        edit.<EditText>findViewById(R.id.et_item_value).setText("粤B7432");
        // 粤B7432 has seven characters and leaves submit disabled, while 粤B74321 has eight and goes
        // through.
        assertFalse(edit.findViewById(R.id.icon_btn_submit).isEnabled());
        edit.<EditText>findViewById(R.id.et_item_value).setText("粤B74321");
        AppDriver.tap(edit.findViewById(R.id.icon_btn_submit));
        // Both screens must finish, so the detail closes together with the edit screen.
        assertTrue(app.runUntil(() -> edit.isFinishing() && detail.isFinishing(), 5000));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        Activity again = openDetail(home);
        View plate = AppDriver.findByText(again, "粤B74321");
        assertNotNull(plate);
        AppDriver.tap((View) plate.getParent());
        // A short run gives any screen the tap might open time to appear; the detail still on top
        // shows the saved plate no longer opens the editor.
        app.runUntil(() -> false, 300);
        assertTrue(app.top() == again);
    }

    private Activity openDetail(Activity home) throws Exception {
        AppDriver.tap(app.orderRow(home, "运输中", "GX2612010074").findViewById(R.id.itemContainer));
        app.runUntil(() -> app.top() instanceof OrderDetailActivity && AppDriver.findByText(app.top(), "真实车牌号") != null, 5000);
        return app.top();
    }
}

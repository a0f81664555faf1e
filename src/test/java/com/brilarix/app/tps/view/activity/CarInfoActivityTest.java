/*
 * Covers two car-certification flows reached from the mine tab. An account with no certified car
 * fills in the form by hand, takes four photos, confirms the manual-review warning, and then finds
 * the car submitted with its submit icon hidden. An already certified account unbinds its car and
 * binds an existing one, and only a certified plate is accepted. Small helpers read the car-state
 * text, type into a field, photograph into an image view and press the positive button of the
 * latest alert dialog.
 */
package com.brilarix.app.tps.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilarix.app.tps.AppDriver;
import com.brilarix.app.tps.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** 我的 → 车辆信息: certifying a new car by hand (the OCR stand-in recognises nothing), unbinding and binding. */
@RunWith(RobolectricTestRunner.class)
public class CarInfoActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        AppDriver.startServer();
    }

    @AfterClass
    public static void stop() throws Exception {
        AppDriver.stopServer();
    }

    /**
     * The tests poll this text on the home screen to learn which car state the server reports.
     */
    private static String carState(Activity home) {
        return home.<TextView>findViewById(R.id.tvCarInfoState).getText().toString();
    }

    private static void type(Activity screen, int field, String text) {
        screen.<EditText>findViewById(field).setText(text);
    }

    /**
     * Waits until the image view holds a drawable, so each photo is in place before the next one
     * or the submit.
     */
    private static void photograph(AppDriver app, Activity screen, int image) throws Exception {
        screen.findViewById(image).performClick();
        assertTrue(app.runUntil(() -> screen.<ImageView>findViewById(image).getDrawable() != null, 10000));
    }

    /**
     * Acts on whichever alert dialog was shown last, so it must be called right after the dialog
     * it answers.
     */
    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void aNewCarCertifiedByHandIsUnderReview() throws Exception {
        AppDriver app = new AppDriver();
        Activity home = app.mineTab("13800000044", "123456");
        // The account must show 未认证 before the tap, and the test then expects the tips screen in
        // front of the form.
        assertTrue(app.runWithClockUntil(() -> "未认证".equals(carState(home)), 10000));
        home.findViewById(R.id.llCarInfo).performClick();
        assertTrue(app.runUntil(() -> app.top() instanceof CarTipsActivity, 5000));
        app.top().findViewById(R.id.start_photo).performClick();
        assertTrue(app.runUntil(() -> app.top() instanceof CarInfoActivity && app.top().findViewById(R.id.llStatus) != null, 5000));
        Activity car = app.top();
        // Choosing 证件模糊 as the status is what makes 认证 raise the manual-review warning checked
        // below.
        car.findViewById(R.id.llStatus).performClick();
        app.tapText("证件模糊");
        car.findViewById(R.id.llCarType).performClick();
        app.tapText("厢式货车");
        car.findViewById(R.id.llBoxType).performClick();
        app.tapText("厢式");
        type(car, R.id.etCarNo, "粤B77777");
        type(car, R.id.etCarOwner, "赵强");
        type(car, R.id.etVehicleVIN, "LGAX2A136E1077777");
        type(car, R.id.etRatedVolume, "30");
        type(car, R.id.etRatedWeight, "2");
        type(car, R.id.etTotalWeight, "4.5");
        type(car, R.id.etLength, "6");
        type(car, R.id.etWidth, "2.2");
        type(car, R.id.etHeight, "2.5");
        // All four document images are photographed, and 认证 is tapped only after each one holds a
        // drawable.
        for (int image : new int[] {R.id.ivDriverLicense, R.id.ivDriverLicense1, R.id.ivOperationLicense, R.id.ivInsuranceLicense}) {
            photograph(app, car, image);
        }
        app.tapText("认证");
        assertEquals("当前选择非正常认证,需通过人工审核",
                org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The form finishes only after this positive button is pressed.
        confirm();
        assertTrue(app.runUntil(car::isFinishing, 10000));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        // showMineAgain brings the same home screen back, so its car state is read again and moves
        // to 已提交.
        AppDriver.showMineAgain(home);
        assertTrue(app.runWithClockUntil(() -> "已提交".equals(carState(home)), 10000));
        home.findViewById(R.id.llCarInfo).performClick();
        assertTrue(app.runUntil(() -> app.top() instanceof CarInfoActivity && app.top().findViewById(R.id.etCarNo) != null
                && "粤B77777".equals(app.top().<EditText>findViewById(R.id.etCarNo).getText().toString()), 10000));
        // While under review, the car screen opens with its submit icon invisible.
        assertEquals(View.INVISIBLE, app.top().findViewById(R.id.icon_btn_submit).getVisibility());
    }

    @Test
    public void unbindThenBindOnlyACertifiedCar() throws Exception {
        AppDriver app = new AppDriver();
        Activity home = app.mineTab("13800000045", "123456");
        // This account starts certified, so its car screen offers 解绑.
        assertTrue(app.runWithClockUntil(() -> "已认证".equals(carState(home)), 10000));
        home.findViewById(R.id.llCarInfo).performClick();
        assertTrue(app.runUntil(() -> app.top() instanceof CarInfoActivity && AppDriver.findByText(app.top(), "解绑") != null, 10000));
        Activity car = app.top();
        app.tapText("解绑");
        // confirm answers the unbind prompt, and 已有车辆，去绑定 then switches the same activity to
        // binding, as the back-button title 车辆绑定 shows.
        confirm();
        app.tapText("已有车辆，去绑定");
        assertEquals("车辆绑定", car.<TextView>findViewById(R.id.btn_back).getText().toString());
        type(car, R.id.etCarNo, "粤B12345");
        app.tapText("绑定");
        // 粤B12345 is refused with the uncertified-car message and the screen stays open, so the
        // same activity takes the second plate.
        assertTrue(app.runUntil(() -> "该车辆未通过认证,请先认证车辆".equals(ShadowToast.getTextOfLatestToast()), 10000));
        type(car, R.id.etCarNo, "粤B45678");
        // A condition that is never true makes runUntil run for its whole timeout, here 1000 ms.
        app.runUntil(() -> false, 1000);  // the button takes one tap a second
        app.tapText("绑定");
        assertTrue(app.runUntil(car::isFinishing, 10000));
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        AppDriver.showMineAgain(home);
        assertTrue(app.runWithClockUntil(() -> "已认证".equals(carState(home)), 10000));
        home.findViewById(R.id.llCarInfo).performClick();
        // app.top() != car makes the check read a fresh car screen, not the finished one, before
        // the bound plate is compared.
        assertTrue(app.runUntil(() -> app.top() != car && AppDriver.findByText(app.top(), "解绑") != null, 10000));
        assertEquals("粤B45678", app.top().<EditText>findViewById(R.id.etCarNo).getText().toString());
    }
}

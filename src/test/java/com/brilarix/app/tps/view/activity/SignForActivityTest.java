/*
 * Walks the sign-for flow of a CC order with two consignees. openSignFor logs in, taps 签收 on the
 * order in 运输中 and waits for the consignee list; choose taps one consignee's 签收, picks normal or
 * abnormal in the popup and returns the recorded start. The chosen screen is then filled in and
 * submitted. Here the server is started and stopped around every test, so each test begins from
 * the same data, and camera, storage and location permissions are granted first. After a sign
 * screen closes, the test hands its result to SignForActivity with code 10, and that consignee's
 * button must then read 已签收.
 */
package com.brilarix.app.tps.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brilarix.app.tps.AppDriver;
import com.brilarix.app.tps.R;
import com.brilarix.app.tps.view.customview.MultiLineRadioGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Sign for delivery per consignee of a CC order (normal with one photo, abnormal with type, reason and photos). */
@RunWith(RobolectricTestRunner.class)
public class SignForActivityTest {
    /**
     * A new AppDriver for each test, since JUnit 4 builds a fresh instance for every test method.
     */
    private final AppDriver app = new AppDriver();

    @Before
    public void setUp() throws Exception {
        AppDriver.startServer();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void tearDown() throws Exception {
        AppDriver.stopServer();
    }

    @Test
    public void signNormallyWithAPhoto() throws Exception {
        SignForActivity signFor = openSignFor();
        ShadowActivity.IntentForResult opened = choose(signFor, 0, R.id.tv_sign_for_normal);
        Activity normal = app.top();
        assertTrue(normal instanceof SignForNormalActivity);

        AppDriver.tap(normal.findViewById(R.id.img_button_speaking));
        // Submitting before any photo is refused with a toast.
        assertEquals("拍照才能提交噢！", ShadowToast.getTextOfLatestToast());
        AppDriver.tap(normal.findViewById(R.id.iv_upload_photo));
        // takePhoto answers the camera request that the tap above started, so the tap must come
        // first.
        AppDriver.takePhoto(normal);
        AppDriver.tap(normal.findViewById(R.id.img_button_speaking));
        assertTrue(app.runUntil(normal::isFinishing, 5000));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        // Robolectric delivers no result when the sign screen finishes, so the test delivers code
        // 10 to the start choose recorded.
        shadowOf(signFor).receiveResult(opened.intent, 10, null);
        assertTrue(app.runUntil(() -> "已签收".contentEquals(button(signFor, 0).getText()), 5000));
        // The signed consignee's button is disabled, while the second consignee still offers 签收.
        assertFalse(button(signFor, 0).isEnabled());
        assertEquals("签收", button(signFor, 1).getText().toString());
    }

    @Test
    public void abnormalSignNeedsTypeAndReasonAndShowsThemAfterwards() throws Exception {
        SignForActivity signFor = openSignFor();
        ShadowActivity.IntentForResult opened = choose(signFor, 1, R.id.tv_sign_for_unusual);
        Activity unusual = app.top();
        AppDriver.tap(unusual.findViewById(R.id.img_button_speaking));
        // The abnormal form checks the type first and then the reason, each with its own toast.
        assertEquals("请选择“异常类型”", ShadowToast.getTextOfLatestToast());

        option(unusual, R.id.frg_unusual_type, "到货异常").setChecked(true);
        AppDriver.tap(unusual.findViewById(R.id.img_button_speaking));
        assertEquals("请选择“异常原因”", ShadowToast.getTextOfLatestToast());
        option(unusual, R.id.frg_unusual_reason, "客户拒收").setChecked(true);
        unusual.<EditText>findViewById(R.id.et_unusual_desc).setText("收货人不在");
        android.support.v7.widget.RecyclerView photos = unusual.findViewById(R.id.rc_unusual_photo);
        // The RecyclerView creates no child rows until it is measured and laid out, so
        // getChildAt(0) would be null; 720 by 400 leaves room for the first slot.
        photos.measure(0, 0);
        photos.layout(0, 0, 720, 400);
        AppDriver.tap(photos.getChildAt(0).findViewById(R.id.iv_upload_photo));
        AppDriver.takePhoto(unusual);
        AppDriver.tap(unusual.findViewById(R.id.img_button_speaking));
        assertTrue(app.runUntil(unusual::isFinishing, 5000));

        shadowOf(signFor).receiveResult(opened.intent, 10, null);
        assertTrue(app.runUntil(() -> "已签收".contentEquals(button(signFor, 1).getText()), 5000));
        // Tapping a signed row reopens the abnormal screen with the saved answers and without the
        // submit button.
        AppDriver.tap(row(signFor, 1).findViewById(R.id.gl_sign_item));
        app.runUntil(() -> app.top() != signFor, 5000);
        Activity shown = app.top();
        assertTrue(shown instanceof SignForUnusualActivity);
        assertTrue(option(shown, R.id.frg_unusual_type, "到货异常").isChecked());
        assertTrue(option(shown, R.id.frg_unusual_reason, "客户拒收").isChecked());
        assertEquals("收货人不在", shown.<EditText>findViewById(R.id.et_unusual_desc).getText().toString());
        assertEquals(View.GONE, shown.findViewById(R.id.img_button_speaking).getVisibility());
        android.support.v7.widget.RecyclerView shownPhotos = shown.findViewById(R.id.rc_unusual_photo);
        // The saved photo appears later, so layout is redone inside the wait until the first
        // slot's drawable is no longer the upload placeholder.
        assertTrue(app.runUntil(() -> {
            shownPhotos.measure(0, 0);
            shownPhotos.layout(0, 0, 720, 400);
            android.widget.ImageView first = shownPhotos.getChildAt(0).findViewById(R.id.iv_upload_photo);
            return first.getDrawable().getConstantState() != shown.getResources()
                    .getDrawable(R.mipmap.upload_photo_order_detail, null).getConstantState();
        }, 5000));
    }

    /** A slot's photo may be retaken as often as the driver likes; the abnormal sign-for still goes through. */
    @Test
    public void retakingAPhotoStillSignsAbnormally() throws Exception {
        SignForActivity signFor = openSignFor();
        ShadowActivity.IntentForResult opened = choose(signFor, 1, R.id.tv_sign_for_unusual);
        Activity unusual = app.top();
        option(unusual, R.id.frg_unusual_type, "到货异常").setChecked(true);
        option(unusual, R.id.frg_unusual_reason, "客户拒收").setChecked(true);
        android.support.v7.widget.RecyclerView photos = unusual.findViewById(R.id.rc_unusual_photo);
        photos.measure(0, 0);
        photos.layout(0, 0, 720, 400);
        // Six shots into the same first slot, each tap followed by a photo result.
        for (int shot = 0; shot < 6; shot++) {
            AppDriver.tap(photos.getChildAt(0).findViewById(R.id.iv_upload_photo));
            AppDriver.takePhoto(unusual);
        }
        AppDriver.tap(unusual.findViewById(R.id.img_button_speaking));
        assertTrue(app.runUntil(unusual::isFinishing, 5000));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        shadowOf(signFor).receiveResult(opened.intent, 10, null);
        assertTrue(app.runUntil(() -> "已签收".contentEquals(button(signFor, 1).getText()), 5000));
    }

    /** Logs in, opens 运输中 and taps 签收 on the CC order: the list of its consignees. */
    private SignForActivity openSignFor() throws Exception {
        Activity home = app.logIn("13800000071", "123456");
        View order = app.orderRow(home, "运输中", "CC2612010071");
        TextView confirm = order.findViewById(R.id.btnConfirm);
        assertEquals("签收", confirm.getText().toString());
        AppDriver.tap(confirm);
        // Waits for the second row, so both consignees are listed; the wait is not asserted, and
        // the cast below fails if another screen is on top.
        app.runUntil(() -> app.top() instanceof SignForActivity && row((SignForActivity) app.top(), 1) != null, 15000);
        return (SignForActivity) app.top();
    }

    /** Taps 签收 on a consignee and picks normal or abnormal in the popup; returns the start of the sign screen. */
    private ShadowActivity.IntentForResult choose(SignForActivity signFor, int position, int option) throws Exception {
        AppDriver.tap(button(signFor, position));
        // The normal and abnormal choices sit in a popup window, found as the application's latest
        // popup.
        AppDriver.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(option));
        // The start is taken before the wait, so the result can later be delivered to exactly this
        // request.
        ShadowActivity.IntentForResult opened = shadowOf(signFor).getNextStartedActivityForResult();
        app.runUntil(() -> app.top() != signFor, 5000);
        return opened;
    }

    private static View row(SignForActivity signFor, int position) {
        ListView list = signFor.findViewById(R.id.lv_sign_for);
        // getChildAt counts only the list's current children, so a position works only while its
        // row is on screen.
        return list.getChildAt(position);
    }

    private static TextView button(SignForActivity signFor, int position) {
        return row(signFor, position).findViewById(R.id.btn_sign);
    }

    private static RadioButton option(Activity activity, int group, String text) {
        MultiLineRadioGroup options = activity.findViewById(group);
        for (int i = 0; i < options.getChildCount(); i++) {
            if (text.contentEquals(((RadioButton) options.getChildAt(i)).getText())) return (RadioButton) options.getChildAt(i);
        }
        // Fails the test and names the missing label instead of returning null.
        throw new AssertionError("no option " + text);
    }
}

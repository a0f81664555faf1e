/*
 * Drives the personal-information form through the app harness: each test logs in, walks from the
 * 我的 tab through the tips page to UserInfoActivity via emptyForm, then taps image and picker views
 * and checks toasts, dialogs and the home row state. One server is started before the class and
 * stopped after it, so both tests talk to the same server. Every wait goes through runUntil or
 * runWithClockUntil inside assertTrue, so a wait that ends false fails the test instead of letting
 * it go on.
 */
package com.brilarix.app.tps.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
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

/** 我的 → 个人信息: the ID card and licence photos (the OCR stand-in recognises nothing) and their submission. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {

    /**
     * Runs once before any test in the class, not before each one.
     */
    @BeforeClass
    public static void server() throws Exception {
        AppDriver.startServer();
    }

    @AfterClass
    public static void stop() throws Exception {
        AppDriver.stopServer();
    }

    /** From the tips page to an empty form: 13800000041 has no driver record. */
    private static Activity emptyForm(AppDriver app) throws Exception {
        Activity home = app.mineTab("13800000041", "123456");
        // Clicks only after the state row shows 未认证, that is, after this account's status is on
        // screen.
        assertTrue(app.runWithClockUntil(() -> "未认证".equals(state(home)), 10000));
        home.findViewById(R.id.llUserInfo).performClick();
        assertTrue(app.runUntil(() -> app.top() instanceof TipsActivity, 5000));
        // start_photo on the tips page is what leads on to the form itself.
        app.top().findViewById(R.id.start_photo).performClick();
        assertTrue(app.runUntil(() -> app.top() instanceof UserInfoActivity, 5000));
        return app.top();
    }

    /**
     * Text of the personal-info state row on the 我的 page; the tests poll it to see a status
     * change.
     */
    private static String state(Activity home) {
        return home.<TextView>findViewById(R.id.tvUserInfoState).getText().toString();
    }

    /**
     * The photo counts as taken once the image view holds a drawable; the second test relies on
     * the same view staying empty, checked with assertNull, to detect a refusal.
     */
    private static void photograph(AppDriver app, Activity form, int image) throws Exception {
        form.findViewById(image).performClick();
        assertTrue(app.runUntil(() -> form.<ImageView>findViewById(image).getDrawable() != null, 10000));
    }

    @Test
    public void manualReviewSubmissionIsUnderReviewAndShownAgain() throws Exception {
        AppDriver app = new AppDriver();
        Activity form = emptyForm(app);
        // 驾驶证模糊 is the non-normal status that the dialog's message below refers to.
        form.findViewById(R.id.llStatus).performClick();
        app.tapText("驾驶证模糊");
        form.findViewById(R.id.llLicenseType).performClick();
        app.tapText("B2");
        photograph(app, form, R.id.ivIdCardFront);
        photograph(app, form, R.id.ivIdCardBack);
        photograph(app, form, R.id.ivDrivingLicense);
        app.tapText("提交");
        // getLatestAlertDialog returns the most recently shown AlertDialog, so it is read right
        // after 提交, before anything else can show a dialog.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("当前选择非正常认证,需通过人工审核", org.robolectric.Shadows.shadowOf(dialog).getMessage().toString());
        // Confirming the prompt sends the form; the form finishing and the 提交成功 toast together
        // mark a completed submission.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(app.runUntil(form::isFinishing, 10000));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        Activity home = app.top();
        // Shows the 我的 tab again so that its state row is read anew after the submission.
        AppDriver.showMineAgain(home);
        assertTrue(app.runWithClockUntil(() -> "已提交".equals(state(home)), 10000));
        home.findViewById(R.id.llUserInfo).performClick();
        // Reopening the row now leads straight to UserInfoActivity, and the wait lasts until the
        // saved licence type B2 has been filled in.
        assertTrue(app.runUntil(() -> app.top() instanceof UserInfoActivity
                && "B2".equals(app.top().<TextView>findViewById(R.id.tvLicenseType).getText().toString()), 10000));
        assertEquals("驾驶证模糊", app.top().<TextView>findViewById(R.id.tvStatus).getText().toString());
        // After submission the status picker is disabled, so this row of the record can no longer
        // be changed.
        assertTrue(app.runUntil(() -> !app.top().findViewById(R.id.llStatus).isEnabled(), 5000));
    }

    @Test
    public void normalCertificationKeepsNoLicenceWithoutARecognisedIdCard() throws Exception {
        AppDriver app = new AppDriver();
        Activity form = emptyForm(app);
        // With no ID card photographed yet, the licence photo is refused at once with a toast.
        form.findViewById(R.id.ivDrivingLicense).performClick();
        assertEquals("请先拍摄身份证照片", ShadowToast.getTextOfLatestToast());
        photograph(app, form, R.id.ivIdCardFront);
        // Clears earlier toasts so that the wait below can only match a toast raised by the second
        // click.
        ShadowToast.reset();
        form.findViewById(R.id.ivDrivingLicense).performClick();
        assertTrue(app.runUntil(() -> "请先拍摄身份证照片".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // The front photo was not recognised, so the licence still cannot be taken and its view
        // stays empty.
        assertNull(form.<ImageView>findViewById(R.id.ivDrivingLicense).getDrawable());
    }
}

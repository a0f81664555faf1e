/*
 * Sends exception feedback on a special-line order waiting to be carried and reads it back on the
 * order's detail. An empty submit first shows the reason field's hint as a toast. The reason is
 * then typed and its counter checked, one photo is taken through the grid's popup, and the form is
 * submitted until it finishes. The server runs per test, and camera and storage permissions are
 * granted before each.
 */
package com.brilarix.app.tps.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brilarix.app.tps.AppDriver;
import com.brilarix.app.tps.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Exception feedback (异常反馈) on a special-line pilot order, with a reason and a photo, shown on its detail. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {
    private final AppDriver app = new AppDriver();

    @Before
    public void setUp() throws Exception {
        AppDriver.startServer();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() throws Exception {
        AppDriver.stopServer();
    }

    @Test
    public void feedbackWithReasonAndPhotoShowsOnTheDetail() throws Exception {
        Activity home = app.logIn("13800000081", "123456");
        View row = app.orderRow(home, "待承运", "DT2612010085");
        AppDriver.tap(row.findViewById(R.id.btn_feedback));
        app.runUntil(() -> app.top() instanceof FeedbackActivity, 5000);
        Activity feedback = app.top();
        AppDriver.tap(feedback.findViewById(R.id.icon_btn_submit));
        // The expected toast is read from the field's hint, so the check follows the hint whatever
        // its text.
        assertEquals(feedback.<EditText>findViewById(R.id.etReason).getHint().toString(), ShadowToast.getTextOfLatestToast());

        feedback.<EditText>findViewById(R.id.etReason).setText("货物包装破损");
        // 货物包装破损 has six characters, so the counter reads 6 of the 200 limit.
        assertEquals("6/200", feedback.<TextView>findViewById(R.id.tvReasonCount).getText().toString());
        RecyclerView photos = feedback.findViewById(R.id.rvFeedbackImg);
        // The grid's children appear after layout, and the first one holds the upload image tapped
        // next; the wait result is not asserted.
        app.runUntil(() -> photos.getChildCount() > 0, 2000);
        AppDriver.tap(photos.getChildAt(0).findViewById(R.id.iv_upload_photo));
        AppDriver.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_take_photo));
        AppDriver.takePhoto(feedback);
        app.runUntil(() -> false, 300);
        AppDriver.tap(feedback.findViewById(R.id.icon_btn_submit));
        assertTrue(app.runUntil(feedback::isFinishing, 5000));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        // The row found before the feedback is tapped again to open the order's detail.
        AppDriver.tap(row.findViewById(R.id.itemContainer));
        // The wait includes the feedback text, so the detail is read only after the order's
        // feedback has arrived.
        app.runUntil(() -> app.top() instanceof OrderDetailActivity
                && "货物包装破损".contentEquals(app.top().<TextView>findViewById(R.id.tvFeedbackContent).getText()), 5000);
        Activity detail = app.top();
        assertEquals("货物包装破损", detail.<TextView>findViewById(R.id.tvFeedbackContent).getText().toString());
        RecyclerView shown = detail.findViewById(R.id.rv_feedback_img);
        // One photo was taken, so the detail's feedback image list has one item.
        assertEquals(1, shown.getAdapter().getItemCount());
    }
}

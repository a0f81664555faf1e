/*
 * Checks photo uploads on order screens that use the same photo grid. The first test taps 到达 on a
 * ZC order and is refused until four photos are in the grid. It then submits and finds the four
 * photos loaded on the order's detail under 运输已完成. The second test adds a photo in slot 1 of
 * another order's detail and sees it in that same slot after reopening. The server starts and
 * stops around each test, with camera and storage permissions granted before each.
 */
package com.brilarix.app.tps.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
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

/** Arrival photos of a ZC order (到达 with a receipt needs four), then waybill photos on its detail (到达照片上传). */
@RunWith(RobolectricTestRunner.class)
public class DialogUploadActivityTest {
    /**
     * JUnit creates the class anew for each test, so each test gets its own driver.
     */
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
    public void arriveWithTheFourPhotosAndSeeThemOnTheDetail() throws Exception {
        Activity home = app.logIn("13800000071", "123456");
        TextView arrive = app.orderRow(home, "运输中", "ZC2612010072").findViewById(R.id.btnConfirm);
        assertEquals("到达", arrive.getText().toString());
        AppDriver.tap(arrive);
        app.runUntil(() -> app.top() instanceof DialogUploadActivity, 5000);
        Activity upload = app.top();
        AppDriver.tap(upload.findViewById(R.id.arrive));
        // Tapping 到达 with an empty grid gives the four-photos message and leaves the screen open.
        assertEquals("请上传四张照片", ShadowToast.getTextOfLatestToast());

        for (int slot = 0; slot < 4; slot++) {
            photo(upload, slot);
        }
        // A never-true condition just runs the app for 500 ms before the submit.
        app.runUntil(() -> false, 500);
        AppDriver.tap(upload.findViewById(R.id.arrive));
        assertTrue(app.runUntil(upload::isFinishing, 5000));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        // After arrival the order is listed under 运输已完成, and its button reads 到达照片上传.
        TextView upload2 = app.orderRow(home, "运输已完成", "ZC2612010072").findViewById(R.id.btnConfirm);
        assertEquals("到达照片上传", upload2.getText().toString());
        Activity detail = openDetail(upload2);
        for (int slot = 0; slot < 4; slot++) {
            // Copied to an effectively final local, because the lambda cannot capture the changing
            // loop variable.
            int at = slot;
            assertTrue(app.runUntil(() -> !isPlaceholder(detail, at), 5000));
        }
    }

    @Test
    public void aWaybillPhotoKeepsItsSlotOnTheDetail() throws Exception {
        Activity home = app.logIn("13800000071", "123456");
        View row = app.orderRow(home, "运输已完成", "ZC2612010073");
        Activity detail = openDetail(row.findViewById(R.id.btnConfirm));
        RecyclerView goods = detail.findViewById(R.id.rv_goodsPics);
        // The goods picture list must hold exactly one item, showing neither the loading nor the
        // error drawable, before a photo is added.
        assertTrue(app.runUntil(() -> goods.getChildCount() == 1 && !shows(goods.getChildAt(0).findViewById(R.id.iv),
                R.drawable.loading_half) && !shows(goods.getChildAt(0).findViewById(R.id.iv), R.drawable.img_err), 5000));
        // Slot 1 is the second slot, and slot 0 is left empty so it must still show the
        // placeholder after reopening.
        photo(detail, 1);
        assertTrue(app.runUntil(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // Finishing the detail makes the next openDetail open a fresh one that loads its photos
        // again.
        detail.finish();

        Activity again = openDetail(row.findViewById(R.id.btnConfirm));
        assertTrue(app.runUntil(() -> !isPlaceholder(again, 1), 5000));
        assertTrue(isPlaceholder(again, 0));
    }

    private Activity openDetail(View button) throws Exception {
        AppDriver.tap(button);
        // Waits for slot 3, the fourth grid item, to be laid out so callers can use slots 0 to 3;
        // the result is not asserted, so a timeout returns whatever is on top.
        app.runUntil(() -> app.top() instanceof OrderDetailActivity && slot(app.top(), 3) != null, 5000);
        return app.top();
    }

    /** Takes a photo into a slot of the photo grid: tap the slot, 拍照 in the popup, the camera returns it. */
    private void photo(Activity activity, int slot) throws Exception {
        // The slot must already be laid out, since slot returns null when the layout manager has
        // no view at that position.
        AppDriver.tap(slot(activity, slot));
        AppDriver.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_take_photo));
        AppDriver.takePhoto(activity);
        // Runs the app for 200 ms after the camera returns, before the caller goes on.
        app.runUntil(() -> false, 200);
    }

    private static ImageView slot(Activity activity, int slot) {
        RecyclerView grid = activity.findViewById(R.id.rv_upload_photo);
        // findViewByPosition returns null for a position that is not laid out, which is what makes
        // slot return null.
        View item = grid.getLayoutManager().findViewByPosition(slot);
        return item == null ? null : item.findViewById(R.id.iv_upload_photo);
    }

    /** The slot still shows the layout's upload placeholder (no photo loaded into it). */
    private static boolean isPlaceholder(Activity activity, int slot) {
        return shows(slot(activity, slot), R.mipmap.upload_photo_order_detail);
    }

    private static boolean shows(ImageView view, int drawable) {
        Drawable shown = view.getDrawable();
        // Drawables loaded from the same resource share one constant state, so comparing them
        // tells which resource the view shows; a null drawable counts as not showing it.
        return shown != null && shown.getConstantState() == view.getResources().getDrawable(drawable, null).getConstantState();
    }
}

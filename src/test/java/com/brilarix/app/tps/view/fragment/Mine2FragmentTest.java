/*
 * Tests the 我的 tab's rows: the share dialog, how certification state gates the car and line rows,
 * and the upload and download of the avatar. Each test builds its own AppDriver and logs in with
 * an account picked for its case, while one server serves the whole class. The upload test writes
 * a PNG into the public Pictures folder before the gallery opens, so the picker has an image to
 * offer, then reads the stored avatar back with a direct MOBILE_USERPICMANAGE_TPS request.
 */
package com.brilarix.app.tps.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.design.widget.BottomNavigationView;
import android.util.Base64;
import android.view.ViewGroup;
import android.widget.ListView;

import com.brilarix.app.tps.AppDriver;
import com.brilarix.app.tps.R;
import com.brilarix.app.tps.bean.UserFaceReq;
import com.brilarix.app.tps.common.util.FilePathHelper;
import com.brilarix.app.tps.model.GsonRequest;
import com.brilarix.app.tps.view.activity.TipsActivity;
import com.lidroid.xutils.exception.HttpException;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The 我的 tab's own rows. */
@RunWith(RobolectricTestRunner.class)
public class Mine2FragmentTest {

    /**
     * One server for all tests in the class, started before the first of them.
     */
    @BeforeClass
    public static void server() throws Exception {
        AppDriver.startServer();
    }

    @AfterClass
    public static void stop() throws Exception {
        AppDriver.stopServer();
    }

    /** 分享 shows the download dialog; its close icon takes it away. */
    @Test
    public void shareShowsTheDownloadDialogUntilClosed() throws Exception {
        AppDriver app = new AppDriver();
        Activity home = app.logIn("13800000001", "123456");
        // Switches to the 我的 tab; the share row may not exist until the tab's fragment is built,
        // hence the wait.
        home.<BottomNavigationView>findViewById(R.id.navigation).setSelectedItemId(R.id.navigationMine);
        assertTrue(app.runUntil(() -> home.findViewById(R.id.llShare) != null, 5000));
        home.findViewById(R.id.llShare).performClick();
        // getLatestDialog returns the most recent dialog of any kind, here the one llShare has
        // just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(dialog.findViewById(R.id.ivClose).isShown());
        dialog.findViewById(R.id.ivClose).performClick();
        // The close icon dismisses the dialog at once, with no waiting needed.
        assertFalse(dialog.isShowing());
    }

    /**
     * Reads the text of a state row on the home page.
     */
    private static String text(Activity home, int view) {
        return home.<android.widget.TextView>findViewById(view).getText().toString();
    }

    /** The states VEHICLE_BASIC_QUERY gives decide which rows open: a car needs a certified driver, lines a certified car. */
    @Test
    public void certificationStatesGateTheRows() throws Exception {
        AppDriver app = new AppDriver();
        Activity home = app.mineTab("13800000041", "123456");
        // Both rows must read 未认证 before the gates are tried, so the toasts below come from loaded
        // states.
        assertTrue(app.runWithClockUntil(() -> "未认证".equals(text(home, R.id.tvUserInfoState))
                && "未认证".equals(text(home, R.id.tvCarInfoState)), 10000));
        home.findViewById(R.id.llCarInfo).performClick();
        // The car row is refused while personal info is not certified.
        assertEquals("请先完成个人信息认证", ShadowToast.getTextOfLatestToast());
        home.findViewById(R.id.llIntentionLine).performClick();
        assertEquals("请先完成车辆信息认证", ShadowToast.getTextOfLatestToast());
        // The personal row itself is not gated and leads to the tips page.
        home.findViewById(R.id.llUserInfo).performClick();
        assertTrue(app.runUntil(() -> app.top() instanceof TipsActivity, 5000));
    }

    /** A photo picked from the gallery becomes the avatar and the server keeps it (MOBILE_USERPICMANAGE_TPS). */
    @Test
    public void aPickedPhotoIsUploadedAsTheAvatar() throws Exception {
        // Storage and camera permissions are granted up front so the avatar popup and picker run
        // without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // mkdirs returns false for a folder that already exists, so isDirectory is checked first.
        assertTrue(pictures.isDirectory() || pictures.mkdirs());
        try (FileOutputStream out = new FileOutputStream(new File(pictures, "face.png"))) {
            // A blank 40 by 40 ARGB image; PNG is lossless and ignores the quality value of 100.
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AppDriver app = new AppDriver();
        Activity home = app.mineTab("13800000001", "123456");
        home.findViewById(R.id.ivUserFace).performClick();
        // The avatar click shows a PopupWindow; its select-photo button opens the multi-image
        // selector.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_select_photo).performClick();
        assertTrue(app.runUntil(() -> app.top() instanceof MultiImageSelectorActivity, 5000));
        // The first child of the selector's content view is taken to be its image list.
        ListView images = (ListView) app.top().<ViewGroup>findViewById(android.R.id.content).getChildAt(0);
        // Picks the item at position 0, the image written above when it is the only picture
        // present.
        images.performItemClick(images.getAdapter().getView(0, null, images), 0, 0);
        // 上传成功! marks the end of the upload.
        assertTrue(app.runUntil(() -> "上传成功!".equals(ShadowToast.getTextOfLatestToast()), 10000));

        // Filled by the callback below and polled until it holds a result.
        List<UserFaceReq> stored = new ArrayList<>();
        // An empty UserFaceReq asks for the avatar the server keeps for this login.
        GsonRequest.post("MOBILE_USERPICMANAGE_TPS", new UserFaceReq(), new GsonRequest.GsonCallBack<UserFaceReq>() {
            @Override public void onSuccess(String type, List<UserFaceReq> beans) {
                stored.addAll(beans);
            }

            // A failure adds nothing, so the wait below times out and the assertion fails.
            @Override public void onFailure(String type, HttpException exception, String msg) {
            }
        }, false);
        assertTrue(app.runUntil(() -> !stored.isEmpty(), 10000));
        // The stored attachment carries the name user_face.png and a Base64 body; the decoded
        // bytes are only checked to be non-empty.
        assertEquals("user_face.png", stored.get(0).getAttachName());
        assertTrue(Base64.decode(stored.get(0).getAttachStr(), Base64.DEFAULT).length > 0);
    }

    /** On a fresh install, logging in downloads the avatar the server keeps into the cache the tab shows. */
    @Test
    public void aFreshLoginDownloadsTheAvatar() throws Exception {
        AppDriver app = new AppDriver();
        app.mineTab("13800000044", "123456");
        // The path is the cache path joined directly to the file name, with no separator added.
        File cached = new File(FilePathHelper.INSTANCE.getCachePath() + "user_face.png");
        // Only the file's existence is checked, not its contents.
        assertTrue(app.runUntil(cached::exists, 10000));
    }
}

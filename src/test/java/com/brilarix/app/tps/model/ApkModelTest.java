/*
 * Checks the splash's version check against the stub server. setServerVersion posts the newest
 * version and update type to /test/version, then updateDialogOnSplash launches the app, advances
 * the clock past the splash delay and returns the 发现新版本 dialog. A forced update (type "1") must
 * show no cancel button, be non-cancelable, keep the splash on top and start an install intent for
 * a file equal to the served APK. An optional update (type "0") offers 以后再说, which leads on to
 * login. The server runs once for the class, and each test sets its own version before launching.
 */
package com.brilarix.app.tps.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.brilarix.app.tps.AppDriver;
import com.brilarix.app.tps.view.activity.LoginActivity;
import com.brilarix.app.tps.view.activity.NewSplashActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

/** The splash asks for the newest version (the app is 1.0) and offers the update before login. */
@RunWith(RobolectricTestRunner.class)
public class ApkModelTest {

    @BeforeClass
    public static void server() throws Exception {
        AppDriver.startServer();
    }

    @AfterClass
    public static void stop() throws Exception {
        AppDriver.stopServer();
    }

    @Test
    public void forcedUpdateKeepsSplashAndInstallsTheDownloadedApk() throws Exception {
        setServerVersion("1.1", "1");
        AppDriver app = new AppDriver();
        AlertDialog dialog = updateDialogOnSplash(app);
        // A forced update hides the negative button, so the only way out of the dialog is the
        // download.
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        assertFalse(shadowOf(dialog).isCancelable());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent install = null;
        // Polls for up to 15 s of real time. Each pass idles the main looper so posted work runs,
        // takes the next recorded activity start, and then sleeps 50 ms.
        for (long end = System.currentTimeMillis() + 15000; install == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            Thread.sleep(50);
        }
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent opens the APK through the app's file provider, under its external
        // root, with the package-archive MIME type.
        assertEquals("content://com.brilarix.app.tps.fileprovider/external/tps-driver.apk", install.getData().toString());
        byte[] served = get("/download/tps-driver.apk");
        // The saved file must match, byte for byte, what the server's download path returns.
        assertArrayEquals(served, Files.readAllBytes(new java.io.File(Environment.getExternalStorageDirectory(), "tps-driver.apk").toPath()));
        // After a forced update the splash stays on top, with no way into login.
        assertTrue(app.top() instanceof NewSplashActivity);
    }

    @Test
    public void cancellingAnOptionalUpdateOpensLogin() throws Exception {
        setServerVersion("2.0", "0");
        AppDriver app = new AppDriver();
        AlertDialog dialog = updateDialogOnSplash(app);
        assertEquals("以后再说", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // Dismissing an optional update lets the splash carry on to the login screen.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(app.runUntil(() -> app.top() instanceof LoginActivity, 5000));
    }

    /** Runs the app past the splash's 6 s and returns the update dialog, the splash still on top. */
    private static AlertDialog updateDialogOnSplash(AppDriver app) throws Exception {
        app.launch();
        // The condition never holds, so this just runs the app for 1.5 s before the clock is moved
        // 6 s past the splash delay.
        app.runUntil(() -> false, 1500);
        app.advance(Duration.ofSeconds(6));
        assertTrue(app.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 10000));
        // A further 500 ms after the dialog appears, so the splash can be checked as still on top
        // once pending work has run.
        app.runUntil(() -> false, 500);
        assertTrue(app.top() instanceof NewSplashActivity);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本", shadowOf(dialog).getTitle().toString());
        return dialog;
    }

    private static void setServerVersion(String newVersionNo, String updateType) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + AppDriver.PORT + "/test/version").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            // The values are spliced in without JSON escaping, so they must not contain quotes or
            // backslashes.
            out.write(("{\"appName\":\"ANDROID\",\"newVersionNo\":\"" + newVersionNo + "\",\"updateType\":\"" + updateType + "\"}")
                    .getBytes(StandardCharsets.UTF_8));
        }
        // Any status other than 200 fails the test before the app is launched.
        assertEquals(200, c.getResponseCode());
    }

    private static byte[] get(String path) throws Exception {
        try (InputStream in = new URL("http://127.0.0.1:" + AppDriver.PORT + path).openStream()) {
            // Reads the whole response body into memory for the byte comparison.
            return in.readAllBytes();
        }
    }
}

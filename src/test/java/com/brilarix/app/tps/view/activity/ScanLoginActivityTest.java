/*
 * Checks the scan-to-login flow from the 我的 tab. scan logs in, opens ScanLoginActivity and feeds
 * its decodeFrame a bitmap drawn from a QR code of the given text; confirm taps the approve button
 * on ScanResultActivity. The result is read from the latest toast and from the stub server through
 * authorisedPhone, which reports the phone that the web login under that code was granted to. The
 * three tests cover a code from the expected host, a code from another host, and the same account
 * logging in elsewhere between scan and approval.
 */
package com.brilarix.app.tps.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.design.widget.BottomNavigationView;

import com.brilarix.app.tps.AppDriver;
import com.brilarix.app.tps.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** 我的 → 扫一扫: the driver scans a web page's QR code and authorises that web login. */
@RunWith(RobolectricTestRunner.class)
public class ScanLoginActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        AppDriver.startServer();
    }

    @AfterClass
    public static void stop() throws Exception {
        AppDriver.stopServer();
    }

    @Test
    public void scannedWebCodeIsAuthorisedForTheDriver() throws Exception {
        AppDriver app = new AppDriver();
        String code = "https://scanlogin.example/qrlogin?code=web-1";
        scan(app, code);
        confirm(app);
        assertTrue(app.runUntil(() -> "登录成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals("13800000001", authorisedPhone(code));
    }

    @Test
    public void codeOfAnotherSiteIsRefused() throws Exception {
        AppDriver app = new AppDriver();
        Activity scanner = scan(app, "https://other.example/qrlogin?code=web-2");
        // A code from another host closes the scanner straight away with a toast, and
        // ScanResultActivity is never reached.
        assertTrue(scanner.isFinishing());
        assertEquals("二维码无效,请扫描正确的二维码", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginEndedElsewhereAuthorisesNothing() throws Exception {
        AppDriver app = new AppDriver();
        String code = "https://scanlogin.example/qrlogin?code=web-3";
        scan(app, code);
        // The same account logs in elsewhere before approving; after that the approval is refused
        // and the server reports an empty phone for the code.
        AppDriver.logInElsewhere("13800000001", "123456");
        confirm(app);
        assertTrue(app.runUntil(() -> "登录异常，请重新扫码".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals("", authorisedPhone(code));
    }

    /** Logs in, taps 我的 → 扫一扫 and shows the camera a QR code of this text; returns the scan screen. */
    private static Activity scan(AppDriver app, String text) throws Exception {
        Activity home = app.logIn("13800000001", "123456");
        home.<BottomNavigationView>findViewById(R.id.navigation).setSelectedItemId(R.id.navigationMine);
        assertTrue(app.runUntil(() -> home.findViewById(R.id.llScanCode) != null, 5000));
        home.findViewById(R.id.llScanCode).performClick();
        assertTrue(app.runUntil(() -> app.top() instanceof ScanLoginActivity, 5000));
        ScanLoginActivity scanner = (ScanLoginActivity) app.top();
        // QRCodeWriter scales the code to a 300 by 300 matrix; each set module becomes a black
        // pixel and every other a white one, giving a frame decodeFrame can read without a camera.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        Bitmap frame = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                frame.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        // decodeFrame runs on the test thread; the next screen is awaited in confirm, or the
        // refusal is checked by the caller.
        scanner.decodeFrame(frame);
        return scanner;
    }

    private static void confirm(AppDriver app) throws Exception {
        assertTrue(app.runUntil(() -> app.top() instanceof ScanResultActivity, 5000));
        app.top().findViewById(R.id.btn_scan_login_sure).performClick();
    }

    /** What the web page waiting on this code would log in as (stubs/server's test-only view). */
    private static String authorisedPhone(String code) throws Exception {
        // The code is URL-encoded as a query value because it holds its own ? and = characters.
        URL url = new URL("http://127.0.0.1:" + AppDriver.PORT + "/test/scanlogin?qrcode="
                + java.net.URLEncoder.encode(code, "UTF-8"));
        try (InputStream in = url.openStream()) {
            // The body is the authorised phone as text, empty when nothing was authorised.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}

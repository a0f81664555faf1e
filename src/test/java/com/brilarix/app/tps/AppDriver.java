package com.brilarix.app.tps;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.brilarix.app.tps.common.util.PhoneNumberCipher;
import com.brilarix.app.tps.model.LocationModel;
import com.brilarix.app.tps.view.activity.Main2Activity;
import com.brilarix.app.tps.view.activity.NewSplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs the app under Robolectric as Android would: the manifest's launcher activity first, then every activity
 * the app starts, with the main looper driven while stubs/server answers the network calls.
 */
public class AppDriver {
    public static final int PORT = 8089;
    private static Process server;

    /** Starts stubs/server with its seeded data (a fresh process each time). */
    public static void startServer() throws Exception {
        stopServer();
        try (Socket ignored = new Socket("127.0.0.1", PORT)) {
            throw new IllegalStateException("port " + PORT + " is held by a server this run did not start (left over?)");
        } catch (IOException free) {
            // nothing listens: start ours
        }
        server = new ProcessBuilder("python3", "stubs/server/server.py", "--port", String.valueOf(PORT))
                .redirectErrorStream(true).redirectOutput(new File("target/server.log")).start();
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            try (Socket ignored = new Socket("127.0.0.1", PORT)) {
                return;
            } catch (IOException notYet) {
                Thread.sleep(100);
            }
        }
        throw new IllegalStateException("stubs/server did not start");
    }

    public static void stopServer() throws InterruptedException {
        if (server != null) {
            server.destroy();
            server.waitFor();
            server = null;
        }
    }

    /** Holds stubs/server still (SIGSTOP): requests reach it but get no answer, as on a stalled network. */
    public static void pauseServer() throws Exception {
        signal("-STOP");
    }

    public static void resumeServer() throws Exception {
        signal("-CONT");
    }

    private static void signal(String signal) throws Exception {
        new ProcessBuilder("kill", signal, String.valueOf(server.pid())).inheritIO().start().waitFor();
    }

    /** The last SMS code stubs/server "sent" to the phone (it can send none; tests read it at /test/smscode). */
    public static String smsCode(String phone) throws IOException {
        java.net.URL url = new java.net.URL("http://127.0.0.1:" + PORT + "/test/smscode?phone=" + phone);
        try (java.io.InputStream in = url.openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    private final List<ActivityController<? extends Activity>> started = new ArrayList<>();
    private final java.util.Map<Activity, Activity> callers = new java.util.LinkedHashMap<>();

    /** Activities the AppDrivers of earlier tests started; destroyed when the next test starts. */
    private static final List<ActivityController<? extends Activity>> EARLIER = new ArrayList<>();

    {
        // Activities of earlier tests are still registered with EventBus (they unregister in onDestroy): they would
        // answer this test's events with requests of their own orders.
        for (int i = EARLIER.size() - 1; i >= 0; i--) {
            try {
                EARLIER.get(i).destroy();
            } catch (RuntimeException alreadyGone) {
                // destroyed by the app itself, or its window went with the earlier test
            }
        }
        EARLIER.clear();
        // ButterKnife's click debounce is one static flag, set again by a post on the main looper; a test that ended
        // before that post ran leaves it off, and every later ButterKnife click would be dropped.
        try {
            java.lang.reflect.Field enabled = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Taps a view as a user does: the click, then the main looper runs what it posted (ButterKnife's debounce too). */
    public static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }


    /** Starts the activity that the manifest's launcher intent names. */
    public Activity launch() throws Exception {
        freshProcess();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return start(intent);
    }

    @SuppressWarnings("unchecked")
    public Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        EARLIER.add(controller);
        return controller.get();
    }

    /** Runs the main looper (and real time, for the network) until the condition holds, starting what the app starts. */
    public boolean runUntil(BooleanSupplier done, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            followStartedActivities();
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /** As runUntil, with the main looper's clock moving on too, so that the app's delayed posts run. */
    public boolean runWithClockUntil(BooleanSupplier done, long millis) throws Exception {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; advance(Duration.ofMillis(50))) {
            if (runUntil(done, 50)) {
                return true;
            }
        }
        return false;
    }

    /** Advances the main looper's clock, as the time passing on the splash. */
    public void advance(Duration duration) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
        followStartedActivities();
    }

    private void followStartedActivities() throws ClassNotFoundException {
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() != null) {
                Activity caller = top();
                Activity child = start(next);
                if (caller != null) {
                    callers.put(child, caller);
                }
            }
        }
        returnResults();
    }

    /** As Android does: an activity that set a result and finished hands it to the activity it was started from. */
    private void returnResults() {
        for (java.util.Iterator<java.util.Map.Entry<Activity, Activity>> it = callers.entrySet().iterator(); it.hasNext(); ) {
            java.util.Map.Entry<Activity, Activity> entry = it.next();
            Activity child = entry.getKey();
            if (child.isFinishing()) {
                it.remove();
                int code = shadowOf(child).getResultCode();
                Intent data = shadowOf(child).getResultIntent();
                if ((code != Activity.RESULT_CANCELED || data != null) && !entry.getValue().isDestroyed()) {
                    shadowOf(entry.getValue()).receiveResult(child.getIntent(), code, data);
                }
            }
        }
    }

    /** The activity on top: the newest one started that is not finishing. */
    public Activity top() {
        for (int i = started.size() - 1; i >= 0; i--) {
            Activity activity = started.get(i).get();
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                return activity;
            }
        }
        return null;
    }

    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    /** The shown view whose text is exactly this (for views made in code, without an id). */
    public static View findByText(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (view.isShown() && text.contentEquals(((TextView) view).getText())) {
                return view;
            }
        }
        return null;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    public static void screenshot(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Starts the app from its launcher and runs it through the splash; returns the activity it opens. */
    public Activity throughSplash() throws Exception {
        launch();
        runUntil(() -> false, 1500);
        advance(Duration.ofSeconds(6));
        runUntil(() -> !(top() instanceof NewSplashActivity), 15000);
        return top();
    }

    /** From the launcher, logs in on the login screen as a user would; returns the home screen it opens. */
    public Activity logIn(String phone, String password) throws Exception {
        Activity login = throughSplash();
        login.<android.widget.EditText>findViewById(R.id.etUserName).setText(phone);
        login.<android.widget.EditText>findViewById(R.id.etPwd).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        runUntil(() -> top() instanceof Main2Activity, 15000);
        return top();
    }

    /** Logs in and opens the 我的 tab; returns the home screen. */
    public Activity mineTab(String phone, String password) throws Exception {
        Activity home = logIn(phone, password);
        home.<android.support.design.widget.BottomNavigationView>findViewById(R.id.navigation).setSelectedItemId(R.id.navigationMine);
        runUntil(() -> home.findViewById(R.id.llUserInfo) != null, 5000);
        return home;
    }

    /** Goes to the first tab and back to 我的, as a user does to see its states again (shown, the tab reloads them). */
    public static void showMineAgain(Activity home) {
        android.support.design.widget.BottomNavigationView tabs = home.findViewById(R.id.navigation);
        tabs.setSelectedItemId(R.id.navigationOrder);
        tabs.setSelectedItemId(R.id.navigationMine);
    }

    /** Waits for a shown view with exactly this text on the top screen (a chooser row, a button made in code) and taps it. */
    public void tapText(String text) throws Exception {
        View[] found = new View[1];
        if (!runWithClockUntil(() -> (found[0] = findByText(top(), text)) != null, 10000)) {
            throw new AssertionError("nothing shows " + text);
        }
        found[0].performClick();
    }

    /** The account logs in on another device (stubs/server keeps one login per account, so this device's ends). */
    public static void logInElsewhere(String phone, String password) throws IOException {
        java.net.HttpURLConnection post = (java.net.HttpURLConnection)
                new java.net.URL("http://127.0.0.1:" + PORT + "/tps").openConnection();
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/json");
        post.getOutputStream().write(("{\"type\":\"TPS_LOGIN_MOBILE\",\"requestEntity\":{\"phoneNumber\":\""
                + PhoneNumberCipher.INSTANCE.encrypt(phone) + "\",\"verifyCode\":\""
                + PhoneNumberCipher.INSTANCE.encrypt(password) + "\"}}").getBytes(java.nio.charset.StandardCharsets.UTF_8));
        try (java.io.InputStream in = post.getInputStream()) {
            if (!new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8).contains("\"resultFlag\": true")) {
                throw new IllegalStateException("login elsewhere failed");
            }
        }
    }

    /**
     * On the home screen's 订单 tab: selects the status tab of this title and returns the list row of this order once
     * it is listed (null if it is not).
     */
    public View orderRow(Activity home, String tab, String orderCode) throws Exception {
        android.support.design.widget.TabLayout tabs = home.findViewById(R.id.tlTitle);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (tab.contentEquals(tabs.getTabAt(i).getText())) tabs.getTabAt(i).select();
        }
        android.support.v4.view.ViewPager pages = home.findViewById(R.id.vpOrder);
        View[] row = new View[1];
        runUntil(() -> {
            View page = ((com.brilarix.app.tps.view.adapter.PagerItemAdapter) pages.getAdapter())
                    .getItem(pages.getCurrentItem()).getView();
            android.widget.ListView list = page == null ? null : page.findViewById(R.id.lv);
            for (int i = 0; list != null && i < list.getChildCount(); i++) {
                if (orderCode.contentEquals(list.getChildAt(i).<TextView>findViewById(R.id.order_code).getText())) {
                    row[0] = list.getChildAt(i);
                }
            }
            for (int i = 0; row[0] == null && list != null && i < list.getCount(); i++) {
                if (orderCode.equals(((com.brilarix.app.tps.bean.OrderBean) list.getItemAtPosition(i)).getOrderCode())) {
                    list.setSelection(i); // scrolled to, as the user does
                }
            }
            return row[0] != null;
        }, 5000);
        return row[0];
    }

    /**
     * On the home screen's 订单 tab: selects status tab `tab` (0 待承运 … 4 全部) and, once loaded, returns its rows as
     * the list shows them scrolled through: "order code + the row's action button" (button "" when hidden).
     */
    public List<String> orderRows(Activity home, int tab) throws Exception {
        home.<android.support.design.widget.TabLayout>findViewById(R.id.tlTitle).getTabAt(tab).select();
        android.support.v4.view.ViewPager pages = home.findViewById(R.id.vpOrder);
        View[] page = new View[1];
        runUntil(() -> (page[0] = ((com.brilarix.app.tps.view.adapter.PagerItemAdapter) pages.getAdapter())
                .getItem(tab).getView()) != null
                && !page[0].<android.support.v4.widget.SwipeRefreshLayout>findViewById(R.id.srl).isRefreshing(), 10000);
        android.widget.ListView list = page[0].findViewById(R.id.lv);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView button = row.findViewById(R.id.btnConfirm);
            rows.add(row.<TextView>findViewById(R.id.order_code).getText() + " "
                    + (button.getVisibility() == View.VISIBLE ? button.getText() : ""));
        }
        return rows;
    }

    /** An 8x8 PNG: the picture the camera takes. */
    private static final byte[] PHOTO = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR42mOQ63iKFTEMLQkAZEJiwYEopnIAAAAASUVORK5CYII=");

    /**
     * The camera the app just opened for a result (PhotoCtrl starts CameraActivity; this machine has no camera, so it is
     * not run) takes a picture: the photo lands where CameraActivity writes it (PhotoCtrl.photoPath) and the caller
     * gets RESULT_OK, as Android returns it. Grant CAMERA and WRITE_EXTERNAL_STORAGE before the app opens the camera.
     */
    public static void takePhoto(Activity caller) throws IOException {
        org.robolectric.shadows.ShadowActivity.IntentForResult camera = shadowOf(caller).getNextStartedActivityForResult();
        if (camera == null || !camera.intent.getComponent().getClassName().endsWith(".CameraActivity")) {
            throw new IllegalStateException("the app opened no camera");
        }
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        try (FileOutputStream out = new FileOutputStream(com.brilarix.app.tps.controller.PhotoCtrl.INSTANCE.getPhotoPath())) {
            out.write(PHOTO);
        }
        shadowOf(caller).receiveResult(camera.intent, Activity.RESULT_OK, null);
    }

    private static android.app.Application process;

    /**
     * A test's first start of the app is a fresh process, though Robolectric keeps the app's statics between tests:
     * no device placed by an earlier test, no fix or located city that the auto-operation kept from it.
     */
    private static void freshProcess() throws ReflectiveOperationException {
        if (process != RuntimeEnvironment.getApplication()) {
            process = RuntimeEnvironment.getApplication();
            Device.forgetEarlierTests();
            java.lang.reflect.Field last = com.brilarix.app.tps.controller.TrunkLineAutoOperateCtrl.class
                    .getDeclaredField("lastLocation");
            last.setAccessible(true);
            last.set(null, null);
            com.brilarix.app.tps.controller.IntentionLineCtrl.INSTANCE.setCurrentCity("");
            com.brilarix.app.tps.controller.IntentionLineCtrl.INSTANCE.setCurrentAdCode("");
        }
    }

    /**
     * The device is (now) at this fix, returned for a test to give it a city and district. LocationModel's AMap client
     * (the SDK finds no fix here) is replaced by one standing at the device's fix: it reports on the main looper once
     * per start, and when started for continuous updates (TrunkLineAutoOperateCtrl, every 600 s) again at each
     * interval of the looper's clock (see advance).
     */
    public static AMapLocation locateAt(double latitude, double longitude) {
        LocationModel model = LocationModel.Companion.getInstance();
        if (!(model.getMLocationClient() instanceof Device)
                || ((Device) model.getMLocationClient()).test != RuntimeEnvironment.getApplication()) {
            model.setMLocationClient(new Device());
        }
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        ((Device) model.getMLocationClient()).fix = fix;
        return fix;
    }

    private static class Device extends AMapLocationClient {
        private final android.app.Application test = RuntimeEnvironment.getApplication();
        private final android.os.Handler main = new android.os.Handler(Looper.getMainLooper());
        private final Runnable tick = this::tick;
        AMapLocation fix;
        AMapLocationListener listener;
        AMapLocationClientOption option;

        Device() {
            super(RuntimeEnvironment.getApplication());
        }

        @Override public void setLocationOption(AMapLocationClientOption option) {
            this.option = option.clone();
        }

        @Override public void setLocationListener(AMapLocationListener listener) {
            this.listener = listener;
        }

        @Override public void startLocation() {
            stopLocation();
            main.post(this::report);
            if (!option.isOnceLocation()) {
                main.postDelayed(tick, option.getInterval());
            }
        }

        @Override public void stopLocation() {
            main.removeCallbacks(tick);
        }

        @Override public AMapLocation getLastKnownLocation() {
            return fix;
        }

        private void tick() {
            report();
            main.postDelayed(tick, option.getInterval());
        }

        private void report() {
            listener.onLocationChanged(fix);
        }

        /** A device stands only in the test that placed it: the app of a later test gets its own AMap client again. */
        static void forgetEarlierTests() {
            LocationModel model = LocationModel.Companion.getInstance();
            if (model.getMLocationClient() instanceof Device
                    && ((Device) model.getMLocationClient()).test != RuntimeEnvironment.getApplication()) {
                model.setMLocationClient(new AMapLocationClient(RuntimeEnvironment.getApplication()));
            }
        }
    }
}

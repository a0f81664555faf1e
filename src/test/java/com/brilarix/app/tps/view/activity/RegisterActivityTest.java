/*
 * Goes from the login screen into RegisterActivity to register or reset a password with an SMS
 * code, then logs in. askCode opens the screen from a login button, types a phone and returns the
 * toast that answers the code request. submit fills in the code and password and returns either
 * the success dialog's title or a toast. returnToLogin confirms that dialog and hands login the
 * activity result it waits for. AppDriver.smsCode reads the code the server sent, so no fixed code
 * is typed. The helpers must run in this order, because submit and returnToLogin act on app.top().
 */
package com.brilarix.app.tps.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.widget.EditText;

import com.brilarix.app.tps.AppDriver;
import com.brilarix.app.tps.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Register and reset a password with an SMS code from the login screen, then log in with them. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        AppDriver.startServer();
    }

    @AfterClass
    public static void stop() throws Exception {
        AppDriver.stopServer();
    }

    @Test
    public void registerNewPhoneThenLogIn() throws Exception {
        AppDriver app = new AppDriver();
        Activity login = app.throughSplash();
        assertEquals("验证码已发送", askCode(app, login, R.id.btnRegister, "13866660001"));
        assertEquals("注册成功", submit(app, AppDriver.smsCode("13866660001"), "abc123"));
        returnToLogin(app, login);
        // Login comes back filled with the new phone and password once the result is delivered.
        assertEquals("13866660001", login.<EditText>findViewById(R.id.etUserName).getText().toString());
        assertEquals("abc123", login.<EditText>findViewById(R.id.etPwd).getText().toString());
        login.findViewById(R.id.btnLogin).performClick();
        assertTrue(app.runUntil(() -> app.top() instanceof Main2Activity, 15000));
    }

    @Test
    public void registerRefusesAKnownPhone() throws Exception {
        AppDriver app = new AppDriver();
        assertEquals("该手机号已注册", askCode(app, app.throughSplash(), R.id.btnRegister, "13800000001"));
    }

    @Test
    public void forgetPasswordTakesOnlyTheSentCode() throws Exception {
        AppDriver app = new AppDriver();
        Activity login = app.throughSplash();
        assertEquals("该手机号未注册", askCode(app, login, R.id.btnForgetPwd, "13866660003"));
        // After the refused request the register screen stays open; finishing it returns to login
        // so askCode can open it again.
        app.top().finish();
        assertEquals("验证码已发送", askCode(app, login, R.id.btnForgetPwd, "13800000002"));
        String code = AppDriver.smsCode("13800000002");
        // A wrong code is whichever of 000000 and 111111 differs from the sent one: a sent 000000
        // gives 111111. The screen stays up for the second submit.
        assertEquals("验证码错误", submit(app, code.equals("000000") ? "111111" : "000000", "new123"));
        assertEquals("密码重置成功", submit(app, code, "new123"));
        returnToLogin(app, login);
        // Nothing is typed here: the reset must leave login filled with the phone and the new
        // password for this click to reach the home screen.
        login.findViewById(R.id.btnLogin).performClick();
        assertTrue(app.runUntil(() -> app.top() instanceof Main2Activity, 15000));
    }

    /** Taps the button on login, types the phone and asks for a code; returns the toast that answers. */
    private static String askCode(AppDriver app, Activity login, int button, String phone) throws Exception {
        login.findViewById(button).performClick();
        assertTrue(app.runUntil(() -> app.top() instanceof RegisterActivity, 5000));
        app.top().<EditText>findViewById(R.id.etPhoneNum).setText(phone);
        assertTrue(app.top().findViewById(R.id.tvGetAuthCode).isEnabled());
        // Clears earlier toasts so the wait below only sees the answer to this request.
        ShadowToast.reset();
        app.top().findViewById(R.id.tvGetAuthCode).performClick();
        // The wait is not asserted; if no toast comes, null is returned and the caller's
        // assertEquals fails.
        app.runUntil(() -> ShadowToast.getTextOfLatestToast() != null, 10000);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Types code and password and submits; returns the success dialog's title, or else the toast. */
    private static String submit(AppDriver app, String code, String password) throws Exception {
        Activity register = app.top();
        register.<EditText>findViewById(R.id.etAuthCode).setText(code);
        register.<EditText>findViewById(R.id.etPwd).setText(password);
        assertTrue(register.findViewById(R.id.btnComplete).isEnabled());
        ShadowToast.reset();
        register.findViewById(R.id.btnComplete).performClick();
        app.runUntil(() -> ShadowToast.getTextOfLatestToast() != null || dialog() != null, 10000);
        // A showing dialog takes precedence over any toast.
        return dialog() != null ? shadowOf(dialog()).getTitle().toString() : ShadowToast.getTextOfLatestToast();
    }

    private static AlertDialog dialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // ProgressDialog extends AlertDialog, so a progress spinner would otherwise pass for the
        // success dialog; dialogs no longer showing are skipped as well.
        return dialog != null && dialog.isShowing() && !(dialog instanceof ProgressDialog) ? dialog : null;
    }

    /** Confirms the account dialog; the register screen closes and login gets its result, as Android delivers it. */
    private static void returnToLogin(AppDriver app, Activity login) throws Exception {
        Activity register = app.top();
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(app.runUntil(register::isFinishing, 5000));
        // Robolectric records startActivityForResult but delivers no result when the started
        // screen finishes, so the test delivers RESULT_CANCELED itself to the start login made.
        ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        shadowOf(login).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertFalse(login.isFinishing());
    }
}

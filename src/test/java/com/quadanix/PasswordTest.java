/*
 * Drives the password-reset screen under Robolectric against the test backend in its two modes. In
 * login mode, reached through the login screen's forgot link, the screen shows a new-password
 * field, sends an SMS code and changes the password; the test then logs in with the old and new
 * passwords. In pay-password mode, opened directly with the update extra, that field is hidden and
 * a correct code leads on to the pay-password screen. Each step types into fields by id, clicks,
 * then awaits a tip or checks the next started activity.
 */
package com.quadanix;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.quadanix.activity.BaseActivity;
import com.quadanix.activity.NavActivity;
import com.quadanix.activity.PayPwdActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;


import static com.quadanix.RegisterTest.know;
import static com.quadanix.RegisterTest.sms;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PasswordTest extends BackendTest {
    private static void type(BaseActivity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** The reset screen as the login screen's "forgot password" link opens it. */
    private ForgetPassActivity forgotFromLogin() {
        // Robolectric records the intent that the click starts instead of launching it. The test
        // takes that intent from the application shadow and builds the reset screen from it, so
        // the screen gets whatever extras the login screen put in.
        MainActivity login = Robolectric.buildActivity(MainActivity.class).setup().get();
        login.findViewById(R.id.sevalo_login_forget_passwd_tv).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(ForgetPassActivity.class, next).setup().get();
    }

    /**
     * Returns the same screen it was given so the call can wrap forgotFromLogin directly; the
     * code-sending result must still be awaited by the caller.
     */
    private ForgetPassActivity askCode(ForgetPassActivity screen, String phone) throws Exception {
        type(screen, R.id.sevalo_forgetpwd_phone, phone);
        screen.findViewById(R.id.sevalo_forget_verify_code).performClick();
        return screen;
    }

    private void logInOnScreen(String phone, String password) {
        MainActivity login = Robolectric.buildActivity(MainActivity.class).setup().get();
        type(login, R.id.sevalo_login_username_et, phone);
        type(login, R.id.sevalo_login_password_et, password);
        login.findViewById(R.id.sevalo_instant_login).performClick();
    }

    @Test
    public void forgottenPasswordIsResetWithSmsCode() throws Exception {
        ForgetPassActivity screen = askCode(forgotFromLogin(), "13800000001");
        // In login mode the new-password layout is visible as soon as the screen is up, unlike the
        // pay-password mode checked in the second test.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.sevalo_forget_newpwd_layout).getVisibility());
        await(() -> tipShows(screen.getString(R.string.code_success)));
        type(screen, R.id.sevalo_forget_verify_code_et, sms("13800000001", "2").getString("code"));
        type(screen, R.id.sevalo_forget_newpwd, "654321");
        screen.findViewById(R.id.sevalo_forgetpwd_commit).performClick();
        await(() -> tipShows(screen.getString(R.string.pass_success)));
        know();
        assertTrue(screen.isFinishing());

        // The old password 123456 must now get the wrong-password tip and 654321 must succeed,
        // which is seen as NavActivity being the next started screen.
        logInOnScreen("13800000001", "123456");
        await(() -> tipShows("密码错误"));
        logInOnScreen("13800000001", "654321");
        await(() -> NavActivity.class.getName().equals(nextStarted()));
    }

    @Test
    public void payPasswordModeChecksCodeThenOpensPayPwd() throws Exception {
        logIn("1002", "6");
        Intent fromPayPwdDialog = new Intent(RuntimeEnvironment.getApplication(), ForgetPassActivity.class)
                .putExtra("isUpdatePayPassWord", true).putExtra("title", "重置支付密码");
        ForgetPassActivity screen = Robolectric.buildActivity(ForgetPassActivity.class, fromPayPwdDialog).setup().get();
        // With isUpdatePayPassword true the new-password layout is GONE, so only the code is
        // checked before moving on.
        assertEquals(View.GONE, screen.findViewById(R.id.sevalo_forget_newpwd_layout).getVisibility());
        askCode(screen, "13800000002");
        await(() -> tipShows(screen.getString(R.string.code_success)));
        String code = sms("13800000002", "3").getString("code");

        // Picks a code that always differs from the real one: if the sent code is 000000 it types
        // 111111, otherwise 000000.
        type(screen, R.id.sevalo_forget_verify_code_et, code.equals("000000") ? "111111" : "000000");
        screen.findViewById(R.id.sevalo_forgetpwd_commit).performClick();
        await(() -> tipShows("验证码错误"));
        // A refused code must start no screen; only after the right code does PayPwdActivity open
        // and this screen finish.
        assertNull(nextStarted());
        type(screen, R.id.sevalo_forget_verify_code_et, code);
        screen.findViewById(R.id.sevalo_forgetpwd_commit).performClick();
        await(() -> PayPwdActivity.class.getName().equals(nextStarted()));
        assertTrue(screen.isFinishing());
    }
}

/*
 * Tests the driver registration screen against the test server: asking for an SMS code,
 * registering with it, the refusals for bad input, and the agreement link. askCode builds the
 * screen and requests a code, and fill types phone, code and password and then submits. sms reads
 * the server's smsCodes table directly, so a test can type the very code the server generated and
 * later see that it was used up. The main test then checks three places: the saved preferences,
 * the driver row in the server's store, and the push-alias log line.
 */
package com.quadanix;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.baselibrary.utils.SharedUtils;
import com.quadanix.activity.MyWebActivity;
import com.quadanix.activity.NavActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegisterTest extends BackendTest {
    /**
     * The new-driver test expects registration to succeed for this number, so it must not already
     * be a driver in the store's seed data.
     */
    static final String PHONE = "13900000003";

    /** The code the stand-in "sent" by SMS to the phone for the purpose (type), or null. */
    static JSONObject sms(String phone, String type) {
        // Scans every row of the server's smsCodes table and returns the first row whose phone and
        // type both match. It returns null when there is none, and the registration test relies on
        // that null to show the code was consumed.
        for (Object o : server.store.table("smsCodes")) {
            JSONObject row = (JSONObject) o;
            // Both fields must match, so a code sent to the same phone for another purpose is
            // never returned.
            if (row.getString("phone").equals(phone) && row.getString("type").equals(type)) {
                return row;
            }
        }
        return null;
    }

    static void know() {
        // Taps the acknowledge button on the most recently shown dialog. In the registration test
        // this tap is what moves on to NavActivity and finishes the screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tip_know_btn).performClick();
    }

    private RegisterActivity fill(RegisterActivity screen, String phone, String code, String password) {
        ((EditText) screen.findViewById(R.id.activity_register_username_et)).setText(phone);
        ((EditText) screen.findViewById(R.id.activity_register_code_et)).setText(code);
        ((EditText) screen.findViewById(R.id.activity_register_password_et)).setText(password);
        // All three fields are set before a single submit tap, so each refusal case can leave
        // exactly one field empty and see that field's own tip.
        screen.findViewById(R.id.activity_register_update_btn).performClick();
        return screen;
    }

    private RegisterActivity askCode(String phone) throws Exception {
        // setup() takes the activity through create, start and resume. Only the phone is typed
        // before the code button is tapped, so a malformed number is refused before any code row
        // exists.
        RegisterActivity screen = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.activity_register_username_et)).setText(phone);
        screen.findViewById(R.id.activity_register_code_btn).performClick();
        return screen;
    }

    @Test
    public void newDriverRegistersWithSmsCodeAndIsLoggedIn_noPasswordKept_pushAliasIsTheMachineCode() throws Exception {
        RegisterActivity screen = askCode(PHONE);
        // Waits for the success tip before reading the code; until then sms() would return null
        // and getString would fail.
        await(() -> tipShows(screen.getString(R.string.code_success)));
        ((EditText) screen.findViewById(R.id.activity_register_invite_et)).setText("13800000001");
        // Registration codes are looked up with type "1".
        fill(screen, PHONE, sms(PHONE, "1").getString("code"), "abc123");
        await(() -> tipShows(screen.getString(R.string.register_success)));

        SharedUtils prefs = SharedUtils.getInstance(screen);
        assertTrue(prefs.getBoolean("isAutoLogin", false));
        assertEquals(PHONE, prefs.getString("phonenum", null));
        // The level is saved as an empty string rather than left absent, which is why the default
        // null does not come back.
        assertEquals("", prefs.getString("user_level", null));
        JSONObject driver = server.store.find("drivers", "phone", PHONE);
        // The stored hash is lowercased before comparing, so upper- or lower-case hex both pass,
        // and the plain password itself is never what is stored.
        assertEquals(Store.md5("abc123"), driver.getString("password").toLowerCase());
        assertEquals("13800000001", driver.getString("invite"));
        // Registering deletes the code row, so the same code cannot register twice.
        assertNull("the code serves once", sms(PHONE, "1"));
        // The saved token resolves, through LogoutTest.owner, to this same driver row.
        assertEquals(driver, LogoutTest.owner(prefs.getString("token", null)));
        assertEquals(driver.getString("id"), prefs.getString("tankerId", null));
        // The key is spelled "passworld" as the app stores it; no password is kept on the device.
        assertNull(prefs.getString("passworld", null));
        // Runs the tasks queued on the main looper so the work posted after registration, which
        // logs the alias, has happened before the logs are searched.
        ShadowLooper.idleMainLooper();
        // The expected log line is "arg1:an_" followed by the driver's machine code; a machine
        // code of "M1" would give "arg1:an_M1".
        String alias = "arg1:an_" + driver.getString("machineCode");
        assertTrue(ShadowLog.getLogsForTag("---->main").stream().anyMatch(log -> log.msg.equals(alias)));
        know();
        assertEquals(NavActivity.class.getName(), nextStarted());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void refusals_screenTipsThenStandInErrors() throws Exception {
        // A seven-digit number is refused on the screen, and the table check shows no code was
        // generated.
        RegisterActivity screen = askCode("1390000");
        assertEquals(screen.getString(R.string.phone_not_right), tip());
        assertEquals(0, server.store.table("smsCodes").size());
        // The empty fields are tried in turn (phone, then code, then password). Each refusal tip
        // is read at once with tip(), because these checks never reach the server.
        fill(screen, "", "1", "abc123");
        assertEquals(screen.getString(R.string.phone_null), tip());
        fill(screen, PHONE, "", "abc123");
        assertEquals(screen.getString(R.string.code_input), tip());
        fill(screen, PHONE, "123456", "");
        assertEquals(screen.getString(R.string.pass_input), tip());

        // A number that already belongs to a driver passes every local check and reaches the
        // server. That refusal arrives later, hence the await, and no token is saved.
        fill(screen, "13800000001", "123456", "abc123");
        await(() -> tipShows("该手机号已注册"));
        assertNull(SharedUtils.getInstance(screen).getString("token", null));
    }

    @Test
    public void agreementOpensInMyWebActivity() {
        RegisterActivity screen = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        screen.findViewById(R.id.activity_register_agreement_tv).performClick();
        // Takes the intent the app asked to start from the application shadow; the activity itself
        // does not run yet.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MyWebActivity.class.getName(), next.getComponent().getClassName());

        // MyWebActivity is built from that same intent so it receives the title and URL extras.
        MyWebActivity web = Robolectric.buildActivity(MyWebActivity.class, next).setup().get();
        assertEquals(screen.getString(R.string.register_agreement), ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
        // The web view must have loaded exactly the URL passed in the "URL" extra.
        assertEquals(next.getStringExtra("URL"), shadowOf((WebView) web.findViewById(R.id.activity_my_web_wv)).getLastLoadedUrl());
    }
}

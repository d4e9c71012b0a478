/*
 * Drives the MainActivity login form. The seeded phone and password log in and fill the prefs. An
 * empty field, a short phone or a wrong password each shows its tip, and only the wrong password
 * gets as far as the server.
 */
package com.quadanix;

import android.widget.EditText;

import com.android.baselibrary.utils.SharedUtils;
import com.quadanix.activity.NavActivity;

import org.junit.Test;
import org.robolectric.Robolectric;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LoginTest extends BackendTest {
    private MainActivity login(String phone, String password) {
        // Each call builds a new login activity, fills both fields and taps the login button.
        MainActivity login = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.sevalo_login_username_et)).setText(phone);
        ((EditText) login.findViewById(R.id.sevalo_login_password_et)).setText(password);
        login.findViewById(R.id.sevalo_instant_login).performClick();
        return login;
    }

    @Test
    public void seededDriverLogsIn() throws Exception {
        MainActivity login = login("13800000001", "123456");
        await(() -> NavActivity.class.getName().equals(nextStarted()));
        SharedUtils prefs = SharedUtils.getInstance(login);
        // The saved token must be 32 characters long.
        assertEquals(32, prefs.getString("token", "").length());
        assertEquals("4", prefs.getString("user_level", null));
        assertEquals("1000.00", prefs.getString("blance", null));
        assertFalse(prefs.getBoolean("isPayPassword", true));
        assertEquals("1001", prefs.getString("tankerId", null));
        assertTrue(prefs.getBoolean("isAutoLogin", false));
    }

    @Test
    public void refusalsShowTheirTips() throws Exception {
        MainActivity login = login("", "123456");
        // These three refusals are checked right after the click with no wait, so they happen
        // before any request is sent.
        assertEquals(login.getString(R.string.account_null), tip());
        login("13800000001", "");
        assertEquals(login.getString(R.string.pass_null), tip());
        // Seven digits are too short for the phone check.
        login("1380000", "123456");
        assertEquals(login.getString(R.string.phone_not_right), tip());

        MainActivity wrong = login("13800000001", "654321");
        // The wrong password reaches the server, so its tip arrives later and has to be waited
        // for.
        await(() -> "密码错误".equals(tip()));
        assertNull(SharedUtils.getInstance(wrong).getString("token", null));
        // After the refusal no token is saved and no screen is started.
        assertNull(nextStarted());
    }
}

/*
 * Tests each way to log out: from UserActivity, from the user tab of NavActivity, from
 * PersonInfoActivity after a confirm, through a token already ended on the server, and through a
 * logout push. The shared assertion checks that the server no longer knows the token and that the
 * prefs hold the logged-out state. owner and prefs are static so other tests can reuse them.
 */
package com.quadanix;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.baselibrary.utils.SharedUtils;
import com.quadanix.activity.NavActivity;
import com.quadanix.activity.PersonInfoActivity;
import com.quadanix.activity.UserActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


import backend.BackendServer;
import cn.jpush.android.api.JPushInterface;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static com.quadanix.RegisterTest.know;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LogoutTest extends BackendTest {
    /** The driver whose live token this is at the stand-in, or null once it has ended. */
    static JSONObject owner(String token) {
        // The store throws Refusal for a token it does not know, and catching it turns that case
        // into null.
        try {
            return server.store.driver(new JSONObject().fluentPut("token", token));
        } catch (BackendServer.Refusal ended) {
            return null;
        }
    }

    static SharedUtils prefs() {
        // Reachable without an activity, so the prefs can be set before a screen is built.
        return SharedUtils.getInstance(RuntimeEnvironment.getApplication());
    }

    private static void assertLoggedOut(String token) {
        // The three marks of a logout: the token is unknown to the server, auto-login is off and
        // the level is "-1".
        assertNull(owner(token));
        assertFalse(prefs().getBoolean("isAutoLogin", true));
        assertEquals("-1", prefs().getString("user_level", null));
    }

    @Test
    public void userActivityLogsOut() throws Exception {
        String token = logIn("1001", "4");
        UserActivity user = Robolectric.buildActivity(UserActivity.class).setup().get();
        await(() -> "张师傅".equals(((TextView) user.findViewById(R.id.tv_drivername)).getText().toString()));
        user.findViewById(R.id.back_login).performClick();
        // The success tip must be dismissed before the logout state is checked.
        await(() -> tipShows(user.getString(R.string.login_out_success)));
        know();
        assertLoggedOut(token);
        assertEquals(MainActivity.class.getName(), nextStarted());
        assertTrue(user.isFinishing());
    }

    @Test
    public void userFragmentLogsOut() throws Exception {
        String token = logIn("1001", "4");
        NavActivity nav = Robolectric.buildActivity(NavActivity.class).setup().get();
        nav.findViewById(R.id.rb_user).performClick();
        await(() -> "张师傅".equals(((TextView) nav.findViewById(R.id.tv_drivername)).getText().toString()));
        settle(); // every centre reply in, so none lands after the logout's
        nav.findViewById(R.id.back_login).performClick();
        await(() -> MainActivity.class.getName().equals(nextStarted()));
        assertLoggedOut(token);
        assertTrue(nav.isFinishing());
    }

    @Test
    public void personInfoLogsOutAfterConfirming() throws Exception {
        String token = logIn("1002", "6");
        PersonInfoActivity info = Robolectric.buildActivity(PersonInfoActivity.class).setup().get();
        // An empty avatar file is written first so the test can check that the logout removes it.
        info.openFileOutput("sevalo.jpeg", 0).close();
        info.findViewById(R.id.sevalo_person_loginout).performClick();
        // The first tip asks for confirmation and the second reports success; each is dismissed
        // with know.
        assertEquals(info.getString(R.string.quadanix_out_login), tip());
        know();
        await(() -> tipShows(info.getString(R.string.login_out_success)));
        know();
        assertLoggedOut(token);
        assertFalse("the avatar is dropped", info.getFileStreamPath("sevalo.jpeg").exists());
        assertEquals(MainActivity.class.getName(), nextStarted());
        assertTrue(info.isFinishing());
    }

    @Test
    public void endedTokenGetsGoToLoginTip() throws Exception {
        String token = logIn("1001", "4");
        // The token is ended by posting straight to loginOutTankUser with it in the jsonData form
        // field. The response is closed so the connection is released.
        new OkHttpClient().newCall(new Request.Builder().url(server.apiUrl() + "loginOutTankUser")
                .post(new FormBody.Builder().add("jsonData", "{\"token\":\"" + token + "\"}").build()).build()).execute().close();
        // The index's first request with the ended token triggers the tip below.
        Robolectric.buildActivity(IndexActivity.class).setup();
        await(() -> tipShows("您的账号在其他手机上登录"));
        // Auto-login is already off before the tip's button is tapped.
        assertFalse(prefs().getBoolean("isAutoLogin", true));
        TextView goLogin = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tip_know_btn);
        assertEquals("去登录", goLogin.getText().toString());
        goLogin.performClick();
        assertEquals(MainActivity.class.getName(), nextStarted());
    }

    @Test
    public void logoutPushShowsLoginOutDialog() throws Exception {
        logIn("1001", "4");
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        // Sends the same broadcast the push library delivers: a message with type "0" and its
        // content in the extras, limited to this app's package.
        Intent push = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).setPackage(index.getPackageName())
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":\"0\",\"content\":\"您的账号已被停用\"}");
        index.sendBroadcast(push);
        // The push is handled asynchronously, so the test waits until the login dialog's button
        // exists.
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_login_login_btn) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("您的账号已被停用", ((TextView) dialog.findViewById(R.id.dialog_login_content_tv)).getText().toString());
        dialog.findViewById(R.id.dialog_login_login_btn).performClick();
        assertFalse(prefs().getBoolean("isAutoLogin", true));
        assertEquals(MainActivity.class.getName(), nextStarted());
        // Tapping the button clears auto-login, opens MainActivity and finishes the index.
        assertTrue(index.isFinishing());
    }
}

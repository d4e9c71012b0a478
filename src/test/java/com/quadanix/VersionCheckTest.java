/*
 * Tests the app-update check, the pump-suspend authority and the offline fallback. Before each
 * test, the server's app record is set to offer version 2 with an APK served by the test server
 * itself, and BaseActivity's static isload flag is set by reflection. NavActivity runs the check
 * and saves the result in preferences, and a later MainActivity shows the offer dialog that
 * updateDialog looks up. The download test plays the system download manager's part through
 * Robolectric's shadow. pressSuspend marks the pump as connected, and an after-hook clears that
 * static flag again.
 */
package com.quadanix;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.quadanix.activity.BaseActivity;
import com.quadanix.activity.NavActivity;
import com.quadanix.application.DriverApplication;
import com.quadanix.greendao.OrderDetail;
import com.quadanix.utils.ApkDownLoad;
import com.quadanix.utils.PreferencesUtils;
import com.quadanix.view.DownLoadDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;


import static com.quadanix.LogoutTest.prefs;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VersionCheckTest extends BackendTest {
    /**
     * The live app object from the server's store: a test puts into it, even after setup, to
     * change what the server answers.
     */
    private JSONObject app;

    /** The stand-in offers version 2 of the app; the next screen created checks the version again (once per run). */
    @Before
    public void newerVersion() throws Exception {
        app = server.store.db.getJSONObject("app");
        app.put("versionCode", "2");
        app.put("currentVersion", "2.0");
        // The lines are separated by "|", and the offer dialog shows each one on its own line.
        app.put("cnContent", "修复登录问题|新增版本检查");
        // The URL points at the test server's own port, so the download test can really fetch the
        // file.
        app.put("url", "http://127.0.0.1:" + server.port() + "/files/driver-2.apk");
        // isload is a private static field, so it is made accessible and set with a null target.
        Field isload = BaseActivity.class.getDeclaredField("isload");
        isload.setAccessible(true);
        isload.set(null, true);
        ShadowSettings.setCanDrawOverlays(true); // the driver let the app show over other apps (its floating button)
    }

    @After
    public void pumpUnlinked() {
        // Clears the static connection flag that pressSuspend sets, so it does not carry into
        // other tests.
        DriverApplication.isConnection = false;
    }

    private static Dialog updateDialog() {
        // Returns the first shown dialog that is still showing and has the update confirm button,
        // or null; closed and unrelated dialogs are skipped.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.updata_diglog_determine) != null) {
                return dialog;
            }
        }
        return null;
    }

    /** Presses "suspend" on the screen's pump panel, opened from the floating button. */
    private static void pressSuspend(Activity screen) throws Exception {
        // The pump must count as connected before the floating button opens its panel; the panel
        // is read from the screen's mDialog field.
        DriverApplication.isConnection = true;
        PumpTest.floatButton().performClick();
        ((Dialog) PumpTest.field(screen, "mDialog")).findViewById(R.id.iv_suspend).performClick();
    }

    @Test
    public void newerVersionIsOfferedAndDownloaded() throws Exception {
        // NavActivity runs the check; the wait lasts until version 2 is saved in the preferences.
        Robolectric.buildActivity(NavActivity.class).setup();
        await(() -> prefs().getInt("version_code", 0) == 2);
        // MainActivity is created after that, and it is this screen that shows the offer.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity login = screen.get();
        Dialog offer = updateDialog();
        assertTrue(texts(offer.getWindow().getDecorView()).contains("修复登录问题\n新增版本检查\n"));
        offer.findViewById(R.id.updata_diglog_determine).performClick();
        assertFalse(offer.isShowing());
        assertTrue(DownLoadDialog.getInstance(login, false).isShowing());

        // The system's download manager: fetch the file the request names, then report completion. (Its
        // progress can't be seen here: Robolectric's download cursor answers getInt for the status only.)
        long id = PreferencesUtils.getLong(login, ApkDownLoad.APK_DOWNLOAD_ID);
        ShadowDownloadManager manager = shadowOf((DownloadManager) login.getSystemService(Context.DOWNLOAD_SERVICE));
        ShadowDownloadManager.ShadowRequest request = shadowOf(manager.getRequest(id));
        assertEquals(app.getString("url"), request.getUri().toString());
        byte[] apk;
        // The bytes are fetched over HTTP from the test server and written to the request's
        // destination, standing in for the real download.
        try (InputStream in = new URL(request.getUri().toString()).openStream()) {
            apk = in.readAllBytes();
        }
        Files.write(new File(request.getDestination().getPath()).toPath(), apk);
        // The request is marked successful before the completion broadcast, so the app reads a
        // finished status.
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        login.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // The receiver runs on the main looper, so the looper is idled before the install intent
        // is checked.
        ShadowLooper.idleMainLooper();
        Intent install = shadowOf(login.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer gets a file holding exactly the downloaded bytes.
        assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
        // Pausing and resuming stands for coming back from the installer.
        screen.pause().resume();
        assertNull("back from the installer, the progress dialog is closed", DownLoadDialog.getInstance(login, false));
    }

    @Test
    public void cancelClosesTheScreenOnlyWhenUpdateIsMust() throws Exception {
        // Set before NavActivity runs, so the check saves must_update as "1".
        app.put("mustUpdate", "1");
        Robolectric.buildActivity(NavActivity.class).setup();
        await(() -> "1".equals(prefs().getString("must_update", null)));
        MainActivity must = Robolectric.buildActivity(MainActivity.class).setup().get();
        updateDialog().findViewById(R.id.updata_diglog_cancle).performClick();
        // When the update is a must, cancelling closes the screen.
        assertTrue(must.isFinishing());

        // The preference is switched to optional directly, and the next screen shows the offer
        // again.
        prefs().putString("must_update", "0");
        MainActivity may = Robolectric.buildActivity(MainActivity.class).setup().get();
        updateDialog().findViewById(R.id.updata_diglog_cancle).performClick();
        // When the update is optional, cancel only dismisses the dialog and the screen stays open.
        assertNull(updateDialog());
        assertFalse(may.isFinishing());
    }

    @Test
    public void hookAuthorityFromStandInLetsDriverSuspendThePump() throws Exception {
        logIn("1001", "4");
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        settle();
        pressSuspend(index);
        // Suspending writes an order record with the id "suspend" to the local database.
        OrderDetail sent = DriverApplication.orderDetailDao.loadAll().get(0);
        assertEquals("suspend", sent.getOrderId());
    }

    @Test
    public void serverUnreachable_bmobFallbackFindsNoUpdate_noHookAuthority() throws Exception {
        logIn("1001", "4");
        int port = server.port();
        // The server is down only while IndexActivity starts and settles. It is restarted on the
        // same port in finally, so a failure here still leaves it running.
        server.stop();
        IndexActivity index;
        try {
            index = Robolectric.buildActivity(IndexActivity.class).setup().get();
            settle();
        } finally {
            server.start(port);
        }
        // No version is saved, so no offer dialog appears.
        assertEquals(0, prefs().getInt("version_code", 0));
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(updateDialog());
        pressSuspend(index);
        // Without the authority from the server, suspending gives a refusal tip and stores
        // nothing.
        assertEquals("您没有挂起权限", tip());
        assertTrue(DriverApplication.orderDetailDao.loadAll().isEmpty());
    }
}

package com.quadanix.order;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.quadanix.BackendTest;
import com.quadanix.R;
import com.quadanix.activity.order.OrderDetailsActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;


import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** What the order tests share: a logged-in driver 1001, the order screens and their dialogs. */
public abstract class OrderTestBase extends BackendTest {
    private final List<ActivityController<?>> screens = new ArrayList<>();
    static final String OFFERED = "SO2026121700000000002", OFFERED_14 = "SO2026121700000000003",
            DELIVERING = "SO2026121700000000004", ENTERPRISE = "SO2026121700000000006",
            OTHERS = "SO2026121700000000007", DONE = "SO2026121500000000001";

    @Before
    public void logIn() {
        logIn("1001", "4");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION");
    }

    /** Starts the screen; it is closed after the test, so it answers no later test's events. */
    <T extends Activity> T start(Class<T> type, Intent intent) {
        return track(Robolectric.buildActivity(type, intent).setup()).get();
    }

    <T extends Activity> ActivityController<T> track(ActivityController<T> screen) {
        screens.add(screen);
        return screen;
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> screen : screens) {
            try {
                screen.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already gone
            }
        }
    }

    static JSONObject order(String orderId) {
        return server.store.find("orders", "orderId", orderId);
    }

    /** The detail screen as the list opens it, once the order has loaded. */
    OrderDetailsActivity detail(String orderId, String status) throws Exception {
        OrderDetailsActivity detail = start(OrderDetailsActivity.class, new Intent().putExtra("OrderId", orderId).putExtra("Status", status));
        await(() -> detail.findViewById(R.id.order_detail_root_layout).getVisibility() == View.VISIBLE);
        return detail;
    }

    /** The view of the newest showing dialog that has it (stale screens may show their own). */
    static View inDialog(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) {
                return shown.get(i).findViewById(id);
            }
        }
        return null;
    }

    static void click(int id) {
        inDialog(id).performClick();
    }

    static void later(long millis) {
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    static void fix(double lat, double lon) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos()); // a listener takes a fix once its interval has passed since its last, by this stamp
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).simulateLocation(fix);
    }
}

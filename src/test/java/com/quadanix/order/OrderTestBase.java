package com.quadanix.order;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.baselibrary.utils.SharedUtils;
import com.quadanix.BackendTest;
import com.quadanix.R;
import com.quadanix.activity.order.OrderDetailsActivity;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;


import static org.robolectric.Shadows.shadowOf;

/** What the order tests share: a logged-in driver 1001, the order screens and their dialogs. */
public abstract class OrderTestBase extends BackendTest {
    static final String OFFERED = "SO2026121700000000002", OFFERED_14 = "SO2026121700000000003",
            DELIVERING = "SO2026121700000000004", HANDING = "SO2026121700000000005", ENTERPRISE = "SO2026121700000000006",
            OTHERS = "SO2026121700000000007", DONE = "SO2026121500000000001";

    @Before
    public void logIn() {
        SharedUtils.getInstance(RuntimeEnvironment.getApplication()).putString("token", server.store.newToken("1001"))
                .putString("tankerId", "1001").putString("user_level", "4").putBoolean("isAutoLogin", true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION");
    }

    static JSONObject order(String orderId) {
        return server.store.find("orders", "orderId", orderId);
    }

    /** The detail screen as the list opens it, once the order has loaded. */
    static OrderDetailsActivity detail(String orderId, String status) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailsActivity.class)
                .putExtra("OrderId", orderId).putExtra("Status", status);
        OrderDetailsActivity detail = Robolectric.buildActivity(OrderDetailsActivity.class, intent).setup().get();
        await(() -> detail.findViewById(R.id.order_detail_root_layout).getVisibility() == View.VISIBLE);
        return detail;
    }

    static View inDialog(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? null : dialog.findViewById(id);
    }

    /** Whether the dialog shown last is a tip with this text. */
    static boolean tipShows(String text) {
        View tip = inDialog(R.id.dialog_tip_tip_tv);
        return tip != null && text.equals(((TextView) tip).getText().toString().trim());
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
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).simulateLocation(fix);
    }
}

/*
 * Tests location uploads for driver 1001. Opening the user tab starts UploadLatitudeService; each
 * network fix the test sends is uploaded, and the backend keeps the last position with the car
 * number and a speed value. Turning the toggle off stops the service, after which new fixes add
 * nothing. Location permissions and the network provider are set up before the tab opens, since
 * the service runs with them.
 */
package com.quadanix;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.quadanix.activity.NavActivity;
import com.quadanix.service.UploadLatitudeService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class PositionUploadTest extends BackendTest {
    final Application app = RuntimeEnvironment.getApplication();

    /** The phone's network provider reports a fix; the next one comes 10 s later. */
    void fix(double lat, double lng) {
        // Advances the main looper clock by 10 s before each fix, so consecutive fixes are 10 s
        // apart for the speed worked out from them.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        // The fix is stamped with the current wall and elapsed clocks so it counts as fresh.
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    JSONObject last() {
        return server.store.find("lastPositions", "tankerId", "1001");
    }

    @Test
    public void userTabStartsUploads_standInKeepsTheLastPosition_toggleStopsThem() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.NETWORK_PROVIDER, true); // the phone locates by its network
        logIn("1001", "4");
        NavActivity nav = Robolectric.buildActivity(NavActivity.class).setup().get();
        nav.findViewById(R.id.rb_user).performClick();
        settle(); // the user tab keeps the car number of the driver's centre
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(UploadLatitudeService.class.getName(), started.getComponent().getClassName());
        // The service is built from the intent the tab started and only created here; fixes reach
        // it through the simulated LocationManager.
        ServiceController<UploadLatitudeService> service = Robolectric.buildService(UploadLatitudeService.class, started).create();

        fix(30.5928, 114.3055);
        await(() -> last() != null);
        assertEquals("鄂A12345", last().getString("carNumber"));
        assertEquals("30.5928", last().getString("lat"));
        assertEquals("114.3055", last().getString("lng"));
        // The first fix has no earlier one to measure against, so the speed is 0.0.
        assertEquals("0.0", last().getString("veo"));
        fix(30.5937, 114.3055); // 100 m north in 10 s
        await(() -> "30.5937".equals(last().getString("lat")));
        // 0.0009° of latitude is about 100 m, and 100 × 360 gives 36000; the 200 tolerance allows
        // for the distance not being exactly 100 m.
        assertEquals(36000, Float.parseFloat(last().getString("veo")), 200); // 360 × the metres since the last fix

        nav.findViewById(R.id.rl_updateLanLon).performClick();
        assertEquals("打开经纬度上传", ((TextView) nav.findViewById(R.id.tv_updateLanLon)).getText().toString());
        assertEquals(UploadLatitudeService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // Destroying the service releases its listener; the table is cleared so any row found
        // afterwards can only come from a new upload.
        service.destroy();
        server.store.table("lastPositions").clear();
        fix(30.6, 114.31);
        // Runs whatever tasks the fix posted, so an upload, had one been triggered, would already
        // be in the store.
        ShadowLooper.idleMainLooper();
        assertNull(last());
    }
}

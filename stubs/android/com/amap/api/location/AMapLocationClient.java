// Stand-in for AMap's location SDK client. AMap's positioning needs its cloud, which can't be had,
// so the work goes to Android's LocationManager: the newest last-known fix first, then updates from
// the GPS and/or network provider (per the option's mode) every interval, on the main thread. With
// setNeedAddress the city comes from Android's Geocoder. Fixes and errors reach the listener.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AMapLocationClient {

    static final int TYPE_GPS = 1;
    static final int TYPE_NETWORK = 6;

    private static final int ERROR_NO_PERMISSION = 12;
    private static final int ERROR_NO_PROVIDER = 13;
    private static final int ERROR_MOCK = 15;

    private final Context context;
    private final LocationManager locationManager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<LocationListener> updates = new ArrayList<LocationListener>();
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
        locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    /**
     * Starts locating. Every answer, the first included, comes later on the main thread; an error
     * (no provider, no permission) ends the run.
     */
    public void startLocation() {
        stopLocation();
        started = true;
        List<String> providers = new ArrayList<String>();
        if (option.locationMode == AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
                && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            providers.add(LocationManager.NETWORK_PROVIDER);
        }
        if (providers.isEmpty()) {
            post(new AMapLocation(LocationManager.NETWORK_PROVIDER, ERROR_NO_PROVIDER,
                    "no location provider is enabled"));
            return;
        }
        try {
            Location last = null;
            for (String provider : providers) {
                Location fix = locationManager.getLastKnownLocation(provider);
                if (fix != null && (last == null || fix.getTime() > last.getTime())) {
                    last = fix;
                }
            }
            if (last != null) {
                final Location first = last;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(first);
                    }
                });
                if (option.onceLocation) {
                    return;
                }
            }
            for (String provider : providers) {
                LocationListener update = new LocationListener() {
                    @Override
                    public void onLocationChanged(Location fix) {
                        deliver(fix);
                    }

                    @Override
                    public void onStatusChanged(String provider, int status, Bundle extras) {
                    }

                    @Override
                    public void onProviderEnabled(String provider) {
                    }

                    @Override
                    public void onProviderDisabled(String provider) {
                    }
                };
                locationManager.requestLocationUpdates(provider, option.interval, 0, update, Looper.getMainLooper());
                updates.add(update);
            }
        } catch (SecurityException e) {
            removeUpdates();
            post(new AMapLocation(LocationManager.NETWORK_PROVIDER, ERROR_NO_PERMISSION,
                    "no location permission: " + e.getMessage()));
        }
    }

    public void stopLocation() {
        removeUpdates();
        started = false;
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private void removeUpdates() {
        for (LocationListener update : updates) {
            locationManager.removeUpdates(update);
        }
        updates.clear();
    }

    @SuppressWarnings("deprecation")
    private void deliver(Location fix) {
        if (!started || listener == null) {
            return;
        }
        if (option.onceLocation) {
            stopLocation();
        }
        if (!option.mockEnable && fix.isFromMockProvider()) {
            listener.onLocationChanged(new AMapLocation(fix.getProvider(), ERROR_MOCK, "mock location refused"));
            return;
        }
        AMapLocation location = new AMapLocation(fix);
        // Only two fix types are reported here, GPS or 6 for any other provider, whereas AMap's
        // SDK also reports other fix types such as Wi-Fi and cached fixes.
        location.setLocationType(LocationManager.GPS_PROVIDER.equals(fix.getProvider()) ? TYPE_GPS : TYPE_NETWORK);
        if (option.needAddress) {
            location.setCity(cityAt(fix.getLatitude(), fix.getLongitude()));
        }
        listener.onLocationChanged(location);
    }

    private void post(final AMapLocation error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (started && listener != null) {
                    stopLocation();
                    listener.onLocationChanged(error);
                }
            }
        });
    }

    @SuppressWarnings("deprecation")
    private String cityAt(double latitude, double longitude) {
        try {
            List<Address> addresses = new Geocoder(context).getFromLocation(latitude, longitude, 1);
            if (addresses != null && !addresses.isEmpty() && addresses.get(0).getLocality() != null) {
                return addresses.get(0).getLocality();
            }
        } catch (IOException e) {
            // no geocoder answer: the fix goes out without its city
        }
        return "";
    }
}

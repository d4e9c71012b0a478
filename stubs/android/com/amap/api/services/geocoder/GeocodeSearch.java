// Stand-in for AMap's search SDK (geocoding). AMap's search needs its cloud, which can't be had, so
// the work goes to Android's Geocoder: the address at a point (getFromLocationAsyn) and the places
// for a name (getFromLocationNameAsyn). Answers reach the listener on the main thread with code 1000
// on success; when the Geocoder fails the result is null and the code is 1900.
package com.amap.api.services.geocoder;

import android.annotation.TargetApi;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GeocodeSearch {

    /** Points in AMap's own (GCJ-02) coordinates. */
    public static final String AMAP = "autonavi";
    /** Points in GPS (WGS-84) coordinates. */
    public static final String GPS = "gps";

    public interface OnGeocodeSearchListener {

        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private static final String TAG = "GeocodeSearch";
    private static final int CODE_SUCCESS = 1000;
    private static final int CODE_FAILED = 1900;
    private static final int MAX_RESULTS = 10;

    private final Geocoder geocoder;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
        geocoder = new Geocoder(context.getApplicationContext());
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    /**
     * The address nearest the query's point. No address there gives a result whose parts are all "".
     */
    @SuppressWarnings("deprecation")
    public void getFromLocationAsyn(RegeocodeQuery query) {
        RegeocodeResult result = null;
        int code = CODE_SUCCESS;
        try {
            List<Address> addresses = geocoder.getFromLocation(query.getPoint().getLatitude(),
                    query.getPoint().getLongitude(), 1);
            Address address = addresses == null || addresses.isEmpty() ? new Address(null) : addresses.get(0);
            result = new RegeocodeResult(new RegeocodeAddress(address));
        } catch (IOException e) {
            Log.w(TAG, "reverse geocode failed: " + e.getMessage());
            code = CODE_FAILED;
        }
        final RegeocodeResult answer = result;
        final int rCode = code;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onRegeocodeSearched(answer, rCode);
            }
        });
    }

    /**
     * The places the query's name stands for, looked up within its city when it has one.
     */
    public void getFromLocationNameAsyn(final GeocodeQuery query) {
        String city = query.getCity();
        String name = city == null || query.getLocationName().startsWith(city)
                ? query.getLocationName() : city + query.getLocationName();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            findByName33(name);
            return;
        }
        try {
            answerGeocode(addressesOf(geocoder.getFromLocationName(name, MAX_RESULTS)), CODE_SUCCESS);
        } catch (IOException e) {
            Log.w(TAG, "geocode failed: " + e.getMessage());
            answerGeocode(null, CODE_FAILED);
        }
    }

    @TargetApi(Build.VERSION_CODES.TIRAMISU)
    private void findByName33(String name) {
        geocoder.getFromLocationName(name, MAX_RESULTS, new Geocoder.GeocodeListener() {
            @Override
            public void onGeocode(List<Address> addresses) {
                answerGeocode(addressesOf(addresses), CODE_SUCCESS);
            }

            @Override
            public void onError(String errorMessage) {
                Log.w(TAG, "geocode failed: " + errorMessage);
                answerGeocode(null, CODE_FAILED);
            }
        });
    }

    private static List<GeocodeAddress> addressesOf(List<Address> addresses) {
        List<GeocodeAddress> found = new ArrayList<GeocodeAddress>();
        if (addresses != null) {
            for (Address address : addresses) {
                if (address.hasLatitude() && address.hasLongitude()) {
                    found.add(new GeocodeAddress(address));
                }
            }
        }
        return found;
    }

    private void answerGeocode(List<GeocodeAddress> found, final int rCode) {
        final GeocodeResult result = found == null ? null : new GeocodeResult(found);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onGeocodeSearched(result, rCode);
            }
        });
    }
}

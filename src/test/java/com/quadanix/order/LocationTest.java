/*
 * Tests the map screen for choosing an address and the search screen it opens. geocoderKnows
 * reaches by reflection into the screen's geocoderSearch, then into the platform Geocoder inside
 * GeocodeSearch, and sets the Robolectric shadow's answer so lookups return one chosen Address.
 * The tests build the activity with create(), install that answer, and only then run start,
 * postCreate, resume and visible, so the first lookup already gets it. Results flow back with code
 * 6 from search to map and code 5 from the map with a LocationBean under "address".
 */
package com.quadanix.order;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.geocoder.GeocodeSearch;
import com.quadanix.R;
import com.quadanix.activity.order.LocationActivity;
import com.quadanix.activity.order.SearchActivity;
import com.quadanix.model.LocationBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowGeocoder;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LocationTest extends OrderTestBase {
    /** What the device's geocoder answers to the screen's searches from now on. */
    private static void geocoderKnows(Object screen, String place, String road, double lat, double lon) throws Exception {
        // Both fields are private, hence setAccessible; getDeclaredField throws if a name does not
        // match the class exactly.
        Field search = screen.getClass().getDeclaredField("geocoderSearch");
        search.setAccessible(true);
        Field geocoder = GeocodeSearch.class.getDeclaredField("geocoder");
        geocoder.setAccessible(true);
        Address address = new Address(Locale.CHINA);
        address.setAdminArea("湖北省");
        address.setLocality("武汉市");
        address.setSubLocality("洪山区");
        address.setFeatureName(place);
        address.setThoroughfare(road);
        // The label is built from these parts, for example the feature name followed by "1号".
        address.setSubThoroughfare("1号");
        address.setLatitude(lat);
        address.setLongitude(lon);
        ((ShadowGeocoder) Shadow.extract((Geocoder) geocoder.get(search.get(screen)))).setFromLocation(Arrays.asList(address));
    }

    @Test
    public void positionAndAddress_poiSearch_commitReturnsTheLocation() throws Exception {
        // Only create() runs here, so the geocoder answer is installed before the screen starts.
        ActivityController<LocationActivity> screen = track(Robolectric.buildActivity(LocationActivity.class).create());
        LocationActivity map = screen.get();
        TextView label = (TextView) map.findViewById(R.id.sevalo_poi_address_poi);
        geocoderKnows(map, "华中科技大学", "珞喻路", 30.51, 114.41);
        screen.start().postCreate(null).resume().visible();
        fix(30.51, 114.41);
        // The fix is reverse-geocoded into the place name plus "1号".
        await(() -> label.getText().toString().equals("华中科技大学1号"));

        label.performClick();
        Intent ask = shadowOf(map).getNextStartedActivity();
        // The search request carries the city taken from the geocoded locality.
        assertEquals("武汉市", ask.getStringExtra("city"));
        SearchActivity search = start(SearchActivity.class, ask);
        geocoderKnows(search, "光谷广场", "", 30.50, 114.40);
        ((EditText) search.findViewById(R.id.sevalo_location_search_et)).setText("光谷");
        search.findViewById(R.id.sevalo_location_search_btn).performClick();
        ListView found = (ListView) search.findViewById(R.id.sevalo_location_search_lv);
        // One configured Address gives one search result.
        await(() -> found.getAdapter().getCount() == 1);
        found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
        // Picking a result finishes the search with code 6.
        assertEquals(6, shadowOf(search).getResultCode());

        // The map's geocoder answer is switched to the searched place before the result arrives.
        geocoderKnows(map, "光谷广场", "", 30.50, 114.40);
        shadowOf(map).receiveResult(ask, 6, shadowOf(search).getResultIntent());
        // The label shows the picked place name alone, without "1号".
        assertEquals("光谷广场", label.getText().toString());
        later(2000);
        await(() -> true);
        map.findViewById(R.id.quadanix_commit_address).performClick();
        // Commit ends the map with result code 5.
        assertEquals(5, shadowOf(map).getResultCode());
        LocationBean picked = (LocationBean) shadowOf(map).getResultIntent().getSerializableExtra("address");
        // The parts come from the admin area, locality, sub-locality, and the feature name plus
        // "1号".
        assertEquals("湖北省 武汉市 洪山区 光谷广场1号", picked.province + " " + picked.city + " " + picked.area + " " + picked.Address);
        assertEquals(30.50, picked.latitude, 1e-3);
        assertEquals(114.40, picked.longitude, 1e-3);
    }

    /**
     * With both location providers off no fix arrives, and the map stays where it started.
     */
    @Test
    public void noFixLeavesTheMapWhereItIs_aFailedOrRoadlessGeocodeIsNoCrash() throws Exception {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        ActivityController<LocationActivity> screen = track(Robolectric.buildActivity(LocationActivity.class).create());
        LocationActivity map = screen.get();
        TextView label = (TextView) map.findViewById(R.id.sevalo_poi_address_poi);
        geocoderKnows(map, "", "", 30.51, 114.41);
        screen.start().postCreate(null).resume().visible();
        later(2000);
        // With empty feature name and road the label falls back to the sub-locality followed by
        // "1号".
        await(() -> label.getText().toString().equals("洪山区1号"));
        map.findViewById(R.id.sevalo_comeback_address).performClick();
        later(2000);
        // What the search SDK answers when its geocoder fails.
        map.onRegeocodeSearched(null, 1900);
        // After the return-to-position button, a failed lookup leaves the label unchanged.
        assertEquals("洪山区1号", label.getText().toString());

        map.findViewById(R.id.quadanix_commit_address).performClick();
        LocationBean picked = (LocationBean) shadowOf(map).getResultIntent().getSerializableExtra("address");
        assertEquals("洪山区1号", picked.Address);
        // Coordinates whose absolute values sum above 1 show the map was not left at 0,0.
        assertTrue(picked.latitude + "," + picked.longitude, Math.abs(picked.latitude) + Math.abs(picked.longitude) > 1);
    }
}

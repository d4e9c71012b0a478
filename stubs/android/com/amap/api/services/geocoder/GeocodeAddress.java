// Stand-in for AMap's search SDK: one place found for a name, read from an android.location.Address.
package com.amap.api.services.geocoder;

import android.location.Address;

import com.amap.api.services.core.LatLonPoint;

/**
 * Only point, address, city and district here; AMap's also gives province, adcode and more.
 */
public class GeocodeAddress {

    private final LatLonPoint latLonPoint;
    private final String formatAddress;
    private final String city;
    private final String district;

    GeocodeAddress(Address address) {
        latLonPoint = new LatLonPoint(address.getLatitude(), address.getLongitude());
        StringBuilder lines = new StringBuilder();
        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
            lines.append(address.getAddressLine(i));
        }
        formatAddress = lines.length() > 0 ? lines.toString() : (address.getFeatureName() == null ? "" : address.getFeatureName());
        city = address.getLocality() == null ? "" : address.getLocality();
        district = address.getSubLocality() == null ? "" : address.getSubLocality();
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }

    /** The whole address as one line. */
    public String getFormatAddress() {
        return formatAddress;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }
}

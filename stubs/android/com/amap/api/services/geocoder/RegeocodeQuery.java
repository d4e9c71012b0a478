// Stand-in for AMap's search SDK: "which address is at this point".
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {

    private final LatLonPoint point;

    /**
     * radius (metres) and latLonType (GeocodeSearch.AMAP or GPS) are AMap's search settings; Android's
     * Geocoder, which answers here, takes neither and returns the address nearest the point.
     */
    public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
        this.point = point;
    }

    public LatLonPoint getPoint() {
        return point;
    }
}

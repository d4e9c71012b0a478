// Stand-in for AMap's location SDK: one fix from AMapLocationClient. It is an android.location.Location
// (what the 2D map's LocationSource listener takes) plus AMap's error code, fix type and city.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    private int errorCode;
    private String errorInfo = "success";
    private int locationType;
    private String city = "";

    AMapLocation(Location fix) {
        super(fix);
    }

    AMapLocation(String provider, int errorCode, String errorInfo) {
        super(provider);
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    /** 0 for a fix; otherwise getErrorInfo says why there is none. */
    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    /** Where the fix came from: AMapLocationClient.TYPE_GPS or TYPE_NETWORK. */
    public int getLocationType() {
        return locationType;
    }

    void setLocationType(int locationType) {
        this.locationType = locationType;
    }

    /** The city at the fix ("" when the option asked for no address or none was found). */
    public String getCity() {
        return city;
    }

    void setCity(String city) {
        this.city = city;
    }
}

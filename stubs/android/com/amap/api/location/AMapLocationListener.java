// Stand-in for AMap's location SDK: gets each fix (or error) the client produces.
package com.amap.api.location;

public interface AMapLocationListener {

    void onLocationChanged(AMapLocation location);
}

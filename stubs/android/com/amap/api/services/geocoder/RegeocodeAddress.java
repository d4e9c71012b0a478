// Stand-in for AMap's search SDK: the address at a point, read from an android.location.Address.
// Parts the address lacks are "" (the road list is then empty), as in AMap's answers.
package com.amap.api.services.geocoder;

import android.location.Address;

import java.util.ArrayList;
import java.util.List;

public class RegeocodeAddress {

    private final String province;
    private final String city;
    private final String district;
    private final String neighborhood;
    private final String building;
    private final StreetNumber streetNumber;
    private final List<RegeocodeRoad> roads = new ArrayList<RegeocodeRoad>();

    RegeocodeAddress(Address address) {
        province = text(address.getAdminArea());
        city = text(address.getLocality());
        district = text(address.getSubLocality());
        building = text(address.getPremises());
        streetNumber = new StreetNumber(text(address.getSubThoroughfare()));
        String road = address.getThoroughfare();
        if (road != null && road.length() > 0) {
            roads.add(new RegeocodeRoad(road));
        }
        // The feature name is the place's own name unless it only repeats the road or number.
        String feature = text(address.getFeatureName());
        if (feature.equals(text(road)) || feature.equals(streetNumber.getNumber())) {
            feature = "";
        }
        neighborhood = feature;
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getNeighborhood() {
        return neighborhood;
    }

    public String getBuilding() {
        return building;
    }

    public StreetNumber getStreetNumber() {
        return streetNumber;
    }

    public List<RegeocodeRoad> getRoads() {
        return roads;
    }
}

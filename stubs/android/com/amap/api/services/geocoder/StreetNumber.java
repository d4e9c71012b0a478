// Stand-in for AMap's search SDK: the street number part of an address.
package com.amap.api.services.geocoder;

public class StreetNumber {

    private final String number;

    StreetNumber(String number) {
        this.number = number;
    }

    public String getNumber() {
        return number;
    }
}

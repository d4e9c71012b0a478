/*
 * Car list response: items.list holds CarEntity rows with carId, number, maxlitre, oilUnit,
 * mileage, addoil, endMileage and oilType, all strings. The outer and CarEntity toString methods
 * print every field of their class.
 */
package com.quadanix.model;

import java.util.List;

public class EnterprisePullBean {

    public String result;
    public String errMsg;
    public String errorCode;
    public Item items;

    @Override
    public String toString() {
        // Item has no toString of its own, so items prints here as the default Object text, not as
        // the car list.
        return "EnterprisePullBean [result=" + result + ", errMsg=" + errMsg + ", errorCode=" + errorCode + ", items="
                + items + "]";
    }

    public class Item {
        public List<CarEntity> list;

        public class CarEntity {
            public String carId;
            public String number;
            public String maxlitre;
            public String oilUnit;
            public String mileage;
            public String addoil;
            public String endMileage;
            public String oilType;

            @Override
            public String toString() {
                return "CarEntity [carId=" + carId + ", number=" + number + ", maxlitre=" + maxlitre + ", oilUnit="
                        + oilUnit + ", mileage=" + mileage + ", addoil=" + addoil + ", endMileage=" + endMileage
                        + ", oilType=" + oilType + "]";
            }

        }
    }
}

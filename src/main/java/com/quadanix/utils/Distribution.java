/*
 * Computes the great-circle distance in kilometres between two points, using the haversine formula
 * on a sphere of radius 6378.137 km.
 */
package com.quadanix.utils;

/**
 * 两个经纬度之间的距离
 */
public class Distribution {

	private static final double EARTH_RADIUS = 6378.137;

	/**
	 * 球面距离，单位千米
	 */
	public double getDistance(double lon1, double lon2, double lat1, double lat2) {
		// The arguments come in the order lon1, lon2, lat1, lat2. Two points one degree of
		// latitude apart on the same meridian give about 111.32 km.
		double radLat1 = Math.toRadians(lat1);
		double radLat2 = Math.toRadians(lat2);
		double a = radLat1 - radLat2;
		double b = Math.toRadians(lon1) - Math.toRadians(lon2);
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
		return s * EARTH_RADIUS;
	}
}

package com.evdelin.util;

/**
 * The distance between two places on the earth.
 */
public class DistanceUtil {

	/**
	 * Mean earth radius in metres; the result is in metres as well.
	 */
	private static final double EARTH_RADIUS = 6371000;

	/**
	 * The great-circle distance in metres between two points given in degrees, longitude first.
	 */
	public static double getDistance(double lng1, double lat1, double lng2, double lat2) {
		double radLat1 = Math.toRadians(lat1);
		double radLat2 = Math.toRadians(lat2);
		double dLat = radLat2 - radLat1;
		double dLng = Math.toRadians(lng2 - lng1);
		// h is the haversine of the central angle. One degree of latitude apart gives about
		// 111,195 m.
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(radLat1) * Math.cos(radLat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(h));
	}
}

// Stand-in for the old AMap location API (com.amap.api.location), a device location service, written from the app's calls.
package com.amap.api.location;

import android.location.Location;

/**
 * A fix from the device, with the error state the old API reports beside it (0: a valid fix).
 */
public class AMapLocation extends Location {

	private final LocationError error;

	public AMapLocation(Location location) {
		super(location);
		// The error code here is always 0, unlike AMap, which reports failed fixes.
		this.error = new LocationError(0);
	}

	public LocationError getAMapException() {
		return error;
	}

	public static class LocationError {
		private final int errorCode;

		LocationError(int errorCode) {
			this.errorCode = errorCode;
		}

		public int getErrorCode() {
			return errorCode;
		}
	}
}

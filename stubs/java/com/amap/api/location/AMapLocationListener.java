// Stand-in for the old AMap location API (com.amap.api.location), a device location service, written from the app's calls.
package com.amap.api.location;

import android.location.LocationListener;

/**
 * A LocationListener that also hears fixes as AMapLocations.
 */
public interface AMapLocationListener extends LocationListener {

	void onLocationChanged(AMapLocation location);
}

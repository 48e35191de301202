// Stand-in for the old AMap location API (com.amap.api.location), a device location service, written from the app's calls.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hands location requests on to Android's LocationManager and each fix back as an AMapLocation,
 * on the main thread. "lbs" listens to the network provider, and to GPS once setGpsEnable(true).
 */
public class LocationManagerProxy {

	private final LocationManager locationManager;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final Map<AMapLocationListener, LocationListener> listeners = new HashMap<AMapLocationListener, LocationListener>();
	private boolean gpsEnable;

	private LocationManagerProxy(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context.getApplicationContext());
	}

	public void setGpsEnable(boolean enable) {
		gpsEnable = enable;
	}

	public void requestLocationUpdates(String provider, long minTime, float minDistance, final AMapLocationListener listener) {
		removeUpdates(listener);
		List<String> providers = new ArrayList<String>();
		// "lbs" is served by Android's network provider here. AMap computes such fixes itself.
		if ("lbs".equals(provider)) {
			providers.add(LocationManager.NETWORK_PROVIDER);
			if (gpsEnable) {
				providers.add(LocationManager.GPS_PROVIDER);
			}
		} else {
			providers.add(provider);
		}
		final LocationListener forward = new LocationListener() {
			public void onLocationChanged(Location location) {
				listener.onLocationChanged(new AMapLocation(location));
			}

			public void onStatusChanged(String provider, int status, Bundle extras) {
				listener.onStatusChanged(provider, status, extras);
			}

			public void onProviderEnabled(String provider) {
				listener.onProviderEnabled(provider);
			}

			public void onProviderDisabled(String provider) {
				listener.onProviderDisabled(provider);
			}
		};
		listeners.put(listener, forward);
		Location last = null;
		for (String name : providers) {
			if (!locationManager.getAllProviders().contains(name)) {
				continue;
			}
			try {
				locationManager.requestLocationUpdates(name, minTime, minDistance, forward, Looper.getMainLooper());
				Location known = locationManager.getLastKnownLocation(name);
				if (known != null && (last == null || known.getTime() > last.getTime())) {
					last = known;
				}
			} catch (SecurityException e) {
				// a provider the app may not use is left out
			}
		}
		// the newest place the device already knows is heard first, as a first fix
		if (last != null) {
			final Location first = last;
			mainHandler.post(new Runnable() {
				public void run() {
					if (listeners.get(listener) == forward) {
						forward.onLocationChanged(first);
					}
				}
			});
		}
	}

	public void removeUpdates(AMapLocationListener listener) {
		LocationListener forward = listeners.remove(listener);
		if (forward != null) {
			locationManager.removeUpdates(forward);
		}
	}

	public void destory() {
		for (LocationListener forward : listeners.values()) {
			locationManager.removeUpdates(forward);
		}
		listeners.clear();
	}
}

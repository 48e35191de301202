package com.evdelin.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.maps2d.MapView;

/**
 * A fragment whose layout holds a map. Subclasses hand the map onCreate, onResume,
 * onSaveInstanceState and onDestroy themselves; this class hands it onPause and onLowMemory.
 */
public class MyMapFragment extends BaseFragment {

	private MapView mapView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// Null when the layout holds no MapView; onPause and onLowMemory then skip it.
		mapView = findMapView(view);
		return view;
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mapView != null) {
			mapView.onPause();
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		if (mapView != null) {
			mapView.onLowMemory();
		}
	}

	/**
	 * Depth-first in child order; the first MapView wins, so a second map in the layout gets no
	 * calls from here.
	 */
	private static MapView findMapView(View view) {
		if (view instanceof MapView) {
			return (MapView) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				MapView mapView = findMapView(group.getChildAt(i));
				if (mapView != null) {
					return mapView;
				}
			}
		}
		return null;
	}
}

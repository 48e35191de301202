package com.evdelin.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.asiainfo.ech.base.ioc.ViewUtils;
import com.asiainfo.ech.base.ioc.annotation.ContentView;

/**
 * Inflates the subclass's @ContentView layout and injects its views and events, so a subclass
 * can use its fields right after super.onCreateView.
 */
public class BaseFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Read from the runtime class, so the subclass's own @ContentView is used.
		ContentView contentView = getClass().getAnnotation(ContentView.class);
		if (contentView == null) {
			// Without @ContentView nothing is inflated or injected.
			return super.onCreateView(inflater, container, savedInstanceState);
		}
		// attachToRoot is false because the fragment manager adds the view to the container
		// itself.
		View view = inflater.inflate(contentView.value(), container, false);
		ViewUtils.inject(this, view);
		return view;
	}
}

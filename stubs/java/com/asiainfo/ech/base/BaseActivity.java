// Stand-in for the in-house framework's (com.asiainfo.ech.base) activity base, written from the app's calls.
package com.asiainfo.ech.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.asiainfo.ech.base.ioc.ViewUtils;

/**
 * A support FragmentActivity that injects its subclass (content view, views, events) in onCreate,
 * so the subclass can use its fields right after super.onCreate.
 */
public class BaseActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
	}
}

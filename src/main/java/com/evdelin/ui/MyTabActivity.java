/*
 * A TabActivity that runs ViewUtils.inject on itself right after super.onCreate.
 */
package com.evdelin.ui;

import android.app.TabActivity;
import android.os.Bundle;

import com.asiainfo.ech.base.ioc.ViewUtils;

public class MyTabActivity extends TabActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
	}
}

package com.evdelin;

import android.content.Intent;
import android.os.Build;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * The host as Android runs an app that targets SDK 19: a service may be bound by its action,
 * since only apps targeting Lollipop or later must name the service.
 */
@Implements(className = "android.app.ContextImpl")
public class HostContextImpl extends ShadowContextImpl {

	@Override
	protected void validateServiceIntent(Intent service) {
		// Below Lollipop the check is skipped, so an action-only service intent binds as on a
		// device.
		if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
			super.validateServiceIntent(service);
		}
	}
}

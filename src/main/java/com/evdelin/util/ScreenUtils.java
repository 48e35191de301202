package com.evdelin.util;

import android.content.Context;

/**
 * Screen sizes in pixels.
 */
public class ScreenUtils {

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * The height of the status bar, or 0 when the system does not name one.
	 */
	public static int getStatusHeight(Context context) {
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// getIdentifier returns 0 when no such resource exists, hence the check.
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}

	public static int dip2px(Context context, float dpValue) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 1.5 is 4.5,
		// giving 5.
		return (int) (dpValue * density + 0.5f);
	}
}

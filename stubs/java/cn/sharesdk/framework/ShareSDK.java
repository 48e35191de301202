// Stand-in for ShareSDK's (cn.sharesdk.framework) entry point, a social sharing service, written from the app's calls.
package cn.sharesdk.framework;

import android.content.Context;

/**
 * Hands out the platforms that shares go to; nothing leaves the device.
 */
public class ShareSDK {

	private static Context context;

	public static void initSDK(Context context) {
		ShareSDK.context = context.getApplicationContext();
	}

	/**
	 * The platform of that name (e.g. "SinaWeibo", "Wechat").
	 */
	public static Platform getPlatform(String name) {
		return new Platform(name);
	}
}

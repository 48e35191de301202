// Stand-in for the in-house framework's (com.asiainfo.ech.base) request queue factory, written from the app's calls.
package com.asiainfo.ech.base.http;

import android.content.Context;

public class RequestHelper {

	public static RequestQueue newRequestQueue(Context context) {
		return new RequestQueue();
	}
}

/*
 * Reads the installed versionName and posts it to the version endpoint, reporting through the
 * handler with messages 1 and 2. The response is filled by parseResults on a reply or marked
 * failed on a network error, and isGettingData is cleared in both cases before message 2.
 */
package com.evdelin.dao;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.asiainfo.ech.base.http.Response;
import com.asiainfo.ech.base.http.exception.VolleyError;
import com.evdelin.R;
import com.evdelin.request.MyJsonRequest;
import com.evdelin.response.set.VersionResponse;
import com.evdelin.ui.BaseApplication;
import com.evdelin.util.UiMessages;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Asks the server whether the app's version is the newest one.
 */
public class VersionDao {

	/**
	 * Sends the app's versionName; the reply's version_model says 1 up to date, 2 older, 3 older
	 * than the oldest still served.
	 */
	public void checkVersion(Context context, final Handler handler, final VersionResponse response) {
		// message 1: loading started, message 2: loading finished
		handler.sendEmptyMessage(UiMessages.GET_DATA_BEGIN);
		HashMap<String, String> jsonParam = new HashMap<String, String>();
		// If the package lookup fails, an empty version string is sent rather than the check
		// stopping before the request.
		jsonParam.put("version", getVersionName(context));

		response.isGettingData = true;

		MyJsonRequest request = new MyJsonRequest(1, context.getString(R.string.http_url) + "AppVersion", jsonParam, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject responseData) {
				response.isGettingData = false;
				response.parseResults(responseData);
				handler.sendEmptyMessage(UiMessages.GET_DATA_END);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError e) {
				// Cleared before message 2 on failure too, so the flag never stays set after an
				// error.
				response.isGettingData = false;
				response.setIS_SUCCESS(false);
				response.setRETUEN_MSG(e.getMessage());
				handler.sendEmptyMessage(UiMessages.GET_DATA_END);
			}
		});

		BaseApplication.requestQueue.add(request);
	}

	/**
	 * Looks up this app's own package with no flags; only versionName is used.
	 */
	private String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Reached only if the app's own package isn't found; the empty string keeps the
			// request going.
			return "";
		}
	}
}

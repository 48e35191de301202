/*
 * Runs one place search against the AppSearchDest endpoint. It sends start and end messages to the
 * screen's Handler and parses the results into the given DestinationResponse, which also carries
 * the search key in.
 */
package com.evdelin.dao;

import android.content.Context;
import android.os.Handler;

import com.asiainfo.ech.base.http.Response;
import com.asiainfo.ech.base.http.exception.VolleyError;
import com.evdelin.R;
import com.evdelin.request.MyJsonRequest;
import com.evdelin.response.destination.DestinationResponse;
import com.evdelin.ui.BaseApplication;
import com.evdelin.util.UiMessages;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Searches the places whose names contain the response's search_key.
 */
public class DestinationSearchDao {

	public void searchDestination(Context context, final Handler handler, final DestinationResponse response) {
		// message 1: loading started, message 2: loading finished
		handler.sendEmptyMessage(UiMessages.GET_DATA_BEGIN);
		HashMap<String, String> jsonParam = new HashMap<String, String>();
		// The key is read from the response, so the screen sets search_key before calling.
		jsonParam.put("key", response.search_key);

		// The screen sends no other search while this is set.
		response.isGettingData = true;

		MyJsonRequest request = new MyJsonRequest(1, context.getString(R.string.http_url) + "AppSearchDest", jsonParam, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject responseData) {
				response.isGettingData = false;
				response.parseResults(responseData);
				handler.sendEmptyMessage(UiMessages.GET_DATA_END);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError e) {
				// The flag is cleared on failure as well, so a failed search does not block the
				// next one.
				response.isGettingData = false;
				response.setIS_SUCCESS(false);
				response.setRETUEN_MSG(e.getMessage());
				handler.sendEmptyMessage(UiMessages.GET_DATA_END);
			}
		});

		BaseApplication.requestQueue.add(request);
	}
}

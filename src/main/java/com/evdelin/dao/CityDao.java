/*
 * Requests one page of cities for a country and sort order from AppMoreCity. The page index and
 * size come from the response object's pageNo and pageNum, so the caller sets them before calling.
 * The isGettingData flag on the response is true while the request is outstanding. It is cleared
 * in both callbacks before GET_DATA_END reaches the handler.
 */
package com.evdelin.dao;

import android.content.Context;
import android.os.Handler;

import com.asiainfo.ech.base.http.Response;
import com.asiainfo.ech.base.http.exception.VolleyError;
import com.evdelin.R;
import com.evdelin.request.MyJsonRequest;
import com.evdelin.response.city.CityListResponse;
import com.evdelin.ui.BaseApplication;
import com.evdelin.util.UiMessages;

import java.util.HashMap;

import org.json.JSONObject;

public class CityDao {

	public void getCityList(Context context, final Handler handler, String sort_type, String country_id, final CityListResponse response) {
		// message 1: loading started, message 2: loading finished
		handler.sendEmptyMessage(UiMessages.GET_DATA_BEGIN);
		HashMap<String, String> jsonParam = new HashMap<String, String>();
		jsonParam.put("sort_type", sort_type);
		jsonParam.put("country_id", String.valueOf(country_id));
		jsonParam.put("index", String.valueOf(response.pageNo));
		jsonParam.put("count", String.valueOf(response.pageNum));

		// Set before the request is queued, so a check of the flag made right after this call
		// already sees a load in progress.
		response.isGettingData = true;
		
		MyJsonRequest request = new MyJsonRequest(1, context.getString(R.string.http_url) + "AppMoreCity", jsonParam, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject responseData) {
				
				// Cleared before parsing and before the end message, so the handler never sees
				// GET_DATA_END while the flag is still true.
				response.isGettingData = false;
				response.parseResults(responseData);
				
				handler.sendEmptyMessage(UiMessages.GET_DATA_END);

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError e) {
				// The error path clears the same flag. Without this, a failed page would leave the
				// response looking busy for good.
				response.isGettingData = false;
				response.setIS_SUCCESS(false);
				response.setRETUEN_MSG(e.getMessage());
				handler.sendEmptyMessage(UiMessages.GET_DATA_END);

			}
		});

		BaseApplication.requestQueue.add(request);
	}

}

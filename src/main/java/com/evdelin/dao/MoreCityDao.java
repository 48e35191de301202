/*
 * Posts an empty parameter map to the country endpoint and fills the response from the reply, or
 * marks it failed with the error's message. Either way the handler then gets the country finish
 * message, which keeps this load apart from the city list's messages.
 */
package com.evdelin.dao;

import android.content.Context;
import android.os.Handler;

import com.asiainfo.ech.base.http.Response;
import com.asiainfo.ech.base.http.exception.VolleyError;
import com.evdelin.R;
import com.evdelin.request.MyJsonRequest;
import com.evdelin.response.city.EuropeCountryResponse;
import com.evdelin.ui.BaseApplication;
import com.evdelin.util.UiMessages;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Loads the countries that filter the more-cities list.
 */
public class MoreCityDao {

	/**
	 * Messages 5 and 6, since the same handler takes 1 and 2 from the city list.
	 */
	public void getEuropeCountry(Context context, final Handler handler, final EuropeCountryResponse response) {
		// message 5: loading started, message 6: loading finished
		handler.sendEmptyMessage(UiMessages.GET_COUNTRY_DATA_BEGIN);

		// The request carries no parameters.
		MyJsonRequest request = new MyJsonRequest(1, context.getString(R.string.http_url) + "AppEuropeCountry", new HashMap<String, String>(), new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject responseData) {
				response.parseResults(responseData);
				handler.sendEmptyMessage(UiMessages.GET_COUNTRY_DATA_END);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError e) {
				// Failure is recorded before message 6 so the handler sees the failed state and
				// its text when it reacts.
				response.setIS_SUCCESS(false);
				response.setRETUEN_MSG(e.getMessage());
				handler.sendEmptyMessage(UiMessages.GET_COUNTRY_DATA_END);
			}
		});

		// Returns at once; the result reaches the screen only through message 6.
		BaseApplication.requestQueue.add(request);
	}
}

package com.evdelin.dao;

import android.content.Context;
import android.os.Handler;

import com.asiainfo.ech.base.http.Response;
import com.asiainfo.ech.base.http.exception.VolleyError;
import com.evdelin.R;
import com.evdelin.request.MyJsonRequest;
import com.evdelin.response.HomeRespose;
import com.evdelin.ui.BaseApplication;
import com.evdelin.util.UiMessages;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Loads the home page: the banners, the recommendation and the hotel and insurance links.
 */
public class HomeFragmentDao {

	public void getHomeInfo(Context context, final Handler handler, final HomeRespose respose) {
		// message 1: loading started, message 2: loading finished
		handler.sendEmptyMessage(UiMessages.GET_DATA_BEGIN);
		// Set while the request runs, so a pull to refresh meanwhile starts no second one.
		respose.isGetting = true;

		MyJsonRequest request = new MyJsonRequest(1, context.getString(R.string.http_url) + "AppHomeInfo", new HashMap<String, String>(), new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject responseData) {
				// isGetting is cleared only after parsing, so it still reads true while the reply
				// is parsed.
				respose.parseResults(responseData);
				respose.isGetting = false;
				handler.sendEmptyMessage(UiMessages.GET_DATA_END);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError e) {
				// The flag is cleared on failure too, otherwise no refresh could start again.
				respose.isGetting = false;
				// A failure sends the same end message, so the handler must check IS_SUCCESS.
				respose.setIS_SUCCESS(false);
				respose.setRETUEN_MSG(e.getMessage());
				handler.sendEmptyMessage(UiMessages.GET_DATA_END);
			}
		});

		BaseApplication.requestQueue.add(request);
	}
}

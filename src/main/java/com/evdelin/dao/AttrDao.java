/*
 * Fetches details for one id from the AppAttrInfo endpoint through the shared application request
 * queue and fills the caller's response object. The handler gets GET_DATA_BEGIN before the request
 * is queued and GET_DATA_END only after the response has been parsed or marked failed. The UI
 * should read the response only after the end message.
 */
package com.evdelin.dao;

import android.content.Context;
import android.os.Handler;

import com.asiainfo.ech.base.http.Response;
import com.asiainfo.ech.base.http.exception.VolleyError;
import com.evdelin.R;
import com.evdelin.request.MyJsonRequest;
import com.evdelin.response.attr.AttrDetailResponse;
import com.evdelin.ui.BaseApplication;
import com.evdelin.util.UiMessages;

import java.util.HashMap;

import org.json.JSONObject;

public class AttrDao {
	public void getAttrDetail(Context context , final Handler handler , String attr_id , final AttrDetailResponse response){
		// message 1: loading started, message 2: loading finished
		handler.sendEmptyMessage(UiMessages.GET_DATA_BEGIN);
		HashMap<String, String> jsonParam = new HashMap<String, String>();
		jsonParam.put("id", attr_id);
		
		// The endpoint name is appended to the base URL held in the http_url string resource; the
		// same pattern is used by every request in this package.
		MyJsonRequest request = new MyJsonRequest(1 , context.getString(R.string.http_url) + "AppAttrInfo", jsonParam,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject responseData) {
						response.parseResults(responseData);

						handler.sendEmptyMessage(UiMessages.GET_DATA_END);

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError e) {
						// On a network error the response is marked unsuccessful and carries the
						// error text. The end message is still sent so the screen can leave its
						// loading state.
						response.setIS_SUCCESS(false);
						response.setRETUEN_MSG(e.getMessage());
						handler.sendEmptyMessage(UiMessages.GET_DATA_END);

					}
				});

		BaseApplication.requestQueue.add(request);
	}
}

/*
 * Holds two requests that differ only in their endpoint. Both pass the device key as the single
 * device parameter through send. Send posts the start message and queues the request; on either
 * outcome it sends the end message after filling or failing the response.
 */
package com.evdelin.dao;

import android.content.Context;
import android.os.Handler;

import com.asiainfo.ech.base.http.Response;
import com.asiainfo.ech.base.http.exception.VolleyError;
import com.evdelin.R;
import com.evdelin.request.MyJsonRequest;
import com.evdelin.response.BaseResponse;
import com.evdelin.response.eucode.GetEuCodeResponse;
import com.evdelin.response.user.UserEuCodesResponse;
import com.evdelin.ui.BaseApplication;
import com.evdelin.util.UiMessages;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * EU discount codes, kept per device: deviceKey is Tools' IMEI followed by the WLAN MAC.
 */
public class EuCodeDao {

	/**
	 * Asks a new code for the device (the shake). Messages 1 and 2.
	 */
	public void getEuCode(Context context, Handler handler, String deviceKey, GetEuCodeResponse response) {
		send(context, handler, "GetEuCode", deviceKey, response);
	}

	/**
	 * The device's codes. Messages 1 and 2.
	 */
	public void getEuCodes(Context context, Handler handler, String deviceKey, UserEuCodesResponse response) {
		send(context, handler, "UserEuCodes", deviceKey, response);
	}

	private void send(Context context, final Handler handler, String endpoint, String deviceKey, final BaseResponse response) {
		// message 1: loading started, message 2: loading finished
		handler.sendEmptyMessage(UiMessages.GET_DATA_BEGIN);
		HashMap<String, String> jsonParam = new HashMap<String, String>();
		// The device key is the only parameter, so the codes follow the device rather than a
		// signed-in user.
		jsonParam.put("device", deviceKey);

		MyJsonRequest request = new MyJsonRequest(1, context.getString(R.string.http_url) + endpoint, jsonParam, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject responseData) {
				response.parseResults(responseData);
				handler.sendEmptyMessage(UiMessages.GET_DATA_END);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError e) {
				// On failure the response is marked unsuccessful with the error's text. The end
				// message is still sent, so the screen stops waiting.
				response.setIS_SUCCESS(false);
				response.setRETUEN_MSG(e.getMessage());
				handler.sendEmptyMessage(UiMessages.GET_DATA_END);
			}
		});

		BaseApplication.requestQueue.add(request);
	}
}

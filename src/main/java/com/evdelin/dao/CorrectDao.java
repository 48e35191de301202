/*
 * Posts the id, uid and content held by the response object to AddDestErr, then stores the
 * server's answer in that same object. The response therefore serves as both the request input and
 * its result. GET_DATA_BEGIN is sent before queuing and GET_DATA_END after parsing or after a
 * failure.
 */
package com.evdelin.dao;

import android.content.Context;
import android.os.Handler;

import com.asiainfo.ech.base.http.Response;
import com.asiainfo.ech.base.http.exception.VolleyError;
import com.evdelin.R;
import com.evdelin.request.MyJsonRequest;
import com.evdelin.response.CorrectDestResponse;
import com.evdelin.ui.BaseApplication;
import com.evdelin.util.UiMessages;

import java.util.HashMap;

import org.json.JSONObject;

public class CorrectDao {
	
	public void correct(Context context , final Handler handler , final CorrectDestResponse response){
		// message 1: loading started, message 2: loading finished
		handler.sendEmptyMessage(UiMessages.GET_DATA_BEGIN);
		HashMap<String, String> jsonParam = new HashMap<String , String>();
		// All three values are taken from the response, so they must be filled in before correct
		// is called.
		jsonParam.put("id", response.getId());
		jsonParam.put("uid", response.getUid());
		jsonParam.put("content", response.getContent());
		
		MyJsonRequest request = new MyJsonRequest(1 ,context.getString(R.string.http_url) + "AddDestErr", jsonParam,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject jsonObj) {
						response.parseResults(jsonObj);

						handler.sendEmptyMessage(UiMessages.GET_DATA_END);

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError e) {
						// On a network error the result is marked unsuccessful with the error
						// text, and the end message still follows.
						response.setIS_SUCCESS(false);
						response.setRETUEN_MSG(e.getMessage());
						handler.sendEmptyMessage(UiMessages.GET_DATA_END);

					}
				});

		BaseApplication.requestQueue.add(request);
	}
}

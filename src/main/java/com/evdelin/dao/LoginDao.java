/*
 * Builds the form fields for sign-in or registration and hands them to send, which posts them to
 * the login base URL plus an endpoint name and reports through the handler. The response object is
 * filled from the reply or, on a network error, marked failed with the error's message, and the
 * handler gets the finish message in both cases. loadIcon goes through the image loader instead
 * and sends no handler messages.
 */
package com.evdelin.dao;

import android.content.Context;
import android.os.Handler;

import com.asiainfo.ech.base.http.Response;
import com.asiainfo.ech.base.http.exception.VolleyError;
import com.evdelin.R;
import com.evdelin.model.UserInfo;
import com.evdelin.request.MyJsonRequest;
import com.evdelin.response.BaseResponse;
import com.evdelin.response.LoginResponse;
import com.evdelin.response.user.RegisterResponse;
import com.evdelin.ui.BaseApplication;
import com.evdelin.util.UiMessages;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Sign-in and registration, both on the user base (login_http_url), and the user's avatar.
 */
public class LoginDao {

	/**
	 * The name and password are sent as given; the result is in response before message 2 reaches
	 * the handler.
	 */
	public void login(Context context, final Handler handler, String name, String pass, final LoginResponse response) {
		HashMap<String, String> jsonParam = new HashMap<String, String>();
		jsonParam.put("username", name);
		jsonParam.put("password", pass);
		send(context, handler, "Login", jsonParam, response);
	}

	/**
	 * The new account's name, password and email are read from the response object.
	 */
	public void register(Context context, final Handler handler, final RegisterResponse response) {
		// The response object is both input and output: its getters supply the form fields, and it
		// later receives the parsed reply.
		HashMap<String, String> jsonParam = new HashMap<String, String>();
		jsonParam.put("username", response.getName());
		jsonParam.put("password", response.getPsd());
		jsonParam.put("email", response.getEmail());
		send(context, handler, "Register", jsonParam, response);
	}

	/**
	 * Loads the avatar of the user (user_logo + the user's id); the bitmap arrives in the
	 * listener's onLoadingComplete.
	 */
	public void loadIcon(Context context, UserInfo userInfo, ImageLoadingListener listener) {
		ImageLoader.getInstance().loadImage(context.getString(R.string.user_logo) + userInfo.getUserId(), listener);
	}

	/**
	 * Shared by login and register: message 1 goes out before the request is queued, and message 2
	 * is sent from both the success and the error listener, so the screen hears the end either
	 * way.
	 */
	private void send(Context context, final Handler handler, String endpoint, HashMap<String, String> jsonParam,
			final BaseResponse response) {
		// message 1: loading started, message 2: loading finished
		handler.sendEmptyMessage(UiMessages.GET_DATA_BEGIN);
		MyJsonRequest request = new MyJsonRequest(1, context.getString(R.string.login_http_url) + endpoint, jsonParam, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject responseData) {
				response.parseResults(responseData);
				handler.sendEmptyMessage(UiMessages.GET_DATA_END);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError e) {
				// Failure is recorded before message 2 so the handler already sees the failed
				// state and its message when it reacts.
				response.setIS_SUCCESS(false);
				response.setRETUEN_MSG(e.getMessage());
				handler.sendEmptyMessage(UiMessages.GET_DATA_END);
			}
		});

		// The method returns without waiting for the reply.
		BaseApplication.requestQueue.add(request);
	}
}

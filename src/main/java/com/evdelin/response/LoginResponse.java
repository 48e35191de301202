/*
 * Parses a login reply whose envelope uses "Success" and "errorMsg" instead of the base keys; on
 * success Gson maps the whole reply object into UserInfo.
 */
package com.evdelin.response;

import android.util.Log;

import com.google.gson.Gson;
import com.evdelin.model.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginResponse extends BaseResponse {

	private UserInfo userInfo;
	private Gson gson = new Gson();

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void parseResults(JSONObject returnObject) {
		try {
			parseBase(returnObject);

			if (IS_SUCCESS) {
				Log.d("LoginResponse", " parseResults");
				userInfo = gson.fromJson(returnObject.toString(), UserInfo.class);
			}

		} catch (JSONException e) {
			IS_SUCCESS = false;
			RETUEN_MSG = "返回数据格式错误";
		}
	}

	@Override
	public void parseBase(JSONObject returnObject) throws JSONException {
		// Only the exact string "TRUE" counts as success; a lowercase "true" is treated as
		// failure.
		IS_SUCCESS = "TRUE".equals(returnObject.getString("Success"));
		// A missing "errorMsg" throws JSONException, so parseResults reports a format error even
		// if "Success" was "TRUE".
		RETUEN_MSG = returnObject.getString("errorMsg");
	}

}

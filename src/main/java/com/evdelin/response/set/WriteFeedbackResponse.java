/*
 * Parses a feedback reply that carries no payload: only the base fields are read, and a JSON error
 * marks it failed with a format-error message.
 */
package com.evdelin.response.set;

import com.evdelin.response.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class WriteFeedbackResponse extends BaseResponse {
	
	public boolean isGettingData = false;

	public void parseResults(JSONObject returnObject) {
		try {
			parseBase(returnObject);

		} catch (JSONException e) {
			IS_SUCCESS = false;
			RETUEN_MSG = "返回数据格式错误";
		}
	}
}

/*
 * Holds the result of a signature change: parseResults reads only the base fields, and a JSON
 * error prints its stack trace and marks the reply failed.
 */
package com.evdelin.response.user;

import com.evdelin.response.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifySignResponse extends BaseResponse {

	/**
	 * Not read from the reply; it stays null until setNewSign is called.
	 */
	private String newSign;
	public boolean isGettingData = false;

	public String getNewSign() {
		return newSign;
	}

	public void setNewSign(String newSign) {
		this.newSign = newSign;
	}

	public void parseResults(JSONObject returnObject) {
		try {
			parseBase(returnObject);
		} catch (JSONException e) {
			e.printStackTrace();
			IS_SUCCESS = false;
			RETUEN_MSG = "修改失败，返回数据格式错误";
		}

	}

}

/*
 * Holds the result of a name change: parseResults reads only the base fields, and a JSON error
 * prints its stack trace and marks the reply failed.
 */
package com.evdelin.response.user;

import com.evdelin.response.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyNameResponse extends BaseResponse {

	public boolean isGettingData = false;
	/**
	 * Not read from the reply; it stays null until setNewName is called.
	 */
	private String newName;

	public String getNewName() {
		return newName;
	}

	public void setNewName(String newName) {
		this.newName = newName;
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

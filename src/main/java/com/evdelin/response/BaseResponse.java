/*
 * Holds the reply envelope shared by the response types: a success flag and message read from the
 * "succ" and "msg" keys. Subclasses override parseResults, call parseBase first and read their own
 * data only when IS_SUCCESS is true.
 */
package com.evdelin.response;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseResponse {

	public boolean IS_SUCCESS = false;
	public String RETUEN_MSG;
	/**
	 * Starts true; TravelNotesResponse sets it false when a page comes back empty.
	 */
	public boolean HAS_INFO = true;

	protected void parseBase(JSONObject returnObject) throws JSONException {

		// getBoolean throws JSONException when the key is missing or not boolean, sending
		// parseResults to its error branch.
		IS_SUCCESS = returnObject.getBoolean("succ");
		RETUEN_MSG = returnObject.getString("msg");

	}

	/**
	 * Reads the envelope only; replies that carry data override this.
	 */
	public void parseResults(JSONObject returnObject) {
		try {
			parseBase(returnObject);
		} catch (JSONException e) {
			// Reset here because "succ" may already have been read as true before "msg" failed.
			IS_SUCCESS = false;
			RETUEN_MSG = "返回数据格式错误";
		}
	}

	public boolean isIS_SUCCESS() {
		return IS_SUCCESS;
	}

	public void setIS_SUCCESS(boolean IS_SUCCESS) {
		this.IS_SUCCESS = IS_SUCCESS;
	}

	public String getRETUEN_MSG() {
		return RETUEN_MSG;
	}

	public void setRETUEN_MSG(String RETUEN_MSG) {
		this.RETUEN_MSG = RETUEN_MSG;
	}

	public boolean isHAS_INFO() {
		return HAS_INFO;
	}

	public void setHAS_INFO(boolean HAS_INFO) {
		this.HAS_INFO = HAS_INFO;
	}

}

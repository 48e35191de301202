/*
 * Parses a version-check reply: after the base fields are read, a successful reply has its
 * "jsonmodel" object mapped by Gson onto a VersionInfo, and any JSON error marks the reply failed
 * with a format-error message.
 */
package com.evdelin.response.set;

import com.google.gson.Gson;
import com.evdelin.model.VersionInfo;
import com.evdelin.response.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionResponse extends BaseResponse {

	private VersionInfo versionInfo;
	private Gson gson = new Gson();
	public boolean isGettingData = false;

	public void parseResults(JSONObject returnObject) {
		try {
			parseBase(returnObject);
			if (IS_SUCCESS) {
				// Read only on success; a missing "jsonmodel" key throws JSONException, which the
				// catch turns into a failure.
				JSONObject jsonmodel = returnObject.getJSONObject("jsonmodel");
				versionInfo = gson.fromJson(jsonmodel.toString(), VersionInfo.class);
			}

		} catch (JSONException e) {
			IS_SUCCESS = false;
			RETUEN_MSG = "返回数据格式错误";
		}
	}

	public VersionInfo getVersionInfo() {
		return versionInfo;
	}
}

package com.evdelin.response.user;

import com.evdelin.response.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Carries the new account (name, password, email) to LoginDao.register. The reply uses the
 * sign-in keys Success and errorMsg, so parseBase is overridden as in LoginResponse.
 */
public class RegisterResponse extends BaseResponse {

	private String name;
	private String psd;
	private String email;

	@Override
	protected void parseBase(JSONObject returnObject) throws JSONException {
		// Only the exact text "TRUE" counts as success, so "true" fails. getString throws
		// JSONException when Success is missing.
		IS_SUCCESS = "TRUE".equals(returnObject.getString("Success"));
		// errorMsg is required even on success; if it is missing, getString throws.
		RETUEN_MSG = returnObject.getString("errorMsg");
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPsd() {
		return psd;
	}

	public void setPsd(String psd) {
		this.psd = psd;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}

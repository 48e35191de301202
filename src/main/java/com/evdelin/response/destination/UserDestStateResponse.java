/*
 * Parses a reply about a user's state for one destination into a UserDestState; uid and dest_id
 * are public fields for the request.
 */
package com.evdelin.response.destination;

import com.google.gson.Gson;
import com.evdelin.model.destination.UserDestState;
import com.evdelin.response.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class UserDestStateResponse extends BaseResponse
{
	private Gson gson;
	public String uid;
	public String dest_id;
	private UserDestState userDestState;
	
	public UserDestStateResponse()
	{
		gson = new Gson();
	}
	
	public UserDestState getUserDestState()
	{
		return userDestState;
	}
	
	
	public void parseResults(JSONObject returnObject) 
	{
		try {
			parseBase(returnObject);
			// Gson maps the whole reply object rather than a nested member, and this runs even
			// when the status says the call failed.
			userDestState = gson.fromJson(returnObject.toString(), UserDestState.class);
		} catch (JSONException e) {
			e.printStackTrace();
			IS_SUCCESS = false;
			RETUEN_MSG = "返回数据格式错误";
		}
	}

}

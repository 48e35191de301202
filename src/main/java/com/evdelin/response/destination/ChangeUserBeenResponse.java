/*
 * Holds the user id, destination id and tag as public fields, and parses only the common reply
 * status; a JSONException marks the call failed.
 */
package com.evdelin.response.destination;

import com.evdelin.response.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeUserBeenResponse extends BaseResponse 
{
	public String uid;
	public String dest_id;
	public boolean tag;
	
	public void parseResults(JSONObject returnObject) 
	{
		try {
			parseBase(returnObject);
		} catch (JSONException e) {
			e.printStackTrace();
			IS_SUCCESS = false;
			RETUEN_MSG = "返回数据格式错误";
		}
	}
}

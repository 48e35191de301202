/*
 * Reads only the common reply status after a journey comment is written; isGettingData is a public
 * flag that parsing leaves untouched.
 */
package com.evdelin.response.journey;

import com.evdelin.response.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class WriteCommondResponse extends BaseResponse 
{
	public boolean isGettingData = false;
	
	public void parseResults(JSONObject returnObject) 
	{
		try 
		{
			parseBase(returnObject);
		} catch (JSONException e) 
		{
			IS_SUCCESS = false;
			RETUEN_MSG = "返回数据格式错误";
		}
	}

}

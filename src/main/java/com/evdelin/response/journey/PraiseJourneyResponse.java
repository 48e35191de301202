/*
 * Reads the status of a praise action plus the integer cancel and count fields from the top level
 * of the reply; both start at 0.
 */
package com.evdelin.response.journey;

import com.evdelin.response.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class PraiseJourneyResponse extends BaseResponse
{
	public boolean isGettingData = false;
	public int cancel;
	public int count;
	
	public PraiseJourneyResponse()
	{
		cancel = 0;
		count = 0;
	}
	
	
	public void parseResults(JSONObject returnObject) 
	{
		try {
			parseBase(returnObject);
			// If count is missing, cancel keeps its new value while the call is marked failed.
			cancel = returnObject.getInt("cancel");
			count = returnObject.getInt("count");
		} catch (JSONException e) 
		{
			IS_SUCCESS = false;
			RETUEN_MSG = "返回数据格式错误";
		}
	}

}

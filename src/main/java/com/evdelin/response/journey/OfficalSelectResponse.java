/*
 * Parses the detail of one official selection. On success the jsonmodel object is logged and
 * mapped to an OfficalSelectDetail with Gson, and getOfficalSelectDetail returns null until a
 * parse succeeds.
 */
package com.evdelin.response.journey;

import android.util.Log;

import com.google.gson.Gson;
import com.evdelin.model.journey.OfficalSelectDetail;
import com.evdelin.response.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class OfficalSelectResponse extends BaseResponse 
{
	private OfficalSelectDetail officalSelectDetail;
	
	public OfficalSelectResponse()
	{
	}
	
	public OfficalSelectDetail getOfficalSelectDetail()
	{
		return officalSelectDetail;
	}
	
	public void parseResults(JSONObject returnObject) 
	{
		try {
			parseBase(returnObject);
			if(IS_SUCCESS)
			{
				JSONObject object = returnObject.getJSONObject("jsonmodel");
				// A missing jsonmodel key makes getJSONObject throw, which ends in the catch with
				// a parse-error message.
				Log.d("OfficalSelectDetail", " " + (null == object ? " null " : object.toString()));
				Gson gson = new Gson();
				officalSelectDetail = gson.fromJson(object.toString(), OfficalSelectDetail.class);
			}
		} catch (JSONException e) 
		{
			IS_SUCCESS = false;
			RETUEN_MSG = "返回数据解析异常";
		}
	}
	
}

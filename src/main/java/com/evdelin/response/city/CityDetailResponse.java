/*
 * Parses one city detail reply into a CityDetailItem with Gson once parseBase reports success, and
 * records in getDataEnd that the request has finished.
 */
package com.evdelin.response.city;

import com.google.gson.Gson;
import com.evdelin.model.city.CityDetailItem;
import com.evdelin.response.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class CityDetailResponse extends BaseResponse {

	private CityDetailItem cityDetailInfo;
	private boolean getDataEnd=false;
	public boolean isGettingData = false;
	
	@Override
	public void parseResults(JSONObject returnObject) {
		try {
			parseBase(returnObject);
			if (IS_SUCCESS) {
				JSONObject cityDetaiObject=returnObject.getJSONObject("jsonmodel");
				Gson gson=new Gson();
				cityDetailInfo=gson.fromJson(cityDetaiObject.toString(), CityDetailItem.class);
			}
			// Set on both the success path and the JSON-failure path, so getDataEnd is true after
			// any call that returns normally, even when IS_SUCCESS is false.
			getDataEnd=true;
		} catch (JSONException e) {
			getDataEnd=true;
			IS_SUCCESS=false;
			RETUEN_MSG="返回数据解析异常";
			e.printStackTrace();
		}
	}

	public CityDetailItem getCityDetailInfo() {
		return cityDetailInfo;
	}

	public boolean isGetDataEnd() {
		return getDataEnd;
	}

	public void setGetDataEnd(boolean getDataEnd) {
		this.getDataEnd = getDataEnd;
	}
	
	
	
}

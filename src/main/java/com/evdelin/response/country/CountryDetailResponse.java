/*
 * Maps the "jsonmodel" object of a successful reply onto one CountryDetailItem with Gson; on a
 * JSON error it marks the response as failed and keeps the previous item.
 */
package com.evdelin.response.country;

import com.google.gson.Gson;
import com.evdelin.model.country.CountryDetailItem;
import com.evdelin.response.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class CountryDetailResponse extends BaseResponse{
	private CountryDetailItem countryDetailItem;

	/**
	 * Public flags for the caller; parseResults never changes them.
	 */
	public boolean getDataEnd=false;
	public boolean isGettingData;
	
	public CountryDetailItem getCountryDetailItem() {
		return countryDetailItem;
	}




	
	@Override
	public void parseResults(JSONObject returnObject) {
		try {
			parseBase(returnObject);
			if (IS_SUCCESS) {
				// Throws into the catch below when the key is missing or is not an object.
				JSONObject countryDetailObject=returnObject.getJSONObject("jsonmodel");
				Gson gson=new Gson();
				countryDetailItem=gson.fromJson(countryDetailObject.toString(), CountryDetailItem.class);
			}
		} catch (JSONException e) {
			IS_SUCCESS=false;
			RETUEN_MSG="返回数据解析异常";
			e.printStackTrace();
		}
	}
}

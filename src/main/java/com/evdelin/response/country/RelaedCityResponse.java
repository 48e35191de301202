/*
 * Parses a list of cities: unlike the paged list responses, "jsonmodel" is itself the array, which
 * Gson maps to SimpleCityItem and appends to simpleCityItems.
 */
package com.evdelin.response.country;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evdelin.model.city.SimpleCityItem;
import com.evdelin.response.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RelaedCityResponse extends BaseResponse{
	

	public boolean getDataEnd=false;
	public boolean isGettingData=false;
	/**
	 * Sort settings and flags are kept for the caller; parseResults reads none of them.
	 */
	public String sort_type = "3";
	public int sort_type_tag = 0; 
	private List<SimpleCityItem> simpleCityItems = new ArrayList<SimpleCityItem>(0);
	
	public List<SimpleCityItem> getSimpleCityItems() {
		return simpleCityItems;
	}

	


	@Override
	public void parseResults(JSONObject returnObject) {
		try {
			parseBase(returnObject);
			if (IS_SUCCESS) {
				JSONArray pagingmodelArray = returnObject.getJSONArray("jsonmodel");
				Gson gson = new Gson();
				ArrayList<SimpleCityItem> partCities = gson.fromJson(pagingmodelArray.toString(),
						new TypeToken<ArrayList<SimpleCityItem>>(){}.getType());
				// An empty array leaves the list as it is and clears HAS_INFO.
				if (partCities.size()>0) {
					HAS_INFO = true;
					simpleCityItems.addAll(partCities);
				}else {
					HAS_INFO = false;
				}
			}
		} catch (JSONException e) {
			// Also reached when "jsonmodel" is an object instead of an array.
			IS_SUCCESS = false;
			RETUEN_MSG="相关城市返回数据解析异常";
		}
	}
}

/*
 * Accumulates pages of SimpleCityItem results: parseBase checks the common status, then Gson maps
 * the "jsonmodel.pagingmodel" array and appends it to cityes, and getCityes returns that same list
 * object.
 */
package com.evdelin.response.city;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evdelin.model.city.SimpleCityItem;
import com.evdelin.response.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityListResponse extends BaseResponse{
	
	private List<SimpleCityItem> cityes=new ArrayList<SimpleCityItem>(0);
	public boolean isGettingData=false;
	/**
	 * Paging state held for the caller; parseResults neither reads nor advances it.
	 */
	public int pageNo=1;
	public int pageNum=10;
	
	@Override
	public void parseResults(JSONObject returnObject) {
		try {
			parseBase(returnObject);
			if (IS_SUCCESS) {
				JSONObject jsonmodel=returnObject.getJSONObject("jsonmodel");
				JSONArray pagingmodelArray=jsonmodel.getJSONArray("pagingmodel");
				Gson gson=new Gson();
				ArrayList<SimpleCityItem> partCities=gson.fromJson(pagingmodelArray.toString(),new TypeToken<ArrayList<SimpleCityItem>>(){}.getType());
				// HAS_INFO reflects only the latest page, so a full earlier page followed by an
				// empty one leaves it false.
				if (partCities.size()>0) {
					cityes.addAll(partCities);
					HAS_INFO=true;
				}else {
					HAS_INFO=false;
				}
			}
		} catch (JSONException e) {
			IS_SUCCESS=false;
			RETUEN_MSG="返回数据格式错误";
		}
	}

	public List<SimpleCityItem> getCityes() {
		return cityes;
	}

	


	
	
	
}

/*
 * Appends each page of SimpleCountryItem from "jsonmodel.pagingmodel" to countries after parseBase
 * reports success, and getCountries returns that same growing list. The page counters and the
 * loading flag are caller state that parseResults leaves untouched.
 */
package com.evdelin.response.country;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evdelin.model.country.SimpleCountryItem;
import com.evdelin.response.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CountryListResponse extends BaseResponse {
	private List<SimpleCountryItem> countries=new ArrayList<SimpleCountryItem>();
	public int pageNo=1;
	public int pageNum=10;
	
	public boolean isGettingData=false;
	
	public List<SimpleCountryItem> getCountries() {
		return countries;
	}

	@Override
	public void parseResults(JSONObject returnObject) {
		try {
			parseBase(returnObject);
			if (IS_SUCCESS) {
				JSONObject jsonmodel=returnObject.getJSONObject("jsonmodel");
				JSONArray pagingmodelArray=jsonmodel.getJSONArray("pagingmodel");
				Gson gson=new Gson();
				ArrayList<SimpleCountryItem> partCountries=gson.fromJson(pagingmodelArray.toString(),new TypeToken<ArrayList<SimpleCountryItem>>(){}.getType());
				// An empty page adds nothing and clears HAS_INFO; two non-empty pages of 10 leave
				// 20 countries.
				if (partCountries.size()>0) {
					HAS_INFO=true;
					countries.addAll(partCountries);
				}else {
					HAS_INFO=false;
				}
			}
		} catch (JSONException e) {
			// A malformed reply keeps the items from earlier pages.
			IS_SUCCESS=false;
			RETUEN_MSG="返回数据格式错误";
		}
	}
}

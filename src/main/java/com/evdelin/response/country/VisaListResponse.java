/*
 * Accumulates pages of CountryVisaItem from the "jsonmodel.pagingmodel" array into
 * countryVisaItems once parseBase reports success. getDataEnd, isGettingData and the page counters
 * are caller-held state; parseResults reads and writes none of them, so getDataEnd changes only
 * through setGetDataEnd or a direct write.
 */
package com.evdelin.response.country;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evdelin.model.country.CountryVisaItem;
import com.evdelin.response.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VisaListResponse extends BaseResponse {
	private List<CountryVisaItem> countryVisaItems=new ArrayList<CountryVisaItem>();
	
	public int pageNo=1;
	public int pageNum=10;
	
	public List<CountryVisaItem> getCountryVisaItems() {
		return countryVisaItems;
	}
	public boolean getDataEnd=false;
	public boolean isGettingData;
	
	public boolean isGetDataEnd() {
		return getDataEnd;
	}
	
	public void setGetDataEnd(boolean getDataEnd) {
		this.getDataEnd = getDataEnd;
	}

	@Override
	public void parseResults(JSONObject returnObject) {
		try {
			parseBase(returnObject);
			if (IS_SUCCESS) {
				JSONObject jsonmodel=returnObject.getJSONObject("jsonmodel");
				JSONArray pagingmodelArray=jsonmodel.getJSONArray("pagingmodel");
				Gson gson=new Gson();
				ArrayList<CountryVisaItem> partCountryVisas= gson.fromJson(pagingmodelArray.toString(),
						new TypeToken<ArrayList<CountryVisaItem>>(){}.getType());
				// HAS_INFO follows only the newest page, and an empty page leaves earlier visas in
				// place.
				if (partCountryVisas.size()>0) {
					HAS_INFO = true;
					countryVisaItems.addAll(partCountryVisas);
				}else {
					HAS_INFO = false;
				}
			}
		} catch (JSONException e) {
			// Items from earlier pages survive a malformed reply.
			IS_SUCCESS = false;
			RETUEN_MSG="返回数据格式错误";
		}
	}
}

/*
 * Collects pages of SimpleAttrItem results. Each parseResults call reads the common status through
 * parseBase, maps the "jsonmodel.pagingmodel" array with Gson and appends it to one growing list.
 * The paging, sort, location and loading fields are public state that the caller keeps between
 * requests; parseResults reads none of them.
 */
package com.evdelin.response.attr;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evdelin.model.LocationInfo;
import com.evdelin.model.attr.SimpleAttrItem;
import com.evdelin.response.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SimpleAttrResponse extends BaseResponse{

	public boolean getDataEnd=false;
	public boolean isGettingData=false;
	public String sort_type = "heat";
	public int sort_type_tag = 0; 
	private LocationInfo locationInfo;
	
	public int pageNo=1;
	public int pageNum=10;
	/**
	 * Never cleared here, so page 1 and then page 2 of 10 items each leave 20 items.
	 */
	private List<SimpleAttrItem> simpleAttrItems = new ArrayList<SimpleAttrItem>(0);
	
	public List<SimpleAttrItem> getSimpleAttrItems() {
		return simpleAttrItems;
	}
	public double getLat() {
		// Returns 0 when no location has been set, and getLng does the same.
		return locationInfo==null?0:locationInfo.getLat();
	}
	public double getLng() {
		return locationInfo==null?0:locationInfo.getLng();
	}
	
	public LocationInfo getLocationInfo() {
		return locationInfo;
	}
	public void setLocationInfo(LocationInfo locationInfo) {
		this.locationInfo = locationInfo;
	}
	@Override
	public void parseResults(JSONObject returnObject) {
		try {
			parseBase(returnObject);
			if (IS_SUCCESS) {
				JSONObject jsonmodel = returnObject.getJSONObject("jsonmodel");
				JSONArray pagingmodelArray = jsonmodel.getJSONArray("pagingmodel");
				Gson gson = new Gson();
				ArrayList<SimpleAttrItem> partAttrs = gson.fromJson(pagingmodelArray.toString(),new TypeToken<ArrayList<SimpleAttrItem>>(){}.getType());
				// An empty page leaves the list unchanged and clears HAS_INFO.
				if (partAttrs.size()>0) {
					HAS_INFO = true;
					simpleAttrItems.addAll(partAttrs);
				}else {
					HAS_INFO = false;
				}
			}
		} catch (JSONException e) {
			IS_SUCCESS = false;
			RETUEN_MSG="返回数据格式错误";
		}
	}
}

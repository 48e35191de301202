/*
 * Gathers pages of destination comments into one list. Each successful reply's
 * jsonmodel.pagingmodel array is deserialized with Gson and appended, and parsing never clears the
 * list. HAS_INFO tells whether the latest page had items, and pageNo and pageNum are public paging
 * values.
 */
package com.evdelin.response.destination;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evdelin.model.destination.DestinationCommondItem;
import com.evdelin.response.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DestinationCommondResponse extends BaseResponse 
{
	Gson gson = new Gson();
	
	public int pageNo = 1;
	public int pageNum = 10;
	
	private List<DestinationCommondItem> desCommondItems;
	
	public DestinationCommondResponse()
	{
		desCommondItems = new ArrayList<DestinationCommondItem>();
	}
	
	public List<DestinationCommondItem> getDesCommondItems() {
		return desCommondItems;
	}

	public void parseResults(JSONObject returnObject) 
	{
		try {
			parseBase(returnObject);
			if(IS_SUCCESS)
			{
				JSONObject jsonObject = returnObject.getJSONObject("jsonmodel");
				JSONArray objectArray = jsonObject.getJSONArray("pagingmodel");
				List<DestinationCommondItem> partCommonds = gson.fromJson(objectArray.toString(), new TypeToken<ArrayList<DestinationCommondItem>>(){}.getType());
				// An empty page sets HAS_INFO false and keeps earlier pages; for example, after
				// pages of 10 and 3 items, an empty third page leaves all 13.
				if(partCommonds.size() > 0)
				{
					HAS_INFO = true;
					desCommondItems.addAll(partCommonds);
				}
				else
				{
					HAS_INFO = false;
				}
			}
		} catch (JSONException e) {
			IS_SUCCESS = false;
			RETUEN_MSG = "返回评论信息异常";
		}
	}
}

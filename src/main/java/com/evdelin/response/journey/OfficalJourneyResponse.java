/*
 * Pages through official journeys. Each successful reply's jsonmodel.pagingmodel array is mapped
 * with Gson and appended to one list, which restarts when pageNo is 1. The sort and paging values
 * are public fields, and HAS_INFO reports whether the latest page had items.
 */
package com.evdelin.response.journey;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evdelin.model.journey.SimpleJourneyItem;
import com.evdelin.response.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfficalJourneyResponse extends BaseResponse 
{
	private Gson gson = new Gson();
	private List<SimpleJourneyItem> officalJourneyItems = new ArrayList<SimpleJourneyItem>();
	public int pageNo = 1;
	public int pageNum = 10;
	public String days_sort = "0";
	public String sort_type = "time";
	public boolean getDataEnd = false;
	public boolean isGettingData = false;
	
	public List<SimpleJourneyItem> getOfficalJourneyItems()
	{
		return officalJourneyItems;
	}
	
	public void parseResults(JSONObject returnObject) 
	{
		try {
			parseBase(returnObject);
			if(IS_SUCCESS)
			{
				JSONObject jsonobj = returnObject.getJSONObject("jsonmodel");
				JSONArray pagingmodelArray = jsonobj.getJSONArray("pagingmodel");
				List<SimpleJourneyItem> partInfoItems = gson.fromJson(pagingmodelArray.toString(), new TypeToken<ArrayList<SimpleJourneyItem>>(){}.getType());
				if(partInfoItems.size() > 0)
				{
					HAS_INFO = true;
					// The reset sits inside the non-empty branch, so an empty first page leaves
					// the previous list in place.
					if(pageNo == 1)
					{
						officalJourneyItems.clear();
					}
					officalJourneyItems.addAll(partInfoItems);
					officalJourneyItems.get(0).isFirst = true;
				}
				else
				{
					HAS_INFO = false;
				}
			}
		} catch (JSONException e) 
		{
			IS_SUCCESS = false;
			RETUEN_MSG = "返回数据格式错误";
		}
	}
}

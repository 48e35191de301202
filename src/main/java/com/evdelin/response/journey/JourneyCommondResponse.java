/*
 * Keeps journey comments across pages. Each successful reply gives a totals object from
 * jsonmodel.ppaging and a page of items from jsonmodel.pagingmodel, both mapped with Gson. The
 * caller's isReset chooses whether a non-empty page replaces the list or is appended to it.
 */
package com.evdelin.response.journey;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evdelin.model.journey.JourneyCommondItem;
import com.evdelin.model.journey.JourneyCommondTotalItem;
import com.evdelin.response.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JourneyCommondResponse extends BaseResponse 
{
	private static final String TAG = JourneyCommondResponse.class.getSimpleName();
	
	Gson gson = new Gson();
	
	private JourneyCommondTotalItem commondTotalInfo;
	private List<JourneyCommondItem> commondItems;
	
	public int pageNo = 1;
	public int pageNum = 10;
	
	public JourneyCommondResponse()
	{
		commondItems = new ArrayList<JourneyCommondItem>(0);
	}

	public List<JourneyCommondItem> getCommondItems() {
		return commondItems;
	}
	
	public JourneyCommondTotalItem getCommonTotalInfo()
	{
		return commondTotalInfo;
	}
	
	public void parseResults(JSONObject returnObject, boolean isReset)
	{
		try {
			parseBase(returnObject);
			if(IS_SUCCESS)
			{
				JSONObject jsonObject = returnObject.getJSONObject("jsonmodel");
				JSONObject object = jsonObject.getJSONObject("ppaging");
				JSONArray objectArray = returnObject.getJSONObject("jsonmodel").getJSONArray("pagingmodel");
				// The totals object is replaced on every successful reply, even when the page
				// turns out empty.
				commondTotalInfo = gson.fromJson(object.toString(), JourneyCommondTotalItem.class);
				
				List<JourneyCommondItem> partCommonds = gson.fromJson(objectArray.toString(), new TypeToken<ArrayList<JourneyCommondItem>>(){}.getType());
				if(partCommonds.size() > 0)
				{
					HAS_INFO = true;
					// The list is cleared only once a non-empty page is in hand, so a reset that
					// returns zero items keeps the old list; for example, 10 items stay.
					if(isReset)
					{
						commondItems.clear();
					}
					commondItems.addAll(partCommonds);
				}
				else
				{
					HAS_INFO = false;
				}
			}
		} catch (JSONException e) 
		{
			IS_SUCCESS = false;
			RETUEN_MSG = "返回评论信息异常";
		}
	}
}

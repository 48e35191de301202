/*
 * Caches journey itinerary details by position. Each successful reply's jsonmodel object is mapped
 * to a JourneyItinItem and stored under currentPosition, which must be set before parsing.
 * getItinItem reads the cache back and returns null for positions not yet loaded.
 */
package com.evdelin.response.journey;

import com.google.gson.Gson;
import com.evdelin.model.journey.JourneyItinItem;
import com.evdelin.response.BaseResponse;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JourneyItinResponse是旅程详细信息响应
 */
public class JourneyItinResponse extends BaseResponse
{
	private HashMap<Integer, JourneyItinItem> itinItems;
	private Gson gson;
	public boolean isGettingData;
	public int currentPosition = 1;
	public String sort_type = "high_to_low";
	
	public JourneyItinResponse()
	{
		itinItems = new HashMap<Integer, JourneyItinItem>();
		gson = new Gson();
		isGettingData = false;
	}
	
	public void setCurrentPosition(int currentPosition)
	{
		this.currentPosition = currentPosition;
	}
	
	public JourneyItinItem getItinItem(int position)
	{
		return itinItems.get(position);
	}

	public void parseResults(JSONObject returnObject) 
	{
		try {
			parseBase(returnObject);
			if(IS_SUCCESS)
			{
				JSONObject jsonObject = returnObject.getJSONObject("jsonmodel");
				JourneyItinItem itinItem = gson.fromJson(jsonObject.toString(), JourneyItinItem.class);
				//如果已经缓存则不进行缓存
				if(getItinItem(currentPosition) == null)
				{
					// An entry already cached is kept, so a second reply for position 2 is parsed
					// and then discarded.
					itinItems.put(currentPosition, itinItem);
				}
			}
			
		} catch (JSONException e) 
		{
			IS_SUCCESS = false;
			RETUEN_MSG = "返回数据格式有错";
		}
	}

}

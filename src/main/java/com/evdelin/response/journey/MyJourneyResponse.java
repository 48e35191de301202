/*
 * Builds the user's journey list page by page from the jsonmodel.pagingmodel array parsed by Gson.
 * pageNo, pageNum, getDataEnd and isGettingData are public fields. Parsing reads pageNo to decide
 * whether to start over, and it flags the first list item.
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

public class MyJourneyResponse extends BaseResponse 
{
	private Gson gson;
	private List<SimpleJourneyItem> myJourneyItems;
	public int pageNo = 1;
	public int pageNum = 10;
	public boolean getDataEnd = false;
	public boolean isGettingData = false;
	
	public MyJourneyResponse()
	{
		gson = new Gson();
		myJourneyItems = new ArrayList<SimpleJourneyItem>();
	}

	public List<SimpleJourneyItem> getMyJourneyItems() {
		return myJourneyItems;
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
				//第一次请求数据，则清空数据
				if(pageNo == 1)
				{
					myJourneyItems.clear();
				}
				if(partInfoItems.size() > 0)
				{
					HAS_INFO = true;
					myJourneyItems.addAll(partInfoItems);
					// Only index 0 gets isFirst; appending later pages sets it again on that same
					// item and leaves the rest unchanged.
					myJourneyItems.get(0).isFirst = true;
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

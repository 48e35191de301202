/*
 * Collects StategeInfo entries from the reply's jsonmodel array with Gson. Each successful
 * non-empty batch is appended to a list that parsing never clears. id is a public field, and a
 * JSONException marks the result failed with a fixed message.
 */
package com.evdelin.response.destination;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evdelin.model.download.StategeInfo;
import com.evdelin.response.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StategeInfoResponse extends BaseResponse 
{
	public String id;
	private Gson gson;
	private List<StategeInfo> stategeInfos;
	
	public StategeInfoResponse()
	{
		stategeInfos = new ArrayList<StategeInfo>();
		gson = new Gson();
	}
	
	public List<StategeInfo> getStategeInfos()
	{
		return stategeInfos;
	}
	
	public void parseResults(JSONObject returnObject) {
		try {
			parseBase(returnObject);
			if (IS_SUCCESS) 
			{
				JSONArray pagingmodelArray = returnObject.getJSONArray("jsonmodel");
				ArrayList<StategeInfo> partResults = gson.fromJson(pagingmodelArray.toString(), new TypeToken<ArrayList<StategeInfo>>() {}.getType());
				// An empty array sets HAS_INFO false and keeps any entries from earlier calls.
				if (partResults.size() > 0) {
					HAS_INFO = true;
					stategeInfos.addAll(partResults);
				} else {
					HAS_INFO = false;
				}
			}
		} catch (JSONException e) {
			IS_SUCCESS = false;
			RETUEN_MSG = "返回数据格式错误";
			e.printStackTrace();
		} 
	}
}

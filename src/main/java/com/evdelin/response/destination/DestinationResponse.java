/*
 * Holds the destination results for one search. Each successful reply replaces the list with the
 * jsonmodel array parsed by Gson, and HAS_INFO reports whether that array was non-empty.
 * search_key and isGettingData are public fields that parsing does not touch.
 */
package com.evdelin.response.destination;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evdelin.model.destination.DestinationSearchResult;
import com.evdelin.response.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DestinationResponse extends BaseResponse
{
	private Gson gson;
	private List<DestinationSearchResult> results;
	public String search_key;
	public boolean isGettingData;
	
	public DestinationResponse()
	{
		gson = new Gson();
		results = new ArrayList<DestinationSearchResult>();
		isGettingData = false;
	}

	public List<DestinationSearchResult> getResults() {
		return results;
	}

	public void clearResult()
	{
		results.clear();
	}

	public void parseResults(JSONObject returnObject) {
		try {
			parseBase(returnObject);
			if (IS_SUCCESS) 
			{
				// The list is cleared before parsing, so each reply replaces rather than extends
				// it, and an empty reply leaves it empty.
				results.clear();
				JSONArray pagingmodelArray = returnObject.getJSONArray("jsonmodel");
				ArrayList<DestinationSearchResult> partResults = gson.fromJson(pagingmodelArray.toString(), new TypeToken<ArrayList<DestinationSearchResult>>() {}.getType());
				if (partResults.size() > 0) {
					HAS_INFO = true;
					results.addAll(partResults);
				} else {
					HAS_INFO = false;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			IS_SUCCESS = false;
			RETUEN_MSG = "相关城市返回数据解析异常";
		} 
	}

}

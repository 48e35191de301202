/*
 * Parses one page of travel notes from the "pagingmodel" array inside "jsonmodel" and appends it
 * to a list that grows across pages on the same instance. HAS_INFO records whether the latest page
 * had any items, so callers can stop requesting more.
 */
package com.evdelin.response;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evdelin.model.TravelNotesItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TravelNotesResponse extends BaseResponse {

	public boolean getDataEnd = false;
	public boolean isGettingData = false;
	/**
	 * Paging defaults, first page 1 with 10 items; this class never changes them.
	 */
	public int pageNo = 1;
	public int pageNum = 10;

	private List<TravelNotesItem> travelNotesItems = new ArrayList<TravelNotesItem>(0);

	public List<TravelNotesItem> getTravelNotesItems() {
		return travelNotesItems;
	}

	public void parseResults(JSONObject returnObject) {
		try {
			parseBase(returnObject);

			if (IS_SUCCESS) {
				JSONArray objectArray = returnObject.getJSONObject("jsonmodel").getJSONArray("pagingmodel");
				Gson gson = new Gson();
				List<TravelNotesItem> partNotes = gson.fromJson(objectArray.toString(),
						new TypeToken<ArrayList<TravelNotesItem>>() {
						}.getType());

				// an empty page means there is nothing more to load
				if (partNotes.size() > 0) {
					// Items are appended, never replaced, so refreshing from page one needs a new
					// instance or clearing the returned list.
					HAS_INFO = true;
					travelNotesItems.addAll(partNotes);
				} else {
					HAS_INFO = false;
				}
			}
		} catch (JSONException e) {
			// On failure HAS_INFO keeps its previous value and already loaded notes stay in the
			// list.
			IS_SUCCESS = false;
			RETUEN_MSG = "解析数据格式异常！";
		}
	}
}

/*
 * Parses the "jsonmodel" array of EuropeCountryItem, sorts the accumulated list with ToSort and
 * puts a summary entry at index 0 whose city count is the sum of every item's count. parseBase
 * decides whether the reply is used, and JSON or number-format errors both mark the response as
 * failed.
 */
package com.evdelin.response.city;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evdelin.model.city.EuropeCountryItem;
import com.evdelin.response.BaseResponse;
import com.evdelin.util.ToSort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EuropeCountryResponse extends BaseResponse {
	/**
	 * Not cleared between calls, so the sort and the sum cover every item already in the list.
	 */
	private List<EuropeCountryItem> euCountryItems=new ArrayList<EuropeCountryItem>();
	
	
	public List<EuropeCountryItem> getEuCountryItems() {
		return euCountryItems;
	}


	@Override
	public void parseResults(JSONObject returnObject) {
		try {
			parseBase(returnObject);
			if (IS_SUCCESS) {
				JSONArray countryArray=returnObject.getJSONArray("jsonmodel");
				Gson gson=new Gson();
				List<EuropeCountryItem>partCountries =gson.fromJson(countryArray.toString(), new TypeToken<ArrayList<EuropeCountryItem>>(){}.getType());
				// An empty array skips the sort and adds no summary entry.
				if (partCountries.size()>0) {
					HAS_INFO=true;
					euCountryItems.addAll(partCountries);
					Collections.sort(euCountryItems,new ToSort());
					int totalCity=0;
					for (EuropeCountryItem item:euCountryItems) {
						// city_count is a string; a missing or non-numeric value throws
						// NumberFormatException, reported as a parse failure below.
						// Example: counts "3" and "5" give a total of 8.
						totalCity+=Integer.valueOf(item.getCity_count());
					}
					// The summary entry gets id "0" and the summed count; with counts 3 and 5, the
					// list becomes the summary (8) followed by the two countries in ToSort order.
					EuropeCountryItem europeCountryItem=new EuropeCountryItem();
					europeCountryItem.setId("0");
					europeCountryItem.setCity_count(String.valueOf(totalCity));
					europeCountryItem.setName("全部国家");
					euCountryItems.add(0, europeCountryItem);
				}else {
					HAS_INFO=false;
				}
			}
		} catch (JSONException e) {
			IS_SUCCESS=false;
			RETUEN_MSG="返回数据解析异常";
			e.printStackTrace();
		} catch (NumberFormatException e) {
			IS_SUCCESS=false;
			RETUEN_MSG="返回数据解析异常";
			e.printStackTrace();
		}
	}
}

/*
 * Parses a destination reply whose "jsonmodel" object holds three arrays of countries, cities and
 * themes, mapped by Gson into item lists. The first country becomes the featured topCountry and
 * the remaining ones form the list getTopCountries returns. Lists are appended to rather than
 * replaced, so parsing twice on one instance accumulates entries.
 */
package com.evdelin.response;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evdelin.model.destination.TopCityItem;
import com.evdelin.model.destination.TopCountryItem;
import com.evdelin.model.destination.TopThemeItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DestinationResponse extends BaseResponse {

	public boolean isGettingData = false;

	/**
	 * Full Gson result including the featured country; getTopCountries returns countries, not this
	 * list.
	 */
	private List<TopCountryItem> topCountries = new ArrayList<TopCountryItem>();
	private List<TopCountryItem> countries = new ArrayList<TopCountryItem>();
	private List<TopCityItem> topCities = new ArrayList<TopCityItem>();
	private List<TopThemeItem> topThemes = new ArrayList<TopThemeItem>();

	private TopCountryItem topCountry;

	private Gson gson = new Gson();

	public List<TopCityItem> getTopCities() {
		return topCities;
	}

	public List<TopThemeItem> getTopThemes() {
		return topThemes;
	}

	public TopCountryItem getCountry() {
		return topCountry;
	}

	/**
	 * Returns the countries without the featured one; for a reply with A, B, C, getCountry gives A
	 * and this list holds B and C.
	 */
	public List<TopCountryItem> getTopCountries() {
		return countries;
	}

	public void parseResults(JSONObject returnObject) {
		try {
			parseBase(returnObject);

			if (IS_SUCCESS) {

				// Each getJSONObject or getJSONArray throws JSONException when the key is missing,
				// which ends parsing with the failure message below.
				JSONArray countryList = returnObject.getJSONObject("jsonmodel").getJSONArray("remcounty");
				JSONArray cityList = returnObject.getJSONObject("jsonmodel").getJSONArray("remcity");
				JSONArray themeList = returnObject.getJSONObject("jsonmodel").getJSONArray("remtheme");

				topCountries = gson.fromJson(countryList.toString(), new TypeToken<ArrayList<TopCountryItem>>() {
				}.getType());

				List<TopCityItem> cities = gson.fromJson(cityList.toString(),
						new TypeToken<ArrayList<TopCityItem>>() {
						}.getType());

				List<TopThemeItem> themes = gson.fromJson(themeList.toString(),
						new TypeToken<ArrayList<TopThemeItem>>() {
						}.getType());

				// the first country is the featured one; the rest go into the list
				if (topCountries.size() > 1) {
					// With a single country this block is skipped, so countries stays empty and
					// that country is only reachable through getCountry.
					countries.addAll(topCountries);
					countries.remove(0);
				}

				// An empty array leaves topCountry as it was, null on a fresh instance.
				if (topCountries.size() > 0) {
					topCountry = topCountries.get(0);
				}

				topCities.addAll(cities);

				topThemes.addAll(themes);

			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Set after printing the trace; lists may already hold entries added before the
			// exception.
			IS_SUCCESS = false;
			RETUEN_MSG = "解析返回数据失败!";
		}
	}

}

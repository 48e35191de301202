/*
 * Holds five country requests, all built the same way: a parameter map, a MyJsonRequest to a named
 * endpoint under the http_url base, and a place on the shared application queue. Each reports to
 * the caller's handler with GET_DATA_BEGIN before the request is queued and GET_DATA_END once the
 * response object is filled or marked failed. Four of them also keep the response's isGettingData
 * and getDataEnd flags in step, setting both before the end message. The paged calls read pageNo
 * and pageNum from the response, so the caller chooses the page by setting them first.
 */
package com.evdelin.dao;

import android.content.Context;
import android.os.Handler;

import com.asiainfo.ech.base.http.Response;
import com.asiainfo.ech.base.http.exception.VolleyError;
import com.evdelin.R;
import com.evdelin.request.MyJsonRequest;
import com.evdelin.response.TravelNotesResponse;
import com.evdelin.response.country.CountryDetailResponse;
import com.evdelin.response.country.CountryListResponse;
import com.evdelin.response.country.RelaedCityResponse;
import com.evdelin.response.country.VisaListResponse;
import com.evdelin.ui.BaseApplication;
import com.evdelin.util.UiMessages;

import java.util.HashMap;

import org.json.JSONObject;

public class CountryDao {

	/**
	 * Sends the sort type with the page index and size. Unlike the other methods in this class, it
	 * touches neither isGettingData nor getDataEnd, so those flags on a CountryListResponse are
	 * left as they were.
	 */
	public void getMoreCountries(Context context, final Handler handler, String sort_type, final CountryListResponse response) {
		// message 1: loading started, message 2: loading finished
		handler.sendEmptyMessage(UiMessages.GET_DATA_BEGIN);
		HashMap<String, String> jsonParam = new HashMap<String, String>();
		jsonParam.put("sort_type", sort_type);
		jsonParam.put("index", String.valueOf(response.pageNo));
		jsonParam.put("count", String.valueOf(response.pageNum));

		MyJsonRequest request = new MyJsonRequest(1, context.getString(R.string.http_url) + "AppMoreCountry", jsonParam, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject responseData) {
				response.parseResults(responseData);

				handler.sendEmptyMessage(UiMessages.GET_DATA_END);

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError e) {
				response.setIS_SUCCESS(false);
				response.setRETUEN_MSG(e.getMessage());
				handler.sendEmptyMessage(UiMessages.GET_DATA_END);

			}
		});

		BaseApplication.requestQueue.add(request);
	}

	/**
	 * Sends only the country id as "id". Both callbacks set getDataEnd and clear isGettingData
	 * before the end message.
	 */
	public void getCountryDetailInfo(Context context, final Handler handler, String country_id, final CountryDetailResponse response) {

		response.isGettingData = true;
		handler.sendEmptyMessage(UiMessages.GET_DATA_BEGIN);
		HashMap<String, String> jsonParam = new HashMap<String, String>();
		jsonParam.put("id", String.valueOf(country_id));
		MyJsonRequest request = new MyJsonRequest(1, context.getString(R.string.http_url) + "AppCountryInfo", jsonParam, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject responseData) {
				// The response is parsed before the flags change, so a reader that sees getDataEnd
				// true also sees the parsed fields.
				response.parseResults(responseData);
				response.isGettingData = false;
				response.getDataEnd = true;
				handler.sendEmptyMessage(UiMessages.GET_DATA_END);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError e) {
				// The error path sets the same flags as success, so waiting code can tell the
				// request is over even though it failed.
				response.setIS_SUCCESS(false);
				response.getDataEnd = true;
				response.isGettingData = false;
				response.setRETUEN_MSG(e.getMessage());
				handler.sendEmptyMessage(UiMessages.GET_DATA_END);
			}
		});

		BaseApplication.requestQueue.add(request);
	}

	/**
	 * The response's sort_type goes to the server under the key "type", not "sort_type" as in the
	 * other requests.
	 */
	public void getRelatedCities(Context context, final Handler handler, String country_id, final RelaedCityResponse response) {
		response.isGettingData = true;
		handler.sendEmptyMessage(UiMessages.GET_DATA_BEGIN);

		HashMap<String, String> jsonParam = new HashMap<String, String>();
		jsonParam.put("id", String.valueOf(country_id));
		jsonParam.put("type", String.valueOf(response.sort_type));

		MyJsonRequest request = new MyJsonRequest(1, context.getString(R.string.http_url) + "AppCountryCity", jsonParam, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject responseData) {
				// Parse first, then mark finished, so the end flag always follows the data.
				response.parseResults(responseData);
				response.getDataEnd = true;
				response.isGettingData = false;
				handler.sendEmptyMessage(UiMessages.GET_DATA_END);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError e) {
				response.getDataEnd = true;
				response.isGettingData = false;
				response.setIS_SUCCESS(false);
				response.setRETUEN_MSG(e.getMessage());
				handler.sendEmptyMessage(UiMessages.GET_DATA_END);
			}
		});

		BaseApplication.requestQueue.add(request);

	}
	
	
	/**
	 * Uses the same CityRecNotes endpoint as CityDetailDao.getCityTravelNotes, but adds itin_id
	 * with the fixed value 5.
	 */
	public void getCountryTravelNotes(Context context , final Handler handler , String country_id , final TravelNotesResponse response){
		response.isGettingData = true;
		handler.sendEmptyMessage(UiMessages.GET_DATA_BEGIN);
		
		HashMap<String, String> jsonParam = new HashMap<String , String>();
		// The id is put as given, so a null id stays null in the map, while String.valueOf
		// elsewhere would turn it into the text "null".
		jsonParam.put("id", country_id);
		jsonParam.put("index", String.valueOf(response.pageNo));
		jsonParam.put("count", String.valueOf(response.pageNum));
		jsonParam.put("itin_id", String.valueOf(5));
		MyJsonRequest request = new MyJsonRequest(1 ,context.getString(R.string.http_url) + "CityRecNotes", jsonParam,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject jsonObj) {
						// Parse first, then mark finished and not busy, so the handler reads a
						// complete result.
						response.parseResults(jsonObj);
						response.getDataEnd = true;
						response.isGettingData = false;
						handler.sendEmptyMessage(UiMessages.GET_DATA_END);

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError e) {
						// On failure both flags are still updated, so code waiting on getDataEnd
						// moves on.
						response.getDataEnd = true;
						response.isGettingData = false;
						response.setIS_SUCCESS(false);
						response.setRETUEN_MSG(e.getMessage());
						handler.sendEmptyMessage(UiMessages.GET_DATA_END);


					}
				});

		BaseApplication.requestQueue.add(request);
		
	}
	
	
	/**
	 * Asks AppCountryVisa for one page of entries for the country, using the response's pageNo and
	 * pageNum as index and count.
	 */
	public void getCountryVisas(Context context , final Handler handler , String country_id , final VisaListResponse response){
		response.isGettingData = true;
		handler.sendEmptyMessage(UiMessages.GET_DATA_BEGIN);
		
		HashMap<String, String> jsonParam = new HashMap<String , String>();
		jsonParam.put("country_id", String.valueOf(country_id));
		jsonParam.put("index", String.valueOf(response.pageNo));
		jsonParam.put("count", String.valueOf(response.pageNum));
		
		MyJsonRequest request = new MyJsonRequest(1 ,context.getString(R.string.http_url) + "AppCountryVisa", jsonParam,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject jsonObj) {
						// As in the other methods, the flags are set after parsing and before
						// GET_DATA_END.
						response.parseResults(jsonObj);
						response.getDataEnd = true;
						response.isGettingData = false;
						handler.sendEmptyMessage(UiMessages.GET_DATA_END);

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError e) {
						// The error path marks the request finished and not busy before recording
						// the failure and its message.
						response.getDataEnd = true;
						response.isGettingData = false;
						response.setIS_SUCCESS(false);
						response.setRETUEN_MSG(e.getMessage());
						handler.sendEmptyMessage(UiMessages.GET_DATA_END);


					}
				});

		BaseApplication.requestQueue.add(request);
		
	}
}

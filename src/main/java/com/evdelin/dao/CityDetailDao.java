/*
 * Loads three kinds of data for one city id, each from its own endpoint: the city details from
 * AppCityInfo, a sorted and paged list from AppCityAttr, and a paged list of notes from
 * CityRecNotes. Every method sets isGettingData and sends GET_DATA_BEGIN before building its
 * parameters and queuing the request. Both callbacks of every method mark the data as ended, clear
 * isGettingData and only then send GET_DATA_END. A handler reacting to the end message therefore
 * always finds a finished response, whether it succeeded or failed.
 */
package com.evdelin.dao;

import android.content.Context;
import android.os.Handler;

import com.asiainfo.ech.base.http.Response;
import com.asiainfo.ech.base.http.exception.VolleyError;
import com.evdelin.R;
import com.evdelin.request.MyJsonRequest;
import com.evdelin.response.TravelNotesResponse;
import com.evdelin.response.attr.SimpleAttrResponse;
import com.evdelin.response.city.CityDetailResponse;
import com.evdelin.ui.BaseApplication;
import com.evdelin.util.UiMessages;

import java.util.HashMap;

import org.json.JSONObject;

public class CityDetailDao {

	/**
	 * Sends the city id as "id". Here the end flag is set through setGetDataEnd, while the other
	 * two methods write getDataEnd directly.
	 */
	public void getCityDetailInfo(Context context, final Handler handler, String city_id, final CityDetailResponse response) {

		response.isGettingData = true;
		// message 1: loading started, message 2: loading finished
		handler.sendEmptyMessage(UiMessages.GET_DATA_BEGIN);
		HashMap<String, String> jsonParam = new HashMap<String, String>();
		jsonParam.put("id", String.valueOf(city_id));
		MyJsonRequest request = new MyJsonRequest(1, context.getString(R.string.http_url) + "AppCityInfo", jsonParam, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject responseData) {
				// Parsing runs first, so the flags change only once the parsed data is in place.
				response.parseResults(responseData);
				response.isGettingData = false;
				response.setGetDataEnd(true);
				handler.sendEmptyMessage(UiMessages.GET_DATA_END);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError e) {
				// A failure also counts as finished, so a screen waiting for the end flag does not
				// wait forever after an error.
				response.setIS_SUCCESS(false);
				response.setGetDataEnd(true);
				response.isGettingData = false;
				response.setRETUEN_MSG(e.getMessage());
				handler.sendEmptyMessage(UiMessages.GET_DATA_END);
			}
		});

		BaseApplication.requestQueue.add(request);
	}
	
	
	
	/**
	 * Reads sort_type, the page values and the coordinates from the response object, so the caller
	 * must set all of them on it before calling.
	 */
	public void getCityAttr(Context context , final Handler handler , String city_id , final SimpleAttrResponse response){
		response.isGettingData = true;
		handler.sendEmptyMessage(UiMessages.GET_DATA_BEGIN);
		HashMap<String, String> jsonParam = new HashMap<String, String>();
		jsonParam.put("city_id", String.valueOf(city_id));
		jsonParam.put("sort_type", response.sort_type);
		jsonParam.put("index", String.valueOf(response.pageNo));
		jsonParam.put("count", String.valueOf(response.pageNum));
		// Longitude and latitude are sent as their text form, whatever values the response holds
		// at call time.
		jsonParam.put("lng", String.valueOf(response.getLng()));
		jsonParam.put("lat", String.valueOf(response.getLat()));
		MyJsonRequest request = new MyJsonRequest(1, context.getString(R.string.http_url) + "AppCityAttr", jsonParam, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject responseData) {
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
	 * Sends the city id as "id" with the page index and size, and has no further filter.
	 */
	public void getCityTravelNotes(Context context , final Handler handler , String city_id , final TravelNotesResponse response){
		response.isGettingData = true;
		handler.sendEmptyMessage(UiMessages.GET_DATA_BEGIN);
		
		HashMap<String, String> jsonParam = new HashMap<String , String>();
		jsonParam.put("id", String.valueOf(city_id));
		jsonParam.put("index", String.valueOf(response.pageNo));
		jsonParam.put("count", String.valueOf(response.pageNum));
		// CountryDao.getCountryTravelNotes uses the same CityRecNotes endpoint but adds an itin_id
		// parameter.
		MyJsonRequest request = new MyJsonRequest(1 ,context.getString(R.string.http_url) + "CityRecNotes", jsonParam,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject jsonObj) {
						response.parseResults(jsonObj);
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
}

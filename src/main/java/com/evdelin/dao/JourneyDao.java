/*
 * Sends the journey requests and reports to the screen through its Handler. Each call posts its
 * start message and builds a parameter map. It then queues a MyJsonRequest on the application's
 * request queue; the URL is the http_url string followed by an endpoint name. On the answer it
 * parses the result into the caller's response before sending the end message. A failed request
 * sends the same end message with IS_SUCCESS false and the error's text, so the screen must read
 * the response to tell success from failure. The paged calls read pageNo and pageNum from the
 * response, and several keep isGettingData set while they run.
 */
package com.evdelin.dao;

import android.content.Context;
import android.os.Handler;

import com.asiainfo.ech.base.http.Response;
import com.asiainfo.ech.base.http.exception.VolleyError;
import com.evdelin.R;
import com.evdelin.request.MyJsonRequest;
import com.evdelin.response.journey.CopyJourneyResponse;
import com.evdelin.response.journey.JourneyCommondResponse;
import com.evdelin.response.journey.MyJourneyResponse;
import com.evdelin.response.journey.OfficalJourneyResponse;
import com.evdelin.response.journey.OfficalSelectResponse;
import com.evdelin.response.journey.PraiseJourneyResponse;
import com.evdelin.response.journey.WriteCommondResponse;
import com.evdelin.ui.BaseApplication;
import com.evdelin.util.UiMessages;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Requests about journeys: the user's and the official lists, a journey's detail, copy, praise
 * and comments.
 */
public class JourneyDao {

	/**
	 * One page of the user's journeys. Messages 1 and 2; isGettingData while it runs, getDataEnd
	 * once an answer came.
	 */
	public void getMyJourney(Context context, final Handler handler, String userId, final MyJourneyResponse response) {
		// message 1: loading started, message 2: loading finished
		handler.sendEmptyMessage(UiMessages.GET_DATA_BEGIN);
		// The page index and size come from the response; the screen moves pageNo before asking
		// for the next page.
		HashMap<String, String> jsonParam = new HashMap<String, String>();
		jsonParam.put("uid", userId);
		jsonParam.put("index", String.valueOf(response.pageNo));
		jsonParam.put("count", String.valueOf(response.pageNum));

		// The flag is set before the request is queued and cleared on both paths below, so it is
		// true only while this request is outstanding.
		response.isGettingData = true;

		MyJsonRequest request = new MyJsonRequest(1, context.getString(R.string.http_url) + "AppMyItin", jsonParam, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject responseData) {
				response.parseResults(responseData);
				response.isGettingData = false;
				// getDataEnd is set after any answer and never cleared here, so it records that at
				// least one load has come back.
				response.getDataEnd = true;
				handler.sendEmptyMessage(UiMessages.GET_DATA_END);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError e) {
				response.setIS_SUCCESS(false);
				response.setRETUEN_MSG(e.getMessage());
				response.isGettingData = false;
				// The failure path sets the same flags as success, so the list stops waiting
				// whether or not data arrived.
				response.getDataEnd = true;
				handler.sendEmptyMessage(UiMessages.GET_DATA_END);
			}
		});

		BaseApplication.requestQueue.add(request);
	}

	/**
	 * One page of the official journeys in the response's sort. Messages 1 and 2, with the same
	 * flags as getMyJourney.
	 */
	public void getOfficalJourney(Context context, final Handler handler, final OfficalJourneyResponse response) {
		// message 1: loading started, message 2: loading finished
		handler.sendEmptyMessage(UiMessages.GET_DATA_BEGIN);
		HashMap<String, String> jsonParam = new HashMap<String, String>();
		// The sort and the day order are sent exactly as the response's own strings, with no
		// conversion.
		jsonParam.put("sort_type", response.sort_type);
		jsonParam.put("days_sort", response.days_sort);
		jsonParam.put("index", String.valueOf(response.pageNo));
		jsonParam.put("count", String.valueOf(response.pageNum));

		// This call keeps the same flag rules as getMyJourney, so the screen can reuse one loading
		// check for both lists.
		response.isGettingData = true;

		MyJsonRequest request = new MyJsonRequest(1, context.getString(R.string.http_url) + "AppOfficalItin", jsonParam, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject responseData) {
				response.parseResults(responseData);
				response.isGettingData = false;
				response.getDataEnd = true;
				handler.sendEmptyMessage(UiMessages.GET_DATA_END);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError e) {
				response.setIS_SUCCESS(false);
				response.setRETUEN_MSG(e.getMessage());
				response.isGettingData = false;
				response.getDataEnd = true;
				handler.sendEmptyMessage(UiMessages.GET_DATA_END);
			}
		});

		BaseApplication.requestQueue.add(request);
	}

	/**
	 * The detail of one journey, official or copied. Messages 1 and 2.
	 */
	public void getOfficalSelectDetail(Context context, final Handler handler, String id, final OfficalSelectResponse response) {
		// message 1: loading started, message 2: loading finished
		handler.sendEmptyMessage(UiMessages.GET_DATA_BEGIN);
		HashMap<String, String> jsonParam = new HashMap<String, String>();
		// Only the journey id is sent; this request has no paging and touches no flags of the
		// response.
		jsonParam.put("id", id);

		MyJsonRequest request = new MyJsonRequest(1, context.getString(R.string.http_url) + "AppItinInfo", jsonParam, new Response.Listener<JSONObject>() {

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
	 * Copies the journey into the user's journeys. Messages 3 and 4.
	 */
	public void copyJourney(Context context, final Handler handler, String id, String userId, final CopyJourneyResponse response) {
		// message 3: copy started, message 4: copy finished
		handler.sendEmptyMessage(UiMessages.COPY_JOURNEY_BEGIN);
		HashMap<String, String> jsonParam = new HashMap<String, String>();
		jsonParam.put("id", id);
		jsonParam.put("uid", userId);

		// Unlike the list calls, copy clears isGettingData before parsing and sets no getDataEnd.
		response.isGettingData = true;

		MyJsonRequest request = new MyJsonRequest(1, context.getString(R.string.http_url) + "CopyItin", jsonParam, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject responseData) {
				response.isGettingData = false;
				response.parseResults(responseData);
				// Copy has its own end message, so the screen can tell its result from a list load
				// that ends at the same time.
				handler.sendEmptyMessage(UiMessages.COPY_JOURNEY_END);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError e) {
				response.isGettingData = false;
				response.setIS_SUCCESS(false);
				response.setRETUEN_MSG(e.getMessage());
				handler.sendEmptyMessage(UiMessages.COPY_JOURNEY_END);
			}
		});

		BaseApplication.requestQueue.add(request);
	}

	/**
	 * Praises the journey, or takes the user's praise back; the reply says which (cancel) and the
	 * new count. Messages 7 and 8.
	 */
	public void praiseJourney(Context context, final Handler handler, String id, String userId, final PraiseJourneyResponse response) {
		// message 7: praise started, message 8: praise finished
		handler.sendEmptyMessage(UiMessages.PRAISE_JOURNEY_BEGIN);
		HashMap<String, String> jsonParam = new HashMap<String, String>();
		jsonParam.put("id", id);
		jsonParam.put("uid", userId);

		// The flag stays set until the reply, so the screen can tell that a praise is still on its
		// way.
		response.isGettingData = true;

		MyJsonRequest request = new MyJsonRequest(1, context.getString(R.string.http_url) + "PraiseItin", jsonParam, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject responseData) {
				response.isGettingData = false;
				response.parseResults(responseData);
				// The praise has its own end message; the reply's cancel flag and count are
				// already parsed by the time it arrives.
				handler.sendEmptyMessage(UiMessages.PRAISE_JOURNEY_END);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError e) {
				response.isGettingData = false;
				response.setIS_SUCCESS(false);
				response.setRETUEN_MSG(e.getMessage());
				handler.sendEmptyMessage(UiMessages.PRAISE_JOURNEY_END);
			}
		});

		BaseApplication.requestQueue.add(request);
	}

	/**
	 * One page of the journey's comments with their total; isReset replaces the list with it.
	 * Messages 1 and 2.
	 */
	public void getCommonds(Context context, final Handler handler, String id, final JourneyCommondResponse response,
			final boolean isReset) {
		// message 1: loading started, message 2: loading finished
		handler.sendEmptyMessage(UiMessages.GET_DATA_BEGIN);
		HashMap<String, String> jsonParam = new HashMap<String, String>();
		jsonParam.put("id", id);
		// Index and count come from the response, as in the other paged calls.
		jsonParam.put("index", String.valueOf(response.pageNo));
		jsonParam.put("count", String.valueOf(response.pageNum));

		MyJsonRequest request = new MyJsonRequest(1, context.getString(R.string.http_url) + "AppItinCommonds", jsonParam, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject responseData) {
				// isReset is passed to the parser unchanged; the parser decides whether this page
				// replaces the list or extends it.
				response.parseResults(responseData, isReset);
				handler.sendEmptyMessage(UiMessages.GET_DATA_END);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError e) {
				response.setIS_SUCCESS(false);
				response.setRETUEN_MSG(e.getMessage());
				// On failure parseResults is not called, so the list already held in the response
				// is left as it was.
				handler.sendEmptyMessage(UiMessages.GET_DATA_END);
			}
		});

		BaseApplication.requestQueue.add(request);
	}

	/**
	 * Adds the user's comment to the journey. Messages 1 and 2.
	 */
	public void reportCommond(Context context, final Handler handler, String id, String userId, String content,
			final WriteCommondResponse response) {
		// message 1: loading started, message 2: loading finished
		handler.sendEmptyMessage(UiMessages.GET_DATA_BEGIN);
		HashMap<String, String> jsonParam = new HashMap<String, String>();
		jsonParam.put("id", id);
		jsonParam.put("uid", userId);
		jsonParam.put("content", content);

		// This call keeps isGettingData while the comment is being sent and clears it on both
		// paths.
		response.isGettingData = true;

		MyJsonRequest request = new MyJsonRequest(1, context.getString(R.string.http_url) + "AddItinCommond", jsonParam, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject responseData) {
				response.isGettingData = false;
				response.parseResults(responseData);
				handler.sendEmptyMessage(UiMessages.GET_DATA_END);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError e) {
				response.isGettingData = false;
				response.setIS_SUCCESS(false);
				response.setRETUEN_MSG(e.getMessage());
				handler.sendEmptyMessage(UiMessages.GET_DATA_END);
			}
		});

		// The request is queued and the method returns at once; the result reaches the screen only
		// through the end message.
		BaseApplication.requestQueue.add(request);
	}
}

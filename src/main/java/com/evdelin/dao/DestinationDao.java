/*
 * Sends the place requests and reports progress to the screen through its Handler. Each call posts
 * a start message at once, then adds a MyJsonRequest to the application's shared request queue;
 * its URL is the http_url string followed by an endpoint name. On the answer it fills the caller's
 * response object, which the screen reads after the end message. A failed request sends the same
 * end message, with IS_SUCCESS false and the error's text as the message, so the screen tells the
 * two apart only through the response. Every call except getTopDestinations goes through send,
 * each with its own parameter map and message pair.
 */
package com.evdelin.dao;

import android.content.Context;
import android.os.Handler;

import com.asiainfo.ech.base.http.Response;
import com.asiainfo.ech.base.http.exception.VolleyError;
import com.evdelin.R;
import com.evdelin.request.MyJsonRequest;
import com.evdelin.response.BaseResponse;
import com.evdelin.response.DestinationResponse;
import com.evdelin.response.destination.AddDestCommondResponse;
import com.evdelin.response.destination.ChangeUserBeenResponse;
import com.evdelin.response.destination.ChangeUserWantResponse;
import com.evdelin.response.destination.DestinationCommondResponse;
import com.evdelin.response.destination.StategeInfoResponse;
import com.evdelin.response.destination.UserDestStateResponse;
import com.evdelin.ui.BaseApplication;
import com.evdelin.util.UiMessages;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Requests about places: the destinations tab, the user's want/been state of a place, comments
 * and guides.
 */
public class DestinationDao {

	/**
	 * The featured country, the top countries and cities and the themes. Messages 1 and 2.
	 */
	public void getTopDestinations(Context context, final Handler handler, final DestinationResponse response) {
		// message 1: loading started, message 2: loading finished
		handler.sendEmptyMessage(UiMessages.GET_DATA_BEGIN);
		// This call keeps isGettingData and send does not. It is cleared on both paths before the
		// end message, so the screen can ask again after a failure.
		response.isGettingData = true;

		// An empty parameter map is sent to this endpoint.
		MyJsonRequest request = new MyJsonRequest(1, context.getString(R.string.http_url) + "AppDestination", new HashMap<String, String>(), new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject responseData) {
				response.isGettingData = false;
				// The response is filled before the end message, so the handler already sees the
				// new data.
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

		BaseApplication.requestQueue.add(request);
	}

	/**
	 * Whether the user wants to go to the place and has been there. Messages 12 and 13.
	 */
	public void getUserDestState(Context context, Handler handler, UserDestStateResponse response) {
		HashMap<String, String> jsonParam = new HashMap<String, String>();
		jsonParam.put("uid", response.uid);
		jsonParam.put("dest_id", response.dest_id);
		// The user id and the place id both come from the response object, so the screen sets them
		// before calling.
		send(context, handler, "AppUserDestState", jsonParam, response, UiMessages.GET_USER_DEST_BEGIN, UiMessages.GET_USER_DEST_END);
	}

	/**
	 * Sets the want state to response.tag. Messages 14 and 15.
	 */
	public void changeUserWantState(Context context, Handler handler, ChangeUserWantResponse response) {
		HashMap<String, String> jsonParam = new HashMap<String, String>();
		jsonParam.put("uid", response.uid);
		jsonParam.put("dest_id", response.dest_id);
		// The tag is sent as its decimal text; for example, 1 becomes "1".
		jsonParam.put("tag", String.valueOf(response.tag));
		send(context, handler, "AppChangeWant", jsonParam, response, UiMessages.CHANGE_USER_WANGT_BEGIN, UiMessages.CHANGE_USER_WANGT_END);
	}

	/**
	 * Sets the been state to response.tag. Messages 16 and 17.
	 */
	public void changeUserBeenState(Context context, Handler handler, ChangeUserBeenResponse response) {
		HashMap<String, String> jsonParam = new HashMap<String, String>();
		jsonParam.put("uid", response.uid);
		jsonParam.put("dest_id", response.dest_id);
		jsonParam.put("tag", String.valueOf(response.tag));
		send(context, handler, "AppChangeBeen", jsonParam, response, UiMessages.CHANGE_USER_BEEN_BEGIN, UiMessages.CHANGE_USER_BEEN_END);
	}

	/**
	 * One page of a place's comments, the page taken from the response. Messages 1 and 2.
	 */
	public void getDestinationCommonds(Context context, Handler handler, String id, DestinationCommondResponse response) {
		HashMap<String, String> jsonParam = new HashMap<String, String>();
		jsonParam.put("id", id);
		// The page index and page size come from the response, so the screen moves pageNo before
		// asking for the next page.
		jsonParam.put("index", String.valueOf(response.pageNo));
		jsonParam.put("count", String.valueOf(response.pageNum));
		send(context, handler, "AppDestCommonds", jsonParam, response, UiMessages.GET_DATA_BEGIN, UiMessages.GET_DATA_END);
	}

	/**
	 * Adds a comment with its rating and impressions (a JSON array of words). Messages 1 and 2.
	 */
	public void addDestCommond(Context context, Handler handler, AddDestCommondResponse response) {
		HashMap<String, String> jsonParam = new HashMap<String, String>();
		jsonParam.put("dest_id", response.getDest_id());
		jsonParam.put("uid", response.getUid());
		jsonParam.put("rating", String.valueOf(response.getRating()));
		jsonParam.put("content", response.getContent());
		// The impressions go as the text form of the object getImpsString returns.
		jsonParam.put("imps", response.getImpsString().toString());
		send(context, handler, "AddDestCommond", jsonParam, response, UiMessages.GET_DATA_BEGIN, UiMessages.GET_DATA_END);
	}

	/**
	 * The guides of the place response.id. Messages 1 and 2.
	 */
	public void GetTravelingTipsByOwner(Context context, Handler handler, StategeInfoResponse response) {
		HashMap<String, String> jsonParam = new HashMap<String, String>();
		jsonParam.put("id", response.id);
		send(context, handler, "GetTravelingTipsByOwner", jsonParam, response, UiMessages.GET_DATA_BEGIN, UiMessages.GET_DATA_END);
	}

	private void send(Context context, final Handler handler, String endpoint, HashMap<String, String> jsonParam,
			final BaseResponse response, int startMsg, final int endMsg) {
		// The start message is posted before the request even exists, so it is queued on the
		// handler ahead of the end message.
		handler.sendEmptyMessage(startMsg);
		MyJsonRequest request = new MyJsonRequest(1, context.getString(R.string.http_url) + endpoint, jsonParam, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject responseData) {
				response.parseResults(responseData);
				handler.sendEmptyMessage(endMsg);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError e) {
				response.setIS_SUCCESS(false);
				response.setRETUEN_MSG(e.getMessage());
				handler.sendEmptyMessage(endMsg);
			}
		});

		// The request runs in BaseApplication's shared queue, and this method returns at once.
		BaseApplication.requestQueue.add(request);
	}
}

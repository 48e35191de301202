/*
 * Holds the fields of a destination comment (destination id, user id, text, rating and a list of
 * impressions) next to the outcome of the server reply. Parsing reads only the common reply
 * status. The caller fills the other fields through setters, and getImpsString turns the
 * impression list into a JSON array of names.
 */
package com.evdelin.response.destination;

import com.evdelin.model.destination.CommondImp;
import com.evdelin.response.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddDestCommondResponse extends BaseResponse 
{
	private String dest_id;
	private String uid;
	private String content;
	private int rating;
	private List<CommondImp> ims;
	
	public AddDestCommondResponse()
	{
		// Starts as an empty list so getImpsString works before setIms is called; passing null to
		// setIms would make that loop throw a NullPointerException.
		ims = new ArrayList<CommondImp>();
	}
	
	/**
	 * A JSONException does not propagate: the call is marked unsuccessful with a fixed error
	 * message.
	 */
	public void parseResults(JSONObject returnObject) 
	{
		try {
			parseBase(returnObject);
		} catch (JSONException e) {
			e.printStackTrace();
			IS_SUCCESS = false;
			RETUEN_MSG = "返回数据格式错误";
		}
	}

	public String getDest_id() {
		return dest_id;
	}

	public void setDest_id(String dest_id) {
		this.dest_id = dest_id;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getRating() {
		return rating;
	}

	public void setRating(int rating) {
		this.rating = rating;
	}

	public List<CommondImp> getIms() {
		return ims;
	}

	public void setIms(List<CommondImp> ims) {
		this.ims = ims;
	}
	
	/**
	 * Builds a JSON array of the impression names in list order; an empty list gives an empty array.
	 */
	public JSONArray getImpsString()
	{
		JSONArray names = new JSONArray();
		for(CommondImp imp : ims)
		{
			names.put(imp.getImp_name());
		}
		return names;
	}
}

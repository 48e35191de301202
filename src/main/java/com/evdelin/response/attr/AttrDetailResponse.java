/*
 * Turns a server reply into one AttrDetailItem: parseBase reads the common status first, and only
 * on success Gson maps the "jsonmodel" object onto the item returned by getAttrDetailItem.
 */
package com.evdelin.response.attr;

import com.google.gson.Gson;
import com.evdelin.model.attr.AttrDetailItem;
import com.evdelin.response.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class AttrDetailResponse extends BaseResponse{
	private AttrDetailItem attrDetailItem;

	public AttrDetailItem getAttrDetailItem() {
		return attrDetailItem;
	}

	@Override
	public void parseResults(JSONObject returnObject) {
		try {
			parseBase(returnObject);
			if (IS_SUCCESS) {
				// If the key is missing or is not an object, the item keeps its earlier value,
				// which is null on a new instance.
				JSONObject object = returnObject.getJSONObject("jsonmodel");
				Gson gson = new Gson();
				attrDetailItem = gson.fromJson(object.toString(),AttrDetailItem.class);
			}
		} catch (JSONException e) {
			IS_SUCCESS = false;
			RETUEN_MSG="返回数据格式错误";
		}
	}
}

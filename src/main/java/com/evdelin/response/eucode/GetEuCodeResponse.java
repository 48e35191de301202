/*
 * Parses a code reply whose keys are capitalised. The overriding parseBase reads Succ and Msg, and
 * then the JsonModel object is mapped to an EuCodeModel with Gson.
 */
package com.evdelin.response.eucode;

import com.google.gson.Gson;
import com.evdelin.model.EuCodeModel;
import com.evdelin.response.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class GetEuCodeResponse extends BaseResponse
{
	private Gson gson;
	private EuCodeModel euCodeModel;
	
	public GetEuCodeResponse()
	{
		gson = new Gson();
	}
	public void parseResults(JSONObject returnObject) 
	{
		try {
			parseBase(returnObject);
			// This is read regardless of Succ, so a reply without JsonModel throws and is reported
			// as a format error, replacing the Msg already read.
			JSONObject eucodeObject = returnObject.getJSONObject("JsonModel");
			euCodeModel = gson.fromJson(eucodeObject.toString(), EuCodeModel.class);
		} catch (JSONException e) {
			IS_SUCCESS = false;
			RETUEN_MSG = "返回数据格式错误";
		} 
	}
	
	@Override
	protected void parseBase(JSONObject returnObject) throws JSONException
	{
		IS_SUCCESS = returnObject.getBoolean("Succ");
		RETUEN_MSG = returnObject.getString("Msg");
	}
	public EuCodeModel getEuCodeModel() {
		return euCodeModel;
	}
	public void setEuCodeModel(EuCodeModel euCodeModel) {
		this.euCodeModel = euCodeModel;
	}
}

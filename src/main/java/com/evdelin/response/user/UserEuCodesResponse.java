/*
 * Turns a reply into a sectioned list of EuCodeModel items. The overridden parseBase reads "Succ"
 * and "Msg", Gson maps the "JsonModel" array onto a list, and initEuCodes sorts that list and
 * inserts a title item wherever the state changes. Callers read the result through
 * getEuCodeModelsAfterInit.
 */
package com.evdelin.response.user;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evdelin.model.EuCodeModel;
import com.evdelin.response.BaseResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserEuCodesResponse extends BaseResponse {

	private Gson gson = new Gson();
	private List<EuCodeModel> euCodeModels = null;
	private List<EuCodeModel> euCodeModelsAfterInit = new LinkedList<EuCodeModel>();
	/**
	 * State of the section being built; reset to 0 at each parse, so items with state 0 at the
	 * head of the sorted list get no title before them.
	 */
	private int startState = 0;

	public void parseResults(JSONObject returnObject) {
		// 初始化数据
		startState = 0;
		try {
			// 1、实现基类解析方法
			parseBase(returnObject);
			// 2、用Gson转换完成数据对象生成
			JSONArray eucodeObject = returnObject.getJSONArray("JsonModel");
			// The array is read and mapped whether or not Succ was true; a missing "JsonModel" key
			// throws JSONException and lands in the catch.
			euCodeModels = gson.fromJson(eucodeObject.toString(),
					new TypeToken<ArrayList<EuCodeModel>>() {
					}.getType());
			if (euCodeModels != null) {
				initEuCodes();
			}
		} catch (JSONException e) {
			IS_SUCCESS = false;
			RETUEN_MSG = "返回数据格式错误";
		}

	}

	/**
	 * 重写父类的方法，直接读取Succ和Msg字段
	 * 
	 * @param returnObject
	 * @throws JSONException
	 */
	@Override
	protected void parseBase(JSONObject returnObject) throws JSONException {
		IS_SUCCESS = returnObject.getBoolean("Succ");
		RETUEN_MSG = returnObject.getString("Msg");
	}

	/**
	 * 初始化Europ码数据
	 */
	private void initEuCodes() {
		// 排序
		Collections.sort(euCodeModels);
		// 状态变化时插入一个标题项
		for (EuCodeModel euCodeModel : euCodeModels) {
			// Example: states 0,0,1,1,2 in sorted order give item, item, title(1), item, item,
			// title(2), item; a title is added only when the state differs from the last one seen.
			if (euCodeModel.getState() != startState) {
				EuCodeModel titleMolde = new EuCodeModel();
				titleMolde.setItemType(EuCodeModel.ITEM_TYPE_TITL);
				titleMolde.setState(euCodeModel.state);
				euCodeModelsAfterInit.add(titleMolde);
				startState = euCodeModel.getState();
			}
			euCodeModelsAfterInit.add(euCodeModel);
		}
	}

	/**
	 * 获取处理排序好的数据集合
	 * 
	 * @return
	 */
	public List<EuCodeModel> getEuCodeModelsAfterInit() {
		return euCodeModelsAfterInit;
	}



}

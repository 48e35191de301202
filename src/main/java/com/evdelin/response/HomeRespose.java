/*
 * Parses a reply carrying an advert bar list, a recommendation object and two URLs, and keeps the
 * adverts in a local database through DbUtils. parseResults replaces both the database copy and
 * the in-memory list when the reply has at least one bar item, while initDatas fills the fields
 * from that stored copy. Either can run first; each only overwrites data when it has something to
 * put in.
 */
package com.evdelin.response;

import android.content.Context;

import com.asiainfo.ech.base.db.exception.DbException;
import com.asiainfo.ech.base.db.util.DbUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evdelin.model.AdvRecData;
import com.evdelin.model.AdvbarData;
import com.evdelin.util.Global;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeRespose extends BaseResponse {

	public boolean isGetting = false;
	private List<AdvbarData> advbarDatas = new ArrayList<AdvbarData>();
	private AdvRecData advRecData;
	private Gson gson = new Gson();

	private String hotelUrl, insuranceUrl;
	private DbUtils dbUtils;

	public HomeRespose(Context context) {
		// Opens the database at Global.DBFILE_PATH under "default_db" for this instance, so a
		// Context is required.
		dbUtils = DbUtils.create(context, Global.DBFILE_PATH, "default_db");
	}

	public List<AdvbarData> getAdvbarDatas() {
		return advbarDatas;
	}

	public AdvRecData getAdvRecData() {
		return advRecData;
	}

	public void parseResults(JSONObject returnObject) {
		try {
			parseBase(returnObject);

			if (IS_SUCCESS) {
				JSONArray advbarData = returnObject.getJSONArray("advbar_data");
				JSONObject advRecDataObject = returnObject.getJSONObject("adv_rec_data");

				List<AdvbarData> partAdvbarDatas = gson.fromJson(advbarData.toString(),
						new TypeToken<ArrayList<AdvbarData>>() {
						}.getType());

				// The recommendation is replaced in memory even when the bar array is empty, but
				// the database is only rewritten when it is non-empty, so the stored copy can be
				// older.
				advRecData = gson.fromJson(advRecDataObject.toString(), AdvRecData.class);

				// An empty bar array leaves the previous list and stored copy untouched.
				if (partAdvbarDatas.size() > 0) {

					// replace the cached copy in the local database
					try {
						// Both tables are cleared before saving so only the latest reply is kept;
						// if any call throws, the trace is printed and the in-memory list is still
						// replaced, leaving the database empty or partial.
						dbUtils.deleteAll(AdvbarData.class);
						dbUtils.deleteAll(AdvRecData.class);
						dbUtils.saveAll(partAdvbarDatas);
						dbUtils.save(advRecData);
					} catch (DbException e) {
						e.printStackTrace();
					}

					advbarDatas.clear();
					advbarDatas.addAll(partAdvbarDatas);
				}

				// Read last, so a missing URL key fails the whole reply after the list and
				// database were already updated.
				hotelUrl = returnObject.getString("hotel_url");
				insuranceUrl = returnObject.getString("insurance_url");

			}
		} catch (JSONException e) {
			IS_SUCCESS = false;
			RETUEN_MSG = "返回数据错误!";
		}
	}

	public void initDatas() {
		try {
			List<AdvbarData> selectDatas = dbUtils.findAll(AdvbarData.class);
			AdvRecData dbAdvRecData = dbUtils.findFirst(AdvRecData.class);
			// A null or empty result keeps the current list, so reading an empty cache never wipes
			// data already loaded.
			if (selectDatas != null && selectDatas.size() > 0) {
				advbarDatas.clear();
				advbarDatas.addAll(selectDatas);
			}
			if (dbAdvRecData != null) {
				advRecData = dbAdvRecData;
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public String getHotelUrl() {
		return hotelUrl;
	}

	public void setHotelUrl(String hotelUrl) {
		this.hotelUrl = hotelUrl;
	}

	public String getInsuranceUrl() {
		return insuranceUrl;
	}

	public void setInsuranceUrl(String insuranceUrl) {
		this.insuranceUrl = insuranceUrl;
	}

}

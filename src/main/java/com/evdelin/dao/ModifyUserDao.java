package com.evdelin.dao;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Base64;

import com.asiainfo.ech.base.db.exception.DbException;
import com.asiainfo.ech.base.http.Response;
import com.asiainfo.ech.base.http.exception.VolleyError;
import com.evdelin.R;
import com.evdelin.download.DownLoadTask;
import com.evdelin.download.DownLoadUtils;
import com.evdelin.request.MyJsonRequest;
import com.evdelin.response.user.ModifyNameResponse;
import com.evdelin.response.user.ModifySignResponse;
import com.evdelin.response.user.UpdateavatarResponse;
import com.evdelin.response.user.UserStategeResponse;
import com.evdelin.ui.BaseApplication;
import com.evdelin.util.UiMessages;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Changes to the user's data on the server (nickname, signature, avatar), and the user's guide
 * downloads read from the local download records.
 */
public class ModifyUserDao {

	/**
	 * Saves response.getNewName() as the user's nickname. Messages 1 and 2.
	 */
	public void modifyName(Context context, final Handler handler, String userId, final ModifyNameResponse response) {
		// message 1: loading started, message 2: loading finished
		handler.sendEmptyMessage(UiMessages.GET_DATA_BEGIN);
		// The body is only uid plus the new value.
		HashMap<String, String> jsonParam = new HashMap<String, String>();
		jsonParam.put("uid", userId);
		jsonParam.put("nickname", response.getNewName());

		// Set before queuing; it stays set until one of the callbacks below clears it.
		response.isGettingData = true;

		MyJsonRequest request = new MyJsonRequest(1, context.getString(R.string.http_url) + "ModifyName", jsonParam, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject responseData) {
				// Cleared before parseResults and before message 2, so the handler always sees it
				// down.
				response.isGettingData = false;
				response.parseResults(responseData);
				handler.sendEmptyMessage(UiMessages.GET_DATA_END);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError e) {
				// Cleared on failure too, or the flag would stay set for good.
				response.isGettingData = false;
				response.setIS_SUCCESS(false);
				response.setRETUEN_MSG(e.getMessage());
				handler.sendEmptyMessage(UiMessages.GET_DATA_END);
			}
		});

		BaseApplication.requestQueue.add(request);
	}

	/**
	 * Saves response.getNewSign() as the user's signature. Messages 1 and 2.
	 */
	public void modifySign(Context context, final Handler handler, String userId, final ModifySignResponse response) {
		// message 1: loading started, message 2: loading finished
		handler.sendEmptyMessage(UiMessages.GET_DATA_BEGIN);
		HashMap<String, String> jsonParam = new HashMap<String, String>();
		jsonParam.put("uid", userId);
		// The server field for the signature is sightml.
		jsonParam.put("sightml", response.getNewSign());

		response.isGettingData = true;

		MyJsonRequest request = new MyJsonRequest(1, context.getString(R.string.http_url) + "ModifySign", jsonParam, new Response.Listener<JSONObject>() {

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

		BaseApplication.requestQueue.add(request);
	}

	/**
	 * Uploads response.getIcBitmap() as the user's avatar, Base64 of a PNG when the file name ends
	 * in .png, else of a JPEG. Messages 1 and 2.
	 */
	public void updateAvatar(Context context, final Handler handler, String userId, final UpdateavatarResponse response) {
		// message 1: loading started, message 2: loading finished
		handler.sendEmptyMessage(UiMessages.GET_DATA_BEGIN);
		// Compression and Base64 run on the calling thread, before anything is queued.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A null file name falls back to JPEG; the check ignores case, so "A.PNG" counts as PNG.
		boolean png = response.getFileName() != null && response.getFileName().toLowerCase().endsWith(".png");
		// Quality 90 matters only for JPEG; PNG is lossless and ignores it.
		response.getIcBitmap().compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);

		HashMap<String, String> jsonParam = new HashMap<String, String>();
		jsonParam.put("uid", userId);
		// NO_WRAP keeps the Base64 text on one line, with no line breaks inside the form value.
		jsonParam.put("avatar", Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));

		MyJsonRequest request = new MyJsonRequest(1, context.getString(R.string.http_url) + "UpdateAvatar", jsonParam, new Response.Listener<JSONObject>() {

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
	 * Fills response.getStatInfos() in place with the user's download records. Message 2.
	 */
	public void getUserStategeInfos(Context context, Handler handler, UserStategeResponse response) {
		try {
			// Read from the local database on the calling thread, not through the request queue.
			List<DownLoadTask> tasks = DownLoadUtils.getDownLoadTask(context, response.getUserId());
			// Cleared only after the read succeeded; on DbException the old rows stay.
			response.getStatInfos().clear();
			// findAll gives null while no download was ever stored
			if (tasks != null) {
				response.getStatInfos().addAll(tasks);
			}
			response.setIS_SUCCESS(true);
		} catch (DbException e) {
			response.setIS_SUCCESS(false);
			response.setRETUEN_MSG(e.getMessage());
		}
		// Sent on both paths; IS_SUCCESS tells them apart.
		handler.sendEmptyMessage(UiMessages.GET_DATA_END);
	}

	/**
	 * Runs on a timer thread: copies the state and progress of each stored record onto the listed
	 * task of the same url, so the list keeps its size off the main thread. Message 9.
	 */
	public void updataStategeIndos(Context context, Handler handler, UserStategeResponse response) {
		try {
			List<DownLoadTask> tasks = DownLoadUtils.getDownLoadTask(context, response.getUserId());
			if (tasks != null) {
				// a copy, since the main thread may remove a row meanwhile
				for (DownLoadTask shown : response.getStatInfos().toArray(new DownLoadTask[0])) {
					for (DownLoadTask stored : tasks) {
						// Matched by url. A stored record without a url never matches, and a
						// listed task with no match keeps its old values.
						if (stored.mUrl != null && stored.mUrl.equals(shown.mUrl)) {
							shown.mState = stored.mState;
							shown.mCurrentBytes = stored.mCurrentBytes;
							shown.mTotalBytes = stored.mTotalBytes;
							// Only the first stored record with that url is copied.
							break;
						}
					}
				}
			}
		} catch (DbException e) {
			// A failed read leaves the rows as they were; message 9 is still sent.
			e.printStackTrace();
		}
		handler.sendEmptyMessage(UiMessages.UPDATA_LIST);
	}
}

/*
 * Holds a user ID and a list of download tasks; the list is created empty with the object and
 * handed out directly by getStatInfos, so callers fill it in place.
 */
package com.evdelin.response.user;

import com.evdelin.download.DownLoadTask;
import com.evdelin.response.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class UserStategeResponse extends BaseResponse {
	private String userId; // 用户ID
	private List<DownLoadTask> statInfos = new ArrayList<DownLoadTask>(); // 下载任务列表

	public List<DownLoadTask> getStatInfos() {
		return statInfos;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

}

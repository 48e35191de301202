/*
 * Serializable description of a downloadable file, tied by @Table to the app_download name,
 * holding an add time, picture and download URLs, profile text, a size and a name, plus a file
 * name taken from the download URL.
 */
package com.evdelin.model.download;

import com.asiainfo.ech.base.db.annotation.Table;

import java.io.Serializable;

@Table(name = StategeInfo.TABLE_NAME)
public class StategeInfo implements Serializable {

	public static final String TABLE_NAME = "app_download";

	private String addtime;
	private String picture_url;
	private String download_url;
	private String profile;
	private int size;
	private String name;

	
	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public String getPicture_url() {
		return picture_url;
	}

	public void setPicture_url(String picture_url) {
		this.picture_url = picture_url;
	}



	public String getDownload_url() {
		return download_url;
	}

	public void setDownload_url(String download_url) {
		this.download_url = download_url;
	}

	public String getProfile() {
		return profile;
	}

	public void setProfile(String profile) {
		this.profile = profile;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	/***
	 * 获取下载文件的文件名
	 * */
	public String getFileName(){
		// Takes the text after the last slash, so a/b/c.apk gives c.apk. With no slash,
		// lastIndexOf returns -1 and the whole string comes back. A URL that ends in a slash gives
		// an empty string, and a null download_url throws NullPointerException.
		return download_url.substring(download_url.lastIndexOf("/")+1);
	}

	 private String fileName;

	
}

/*
 * Carries an avatar update's file name and bitmap between callers; it parses nothing, and both
 * values stay null until their setters are called.
 */
package com.evdelin.response.user;

import android.graphics.Bitmap;

import com.evdelin.response.BaseResponse;

public class UpdateavatarResponse extends BaseResponse {
	
	private String fileName;
	private Bitmap icBitmap;
	public Bitmap getIcBitmap() {
		return icBitmap;
	}


	public void setIcBitmap(Bitmap icBitmap) {
		this.icBitmap = icBitmap;
	}


	public String getFileName() {
		return fileName;
	}


	public void setFileName(String fileName) {
		this.fileName = fileName;
	}


}

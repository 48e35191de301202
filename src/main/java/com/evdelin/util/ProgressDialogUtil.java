/*
 * Shows one ProgressDialog at a time through a shared instance. show builds and displays a new
 * dialog only when none is held or the held one has been dismissed, then widens it to the display
 * width. diamiss closes it.
 */
package com.evdelin.util;

import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import com.evdelin.widget.ProgressDialog;

public class ProgressDialogUtil {
	
	private static ProgressDialogUtil instnace;
	
	private ProgressDialog progressDialog;
	
	public static ProgressDialogUtil getInstance() {
		if (instnace == null) {
			synchronized (ProgressDialogUtil.class) {
				if (instnace == null) {
					instnace = new ProgressDialogUtil();
				}
			}
		}
		return instnace;
	}
	
	/**
	 * A call made while the dialog is showing does nothing, so repeated calls never stack dialogs.
	 */
	public void show(Context context) {
		if (progressDialog == null || !progressDialog.isShowing()) {
			createProgress(context);
		}
	}

	private void createProgress(Context context) {
		progressDialog = new ProgressDialog(context);
		progressDialog.show();
		Window window = progressDialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = window.getWindowManager().getDefaultDisplay().getWidth();
		params.horizontalMargin = 0;
		window.setAttributes(params);
	}
	
	/**
	 * Dismisses without clearing the reference; a later show sees isShowing false and creates a
	 * new dialog.
	 */
	public void diamiss() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

}

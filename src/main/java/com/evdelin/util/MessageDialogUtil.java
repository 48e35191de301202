/*
 * Shows one CommonDialog at a time, stretched to the full screen width, through a shared instance.
 * The two showDialog overloads, with or without custom button labels, create a dialog only when
 * none is held or the held one is not showing. The public eight-argument oncreateDialog skips that
 * check and always builds and shows a new dialog.
 */
package com.evdelin.util;

import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import com.evdelin.widget.CommonDialog;

public class MessageDialogUtil {

	private static MessageDialogUtil instance;
	
	/**
	 * The last dialog created. It stays referenced after dismissal; isShowing then returns false,
	 * which lets showDialog build a new one.
	 */
	private CommonDialog dialog;
	
	public static MessageDialogUtil getInstance() {
		if (instance == null) {
			synchronized (MessageDialogUtil.class) {
				if (instance == null) {
					instance = new MessageDialogUtil();
				}
			}
		}
		return instance;
	}

	public void showDialog(Context context, CommonDialog.CommonDialogClickListener listener, int type, int tag, String title,
          String message) {
		// Ignored while a dialog is already showing, so a second request does not stack on top of
		// it.
		if (dialog == null || !dialog.isShowing()) {
			oncreateDialog(context, listener, type, tag, title, message);
		}
	}
	
	public void showDialog(Context context, CommonDialog.CommonDialogClickListener listener, int type, int tag, String title,
	          String message, String leftMessage, String rightMessage) {
		if (dialog == null || !dialog.isShowing()) {
			oncreateDialog(context, listener, type, tag, title, message, leftMessage, rightMessage);
		}
	}

	/**
	 * Unlike showDialog, this replaces the held dialog even if one is open; UserStategeActivity
	 * calls it directly.
	 */
	public void oncreateDialog(Context context, CommonDialog.CommonDialogClickListener listener, int type, int tag, String title,
	          String message, String leftMessage, String rightMessage) {
		dialog = new CommonDialog(context, listener, type, tag, title, message, leftMessage, rightMessage);
		// Window attributes are applied after show; the width is set to the display width with no
		// horizontal margin.
		dialog.show();
		Window mWindow = dialog.getWindow();
	    WindowManager.LayoutParams mParams = mWindow.getAttributes();
	    mParams.width = mWindow.getWindowManager().getDefaultDisplay().getWidth();
	    mParams.horizontalMargin = 0;
	    mWindow.setAttributes(mParams);
	    // Clearing this flag lets the dialog window interact with the soft keyboard.
	    mWindow.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
	}
	
	private void oncreateDialog(Context context, CommonDialog.CommonDialogClickListener listener, int type, int tag, String title,
	          String message) {
		// This variant takes no button labels, leaving them to CommonDialog's own defaults.
		dialog = new CommonDialog(context, listener, type, tag, title, message);
		dialog.show();
		Window mWindow = dialog.getWindow();
	    WindowManager.LayoutParams mParams = mWindow.getAttributes();
	    mParams.width = mWindow.getWindowManager().getDefaultDisplay().getWidth();
	    mParams.horizontalMargin = 0;
	    mWindow.setAttributes(mParams);
	    mWindow.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
	}

	/**
	 * Dismisses the held dialog if there is one; the reference is kept.
	 */
	public void dismissDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}

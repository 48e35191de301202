/*
 * Shows one full-width share dialog at a time through a lazily created, double-checked singleton
 * that holds the dialog it last built.
 */
package com.evdelin.util;

import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import cn.sharesdk.framework.PlatformActionListener;

import com.evdelin.model.ShareInfo;
import com.evdelin.widget.ShareDialog;

public class ShareDialogUtil {

	private ShareDialog dialog;

	private static ShareDialogUtil instance;

	public static ShareDialogUtil getInstance() {
		if (instance == null) {
			synchronized (ShareDialogUtil.class) {
				if (instance == null) {
					instance = new ShareDialogUtil();
				}
			}
		}
		return instance;
	}

	public void showDialog(Context context, ShareInfo shareParams , ShareDialog.OnShareItemClick listener,
						   PlatformActionListener platformActionListener) {
		// While a dialog is still showing, the call is ignored, including its share data and both
		// listeners.
		if (dialog == null || !dialog.isShowing()) {
			oncreateDialog(context,shareParams,listener,platformActionListener);
		}
	}
	
	private void oncreateDialog(Context context, ShareInfo shareParams
			, ShareDialog.OnShareItemClick listener, PlatformActionListener platformActionListener) {
		dialog = new ShareDialog(context, shareParams);
		// Both listeners are attached before show, so they are in place when the dialog first
		// appears; the window is then widened to the full display width with no horizontal margin.
		dialog.setClickListenerClick(listener);
		dialog.setPlatformActionListener(platformActionListener);
		dialog.show();

		Window mWindow = dialog.getWindow();
		WindowManager.LayoutParams mParams = mWindow.getAttributes(); 
		mParams.width = mWindow.getWindowManager().getDefaultDisplay().getWidth();
		mParams.horizontalMargin = 0;
		mWindow.setAttributes(mParams);
	}
	
	
	public void dismissDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}

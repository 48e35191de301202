/*
 * Shows an AddImpDialog for a CommondImp entry, stretched to the full screen width, through one
 * shared instance. showDialog creates a dialog only when none is held or the held one is not
 * showing. The dismiss listener drops the reference once that dialog closes, so the next request
 * builds a fresh one.
 */
package com.evdelin.util;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;
import android.view.WindowManager;

import com.evdelin.model.destination.CommondImp;
import com.evdelin.widget.AddImpDialog;

/**
 * Process-wide holder for a single AddImpDialog. It keeps the showing dialog so another one is not
 * stacked on top of it.
 */
public class AddImpDialogUtil {

	/**
	 * Created lazily by getInstance; the second null check runs under the class lock.
	 */
	private static AddImpDialogUtil instance;
	
	private AddImpDialog dialog;
	
	public static AddImpDialogUtil getInstance() {
		if (instance == null) {
			synchronized (AddImpDialogUtil.class) {
				if (instance == null) {
					instance = new AddImpDialogUtil();
				}
			}
		}
		return instance;
	}

	public void showDialog(Context context, AddImpDialog.ImpModifyListener listener, CommondImp commondImp, int position, int type) {
		// A request made while the held dialog is showing is ignored, so its listener, item,
		// position and type go unused.
		if (dialog == null || !dialog.isShowing()) {
			oncreateDialog(context, listener, commondImp, position, type);
		}
	}


	private void oncreateDialog(Context context, AddImpDialog.ImpModifyListener listener, CommondImp commondImp, int position, int type) {
		dialog = new AddImpDialog(context, listener, commondImp, position, type);
		// A closed dialog is let go, so its activity can be freed.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				// Cleared only while the closing dialog is still the one held, so a late dismiss
				// from an older dialog cannot drop a newer one.
				if (dialog == d)
					dialog = null;
			}
		});
		// Window attributes are changed after show: the width becomes the display width, with no
		// horizontal margin.
		dialog.show();
		Window mWindow = dialog.getWindow();
	    WindowManager.LayoutParams mParams = mWindow.getAttributes();
	    mParams.width = mWindow.getWindowManager().getDefaultDisplay().getWidth();
	    mParams.horizontalMargin = 0;
	    mWindow.setAttributes(mParams);
	    // With this flag cleared, the dialog window can interact with the soft keyboard.
	    mWindow.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
	}

	public void dismissDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}

/*
 * Holds two independent dialogs in one shared instance: a grid selection dialog built from
 * MoreDialogItem entries and a GoDialog for a UserDestState. Each is shown only when its own slot
 * is empty or not showing, so opening one does not block the other. Both are widened to the
 * display width after show, and each has its own dismiss method.
 */
package com.evdelin.util;

import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import com.evdelin.model.MoreDialogItem;
import com.evdelin.model.destination.UserDestState;
import com.evdelin.widget.GoDialog;
import com.evdelin.widget.MoreSelectDailog;

import java.util.List;

public class MoreDialogUtil {

	private static MoreDialogUtil instance;
	
	/**
	 * Grid selection dialog slot, separate from goDialog.
	 */
	private MoreSelectDailog dialog;
	
	private GoDialog goDialog;
	
	public static MoreDialogUtil getInstance() {
		if (instance == null) {
			synchronized (MoreDialogUtil.class) {
				if (instance == null) {
					instance = new MoreDialogUtil();
				}
			}
		}
		return instance;
	}

	public void showDialog(Context context, List<MoreDialogItem> items,
						   MoreSelectDailog.OnGridItemClickListener clickListener) {
		// Ignored while the grid dialog is showing; the new items and listener are then not used.
		if (dialog == null || !dialog.isShowing()) {
			oncreateDialog(context, items, clickListener);
		}
	}

	/**
	 * Ignored while a GoDialog is showing.
	 */
	public void showGoDialog(Context context, GoDialog.GoSelectListener selectListener, UserDestState userDestState) {
		if (goDialog == null || !goDialog.isShowing()) {
			onCreateGoDialog(context, selectListener, userDestState);
		}
	}

	private void onCreateGoDialog(Context context, GoDialog.GoSelectListener selectListener, UserDestState userDestState) {
		goDialog = new GoDialog(context, selectListener, userDestState);
		goDialog.show();
		Window mWindow = goDialog.getWindow();
		WindowManager.LayoutParams mParams = mWindow.getAttributes();
		mParams.width = mWindow.getWindowManager().getDefaultDisplay().getWidth();
		mParams.horizontalMargin = 0;
		// Width is set after show to the full display width, with no horizontal margin.
		mWindow.setAttributes(mParams);
	}

	private void oncreateDialog(Context context, List<MoreDialogItem> items,
								MoreSelectDailog.OnGridItemClickListener clickListener) {
		dialog = new MoreSelectDailog(context, items);
		// The click listener is attached before show, so taps are handled as soon as the dialog is
		// visible.
		dialog.setClickListener(clickListener);
		dialog.show();
		Window mWindow = dialog.getWindow();
		WindowManager.LayoutParams mParams = mWindow.getAttributes();
		mParams.width = mWindow.getWindowManager().getDefaultDisplay().getWidth();
		mParams.horizontalMargin = 0;
		mWindow.setAttributes(mParams);
	}

	/**
	 * Only dismisses; the reference is kept, and the next showDialog builds a new dialog since
	 * this one is no longer showing.
	 */
	public void dismissDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	public void dismissGoDialog() {
		if (goDialog != null) {
			goDialog.dismiss();
		}
	}
}

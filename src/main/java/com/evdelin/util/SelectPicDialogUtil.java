/*
 * Shows one full-width picture-selection dialog at a time through a lazily created, double-checked
 * singleton that keeps the last dialog it built.
 */
package com.evdelin.util;

import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import com.evdelin.widget.SelectPicDialog;

public class SelectPicDialogUtil {


    private SelectPicDialog dialog;

    private static SelectPicDialogUtil instance;

    public static SelectPicDialogUtil getInstance() {
        if (instance == null) {
            synchronized (SelectPicDialogUtil.class) {
                if (instance == null) {
                    instance = new SelectPicDialogUtil();
                }
            }
        }
        return instance;
    }

    public void showDialog(Context context , SelectPicDialog.OnSelectListener selectListener
    ) {
        // A new dialog is built only when none exists or the last one is no longer showing; while
        // one is visible, the call and its listener are ignored.
        if (dialog == null || !dialog.isShowing()) {
            oncreateDialog(context,selectListener);
        }
    }

    private void oncreateDialog(Context context ,SelectPicDialog.OnSelectListener selectListener
    ) {
        dialog = new SelectPicDialog(context,selectListener);
        dialog.show();

        Window mWindow = dialog.getWindow();
        WindowManager.LayoutParams mParams = mWindow.getAttributes();
        // The width is set to the full display width after show, with zero horizontal margin.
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

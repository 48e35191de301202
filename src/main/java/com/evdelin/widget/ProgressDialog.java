/*
 * Shows a modal loading indicator. The constructor zeroes the window margins, turns off dimming
 * and ignores outside touches, and onCreate replaces the AlertDialog content with the progress
 * layout. Callers control how long it stays up with show and dismiss.
 */
package com.evdelin.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.evdelin.R;

/**
 * 全局进度条对话框
 */
public class ProgressDialog extends AlertDialog {
    private WindowManager.LayoutParams mParams;
    private Window mWindow;
    public ProgressDialog(Context context) {
        super(context);
        mWindow = getWindow();
        mParams = mWindow.getAttributes();
        mParams.verticalMargin = 0;
        mParams.horizontalMargin = 0;
        mWindow.setAttributes(mParams);
        mWindow.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        mWindow.setFlags(0, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Only outside touches are blocked. The back key still cancels, since cancelable keeps its
        // default.
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_progress_layout);
    }
}

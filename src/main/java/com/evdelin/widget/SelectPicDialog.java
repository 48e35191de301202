/*
 * Offers a full-width, animated dialog anchored to the bottom of the screen, with camera, photo
 * and cancel choices. The constructor stores the listener and sets up the window, and onCreate
 * routes the three text views to one click handler. Picking a source dismisses the dialog and
 * calls OnSelectListener.onSelec with a type code. Cancel only dismisses.
 */
package com.evdelin.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.evdelin.R;

/**
 * 选择图片方式
 */
public class SelectPicDialog extends AlertDialog implements View.OnClickListener {
    public interface OnSelectListener {
        /**
         * Receives 1 when the camera option is picked and 0 for the photo option.
         */
        public void onSelec(int type);
    }

    private Window mWindow;
    private WindowManager.LayoutParams mParams;

    private TextView fromCamera;
    private TextView fromPhoto;
    private TextView cancel;
    private OnSelectListener onSelectListener;

    public SelectPicDialog(Context context,OnSelectListener listener) {
        super(context);
        this.onSelectListener = listener;

        mWindow = getWindow();
        mParams = mWindow.getAttributes();
        mParams.width = mWindow.getWindowManager().getDefaultDisplay().getWidth();
        mParams.horizontalMargin = 0;
        mWindow.setAttributes(mParams);
        // Bottom gravity together with the full width set above makes the dialog sit along the
        // screen's lower edge.
        mWindow.setGravity(Gravity.BOTTOM);
        mWindow.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        mWindow.setFlags(0, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mWindow.setWindowAnimations(R.style.share_dialog_animation);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_tackpicture_select_layout);

        fromCamera = (TextView) findViewById(R.id.from_camera);
        fromPhoto = (TextView) findViewById(R.id.from_photo);
        cancel = (TextView) findViewById(R.id.cancel_btn);

        fromCamera.setOnClickListener(this);
        fromPhoto.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each branch dismisses first. A null listener means the two source choices only close the
        // dialog.
        switch (view.getId()) {
            case R.id.from_camera:
                dismiss();
                if (onSelectListener != null) {
                    onSelectListener.onSelec(1);
                }
                break;
            case R.id.from_photo:
                dismiss();
                if (onSelectListener != null) {
                    onSelectListener.onSelec(0);
                }
                break;
            case R.id.cancel_btn:
                dismiss();
                break;
        }
    }
}

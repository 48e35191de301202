/*
 * Shows a centered dialog, as wide as the display, with a close button and two option rows, "want"
 * and "has", whose look mirrors the UserDestState passed in. The constructor sets up the window
 * and caches two colors. onCreate binds the views and paints each row from the state. onClick
 * dismisses the dialog and reports the chosen row to GoSelectListener as 0 or 1. The dialog never
 * changes the state itself, so the caller must act on the choice, and only a new dialog shows the
 * new state.
 */
package com.evdelin.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdelin.R;
import com.evdelin.model.destination.UserDestState;

/**
 * 关于目的地选择样式对话框
 */
public class GoDialog extends AlertDialog implements View.OnClickListener {
    /**监听接口**/
    public interface GoSelectListener {
        /**
         * 目的地选择回调
         * @param goSelect 0:想去，1:去过
         */
        public void goSelect(int goSelect);
    }

    private ImageView cancelBtn;

    private LinearLayout wantGo;
    private LinearLayout hasGo;

    private ImageView wantGoIco;
    private ImageView hasGoIco;

    private TextView wantGoDes;
    private TextView hasGoDes;

    private GoSelectListener listener;

    /**
     * Read only in onCreate, so it must be non-null by the time the dialog is first shown.
     */
    private UserDestState userDestState;

    private WindowManager.LayoutParams mParams;
    private Window mWindow;

    private Resources resources;

    private int whiteColor;
    private int blackColor;

    public GoDialog(Context context,GoSelectListener listener,UserDestState userDestState) {
        super(context);
        this.listener = listener;
        this.userDestState = userDestState;

        resources = getContext().getResources();

        // Only outside touches are ignored. The back key can still cancel, because cancelable
        // keeps its default, and that path calls no listener.
        setCanceledOnTouchOutside(false);

        mWindow = getWindow();
        mParams = mWindow.getAttributes();
        // Sets the window to the full display width, so the dialog spans the screen horizontally.
        mParams.width = mWindow.getWindowManager().getDefaultDisplay().getWidth();
        mParams.horizontalMargin = 0;
        mWindow.setAttributes(mParams);
        mWindow.setGravity(Gravity.CENTER);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets an input method attach to this window. setFlags with
        // a zero value and the DIM_BEHIND mask turns off dimming of the activity behind.
        mWindow.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        mWindow.setFlags(0, WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        // Both colors are resolved once here and reused by onCreate: white text for a set flag,
        // black for a clear one.
        whiteColor = resources.getColor(R.color.white);
        blackColor = resources.getColor(R.color.black);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_go_or_notgo_layout);

        cancelBtn = (ImageView) findViewById(R.id.go_cancel);

        wantGo = (LinearLayout) findViewById(R.id.want_go);
        hasGo = (LinearLayout) findViewById(R.id.has_go);

        wantGoIco = (ImageView) findViewById(R.id.want_go_ico);
        hasGoIco = (ImageView) findViewById(R.id.has_go_ico);

        wantGoDes = (TextView) findViewById(R.id.want_go_des);
        hasGoDes = (TextView) findViewById(R.id.has_go_des);

        cancelBtn.setOnClickListener(this);
        wantGo.setOnClickListener(this);
        hasGo.setOnClickListener(this);

        // Each row is painted on its own. A set flag gives white text, a colored background and
        // the alternate icon. A clear flag gives black text, a transparent background and the
        // plain icon. Both flags may be true at once.
        if (userDestState.isWant()) {
            wantGoDes.setText("已收藏");
            wantGoDes.setTextColor(whiteColor);
            wantGo.setBackgroundResource(R.color.go_orange);
            wantGoIco.setImageResource(R.drawable.xiangqu02);
        } else {
            wantGoDes.setText("收藏");
            wantGoDes.setTextColor(blackColor);
            wantGo.setBackgroundResource(android.R.color.transparent);
            wantGoIco.setImageResource(R.drawable.xiangqu);
        }
        if (userDestState.isBeen()) {
            hasGoDes.setText("我去过");
            hasGoDes.setTextColor(whiteColor);
            hasGo.setBackgroundResource(R.color.go_blue);
            hasGoIco.setImageResource(R.drawable.quguo02);
        } else {
            hasGoDes.setText("去过");
            hasGoDes.setTextColor(blackColor);
            hasGo.setBackgroundResource(android.R.color.transparent);
            hasGoIco.setImageResource(R.drawable.quguo);
        }
    }

    @Override
    public void onClick(View v) {
        // Every branch dismisses before calling back, so the listener runs after the close is
        // requested. The close button reports nothing, and a null listener turns the row taps into
        // plain dismissals.
        switch (v.getId()) {
            case R.id.go_cancel:
                dismiss();
                break;
            case R.id.want_go:
                dismiss();
                if (listener != null) {
                    listener.goSelect(0);
                }
                break;
            case R.id.has_go:
                dismiss();
                if (listener != null) {
                    listener.goSelect(1);
                }
                break;
            default:
                break;
        }
    }
}

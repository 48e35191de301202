/*
 * A full-screen dialog that shows a code and an end time, with a close icon and two buttons, and
 * plays an entrance effect each time it is shown. Callers chain the with* setters to fill the
 * views before show. The show listener makes the main layout visible and runs the chosen effect,
 * or Shake by default. getInstance keeps one dialog and reuses it while it is called with the same
 * context.
 */
package com.evdelin.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdelin.R;
import com.evdelin.util.effect.BaseEffects;

public class EuDialogBuilder extends Dialog implements DialogInterface, View.OnClickListener {

    private static int mOrientation = LinearLayout.VERTICAL;

    /**
     * Shared dialog, rebuilt by getInstance whenever the passed context differs from tmpContext.
     */
    private static EuDialogBuilder instance;

    public EuDialogBuilder(Context context) {
        super(context);
        init(context);
    }

    public EuDialogBuilder(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    /**
     * View: The root layout.
     */
    private View mDialogView;
    
    private TextView endTimeView;
    
    private TextView euCodeView;

    private RelativeLayout mRelativeLayout;

    private ImageView closeBtn;
    
    private Button mButton1;
    
    private Button mButton2;

    /**
     * -1 keeps the animator's own duration; any other value is applied as its absolute value.
     */
    private int mDuration = -1;

    private boolean isCancelable = true;

    /**
     * Null until withEffect is called; the show listener then falls back to Shake and stores it,
     * so later shows reuse it.
     */
    private Effectstype type;

    private static Context tmpContext;
    
    /**
     * Stretches the dialog window to match the parent in both width and height.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      WindowManager.LayoutParams attributes = getWindow().getAttributes();
      attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
      attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
      getWindow().setAttributes(attributes);
    }
    
    
    public static EuDialogBuilder getInstance(Context context) {
    	// On the first call instance is null, so the check stops before tmpContext, which is still
    	// unset, is used.
    	if (instance == null || !tmpContext.equals(context)) {
			synchronized (EuDialogBuilder.class) {
				if (instance == null || !tmpContext.equals(context)) {
					instance = new EuDialogBuilder(context, R.style.dialog_untran);
				}
			}
		}
    	// Updated on every call, so the next call compares against the most recent context.
    	tmpContext = context;
		return instance;
	}
    
    private void init(Context context) {
        // All views below are looked up in dialog_shake_layout, so its ids must match these.
        mDialogView = View.inflate(context, R.layout.dialog_shake_layout, null);

        mRelativeLayout = (RelativeLayout) mDialogView.findViewById(R.id.main);
        euCodeView = (TextView) mDialogView.findViewById(R.id.ue_code);
        endTimeView = (TextView) mDialogView.findViewById(R.id.ue_time);
        mButton1 = (Button) mDialogView.findViewById(R.id.btn1);
        mButton2 = (Button) mDialogView.findViewById(R.id.btn2);
        closeBtn = (ImageView) mDialogView.findViewById(R.id.close_btn);
        // The close icon uses this dialog's own onClick, which dismisses it.
        closeBtn.setOnClickListener(this);
        
        setContentView(mDialogView);

        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // The layout is made visible at show time, right before the effect animates it.
                mRelativeLayout.setVisibility(View.VISIBLE);
                if (type == null) {
                    type = Effectstype.Shake;
                }
                start(type);
            }
        });
    }

    /**
     * An int resource id boxes to a non-null object, so this overload always shows the code view.
     */
    public EuDialogBuilder withEuCode(int textResId) {
        toggleView(euCodeView, textResId);
        euCodeView.setText(textResId);
        return this;
    }

    /**
     * A null message hides the code view; a non-null one shows it with that text.
     */
    public EuDialogBuilder withEuCode(CharSequence msg) {
        toggleView(euCodeView, msg);
        euCodeView.setText(msg);
        return this;
    }

    public EuDialogBuilder withTime(CharSequence time) {
        toggleView(endTimeView, time);
        endTimeView.setText(time);
        return this;
    }
    
    public EuDialogBuilder withDuration(int duration) {
        this.mDuration = duration;
        return this;
    }
    
    public EuDialogBuilder withEffect(Effectstype type) {
        this.type = type;
        return this;
    }

    /**
     * Sets the background of the first button only.
     */
    public EuDialogBuilder withButtonDrawable(int resid) {
        mButton1.setBackgroundResource(resid);
        return this;
    }

    public EuDialogBuilder withButton1Text(CharSequence text) {
        mButton1.setVisibility(View.VISIBLE);
        mButton1.setText(text);
        return this;
    }

    /**
     * Both buttons share one listener, so it must tell them apart by view id.
     */
    public EuDialogBuilder setButtonClick(View.OnClickListener click) {
        mButton1.setOnClickListener(click);
        mButton2.setOnClickListener(click);
        return this;
    }

    /**
     * This setter and isCancelable both write the same isCancelable field, so it holds whichever
     * value came last.
     */
    public EuDialogBuilder isCancelableOnTouchOutside(boolean cancelable) {
        this.isCancelable = cancelable;
        this.setCanceledOnTouchOutside(cancelable);
        return this;
    }

    public EuDialogBuilder isCancelable(boolean cancelable) {
        this.isCancelable = cancelable;
        this.setCancelable(cancelable);
        return this;
    }

    private void toggleView(View view, Object obj) {
        if (obj == null) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * Example: withDuration(-300) runs the effect for 300; withDuration(-1) matches the sentinel
     * and keeps the default.
     */
    private void start(Effectstype type) {
        BaseEffects animator = type.getAnimator();
        if (mDuration != -1) {
            animator.setDuration(Math.abs(mDuration));
        }
        animator.start(mRelativeLayout);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}

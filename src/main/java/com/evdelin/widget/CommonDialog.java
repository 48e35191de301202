/*
 * Confirmation dialog with an optional title and message and either one button or two, chosen by
 * type. The constructors set up a full-width, non-cancelable window and store the texts; onCreate
 * inflates the layout, labels and wires the buttons in initView, then initData hides empty texts
 * and picks the button layout. Every button dismisses the dialog and then reports to the listener
 * with the caller's tag.
 */
package com.evdelin.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdelin.R;

public class CommonDialog extends AlertDialog implements View.OnClickListener {

    private Window mWindow;
    private WindowManager.LayoutParams mParams;
    private CommonDialogClickListener listener;

    private TextView titleView;
    private TextView messageView;

    private LinearLayout twoLayout;
    private Button leftBtn;

    private Button rightBtn;
    /**
     * Defaults used by the six-argument constructor; only the eight-argument one replaces the left
     * and right labels, and no constructor changes the single button's label.
     */
    private String leftBtnString = "取消";
    private String rightBtnString = "确定";
    private String singleBtnString = "确定";
    private Button singleBtn;

    private int type;
    /**
     * tag is passed unchanged to every callback, so one listener can tell several dialogs apart.
     */
    private int tag;

    private String title;
    private String message;


    /**
     * type == TWO shows the two-button layout; ONE or any other value shows the single button.
     */
    public static final int ONE = 1;
    public static final int TWO = 2;

    /**
     * The left button reports only the tag; the right and single buttons both use
     * onCommonDialogRightClick, told apart by its type argument, TWO or ONE.
     */
    public interface  CommonDialogClickListener{

        void onCommonDialogLeftClick(int tag);

        void onCommonDialogRightClick(int type, int tag);
    }

    public CommonDialog(Context context, CommonDialogClickListener listener, int type, int tag, String title, String message){
        super(context, R.style.add_dialog_style);

        initWindows();

        this.listener = listener;
        this.type = type;
        this.tag = tag;

        this.title = title;
        this.message = message;

    }

    public CommonDialog(Context context, CommonDialogClickListener listener, int type, int tag, String title, String message,
                        String left, String right){
        super(context, R.style.add_dialog_style);

        initWindows();

        this.listener = listener;
        this.type = type;
        this.tag = tag;

        this.title = title;
        this.message = message;
        this.leftBtnString = left;
        this.rightBtnString = right;

    }

    /**
     * Runs from the constructors before the fields are set. setCancelable(false) stops the back
     * key and outside taps from closing the dialog, so only the buttons dismiss it.
     */
    private void initWindows(){

        mWindow = getWindow();
        mParams = mWindow.getAttributes();
        mParams.width = mWindow.getWindowManager().getDefaultDisplay().getWidth();
        mParams.horizontalMargin = 0;
        mWindow.setAttributes(mParams);
        mWindow.setGravity(Gravity.CENTER);
        mWindow.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        setCancelable(false);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_common_layout);
        initView();
        initData();
    }

    private void initView(){

        titleView = (TextView) findViewById(R.id.title);
        messageView = (TextView) findViewById(R.id.message);

        twoLayout = (LinearLayout) findViewById(R.id.two_btn_layout);
        leftBtn = (Button) findViewById(R.id.left_btn);

        rightBtn = (Button) findViewById(R.id.right_btn);
        singleBtn = (Button) findViewById(R.id.single_btn);

        // Labels are applied here, after onCreate, so the constructor's values are already in
        // place.
        leftBtn.setText(leftBtnString);
        rightBtn.setText(rightBtnString);
        singleBtn.setText(singleBtnString);

        leftBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);
        singleBtn.setOnClickListener(this);
    }

    private void initData(){

        // A null or empty title or message hides its view rather than leaving blank space.
        if(TextUtils.isEmpty(title)){
            titleView.setVisibility(View.GONE);
        }else{
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }

        if(TextUtils.isEmpty(message)){
            messageView.setVisibility(View.GONE);
        }else{
            messageView.setText(message);
            messageView.setVisibility(View.VISIBLE);
        }

        if(type == TWO){
            singleBtn.setVisibility(View.GONE);
            twoLayout.setVisibility(View.VISIBLE);
        }else{
            singleBtn.setVisibility(View.VISIBLE);
            twoLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v){
        switch (v.getId()){

            case R.id.left_btn:
                dismiss();
                if(listener != null){
                    listener.onCommonDialogLeftClick(tag);
                }
                break;

            case R.id.right_btn:
                dismiss();
                if(listener != null){
                    // The right button always sends TWO and the single button ONE, whatever type
                    // was given to the constructor.
                    listener.onCommonDialogRightClick(TWO, tag);
                }
                break;

            case R.id.single_btn:
                dismiss();
                if(listener != null){
                    listener.onCommonDialogRightClick(ONE, tag);
                }
                break;

            default:
                break;
        }
    }






}

/*
 * Dialog for adding, renaming or deleting one impression entry, chosen by the type passed in. The
 * constructor sizes the window to full display width and opens the soft keyboard; onCreate then
 * inflates the layout and, through initData, shows either the single add button or the modify
 * layout. Each button reports back through ImpModifyListener.modify with an action code and the
 * caller's position, then dismisses.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evdelin.R;
import com.evdelin.model.destination.CommondImp;

public class AddImpDialog  extends AlertDialog implements View.OnClickListener {

    private Window mWindow;
    private WindowManager.LayoutParams mParams;
    private ImpModifyListener listener;

    private TextView titleView;

    private Button deleteBtn;
    private Button confirmBtn;
    private Button addBtn;

    private CommondImp imp;
    private EditText inputEditText;

    private int type;
    private int position;

    private LinearLayout modifyLayout;

    /**
     * Action codes passed to the listener; as a constructor type only ADD is told apart, and any
     * other value opens the modify layout.
     */
    public static final int ADD = 0;
    public static final int MODIFY = 1;
    public static final int DELETE = 2;

    public interface ImpModifyListener{

        void modify(int type, int position, CommondImp imp);
    }

    /**
     * position is used here only to be echoed back to the listener, so it must identify the entry
     * in the caller's own list.
     */
    public AddImpDialog(Context context, ImpModifyListener listener, CommondImp imp, int position, int type) {
        super(context, R.style.add_dialog_style);

        this.imp = imp;
        this.type = type;
        this.position = position;
        this.listener = listener;

        mWindow = getWindow();
        mParams = mWindow.getAttributes();
        // Full display width with no horizontal margin, centred, using the share dialog animation
        // style.
        mParams.width = mWindow.getWindowManager().getDefaultDisplay().getWidth();
        mParams.horizontalMargin = 0;
        mWindow.setAttributes(mParams);
        mWindow.setGravity(Gravity.CENTER);
        mWindow.setWindowAnimations(R.style.share_dialog_animation);
        // Clearing these flags lets the EditText take focus and bring up the soft keyboard, which
        // SOFT_INPUT_STATE_VISIBLE then opens; onCreate clears FLAG_ALT_FOCUSABLE_IM again after
        // the base dialog sets it.
        mWindow.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        mWindow.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        mWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWindow.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        setContentView(R.layout.dialog_add_imp_layout);
        initView();
        initData();
    }

    private void initView(){

        titleView =(TextView) findViewById(R.id.title);
        deleteBtn = (Button) findViewById(R.id.delete_btn);
        confirmBtn = (Button) findViewById(R.id.confirm_btn);
        addBtn = (Button) findViewById(R.id.add_btn);
        inputEditText = (EditText) findViewById(R.id.input);
        modifyLayout = (LinearLayout) findViewById(R.id.modify_layout);

        inputEditText.setFocusable(true);

        deleteBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
        addBtn.setOnClickListener(this);

    }

    private void initData(){

        // ADD shows only the add button, titled 新增; MODIFY, DELETE or any other type shows the
        // modify layout with delete and confirm, titled 修改.
        if(type == ADD){
            modifyLayout.setVisibility(View.GONE);
            addBtn.setVisibility(View.VISIBLE);
            titleView.setText("新增");

        }else{
            modifyLayout.setVisibility(View.VISIBLE);
            addBtn.setVisibility(View.GONE);
            titleView.setText("修改");
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){

            case R.id.delete_btn:
                if(listener !=null){
                    // Delete passes no impression, so the caller must find the entry by position.
                    listener.modify(DELETE, position, null);
                }
                dismiss();
                break;

            case R.id.confirm_btn:
                if(listener!=null){
                    // Trimming makes whitespace-only input count as empty, so e.g. "  " shows the
                    // toast and the dialog stays open.
                    String imString = inputEditText.getText().toString().trim();
                    if(TextUtils.isEmpty(imString)){
                        Toast.makeText(getContext(), "印象不能为空", Toast.LENGTH_SHORT).show();
                    }else{

                        if(imp !=null){
                            // The new name is written into the caller's imp object itself and null
                            // is passed on, so the caller sees the change only through its own
                            // reference; with a null imp nothing is renamed.
                            imp.setImp_name(imString);
                        }
                        listener.modify(MODIFY, position, null);
                        dismiss();
                    }
                }else{
                    // Without a listener the dialog closes with no validation, and imp is left
                    // unchanged.
                    dismiss();
                }
                break;

            case R.id.add_btn:
                if(listener !=null){

                    // Add builds a fresh impression from the trimmed text; the imp given to the
                    // constructor is not used here.
                    String imString = inputEditText.getText().toString().trim();
                    if(TextUtils.isEmpty(imString)){
                        Toast.makeText(getContext(), "印象不能为空", Toast.LENGTH_SHORT).show();
                    }else{
                        // A new impression is an ordinary one, not the add button (ADD_MARK).
                        CommondImp newImp = new CommondImp(imString, CommondImp.DEFAULT_MARK);
                        listener.modify(ADD, position, newImp);
                        dismiss();
                    }
                }else{
                    dismiss();
                }
                break;

            default:
                break;
        }


    }
}

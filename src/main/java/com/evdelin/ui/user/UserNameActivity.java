/*
 * Edits the user's nickname and saves it through ModifyUserDao. A tap on the right title view
 * checks the trimmed input and rejects an empty name, one over 32 characters or one equal to the
 * current name. It then disables the field, stores the new name on the shared response and starts
 * the request. The handler shows progress, copies the saved name into the application's user info,
 * broadcasts MainActivity.TAB_2_ACTION and shows a one-button result dialog. Tapping that dialog's
 * button after a success closes the screen.
 */
package com.evdelin.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.asiainfo.ech.base.BaseActivity;
import com.asiainfo.ech.base.ioc.annotation.ContentView;
import com.asiainfo.ech.base.ioc.annotation.ViewInject;
import com.asiainfo.ech.base.ioc.annotation.event.OnClick;
import com.evdelin.R;
import com.evdelin.dao.ModifyUserDao;
import com.evdelin.response.user.ModifyNameResponse;
import com.evdelin.ui.BaseApplication;
import com.evdelin.ui.MainActivity;
import com.evdelin.util.MessageDialogUtil;
import com.evdelin.util.ProgressDialogUtil;
import com.evdelin.util.UiMessages;
import com.evdelin.widget.CommonDialog;

/**
 * 管理名称修改
 */
@ContentView(R.layout.activity_modify_name_layout)
public class UserNameActivity extends BaseActivity implements
        CommonDialog.CommonDialogClickListener {
    @ViewInject(R.id.title_center)
    private TextView titleView;
    @ViewInject(R.id.title_right)
    private TextView saveView;
    @ViewInject(R.id.name_input)
    private EditText nameInput;
    /**
     * These tags are passed to the result dialog and come back in onCommonDialogRightClick to tell
     * success from failure.
     */
    private static final int MODIFY_OK = 1;
    private static final int MODIFY_FAIL = 2;

    private ModifyUserDao dao = new ModifyUserDao();
    private ModifyNameResponse response = new ModifyNameResponse();

    private String newNameString;
    private BaseApplication app;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application object holds the logged-in user's info, which this screen reads and
        // updates.
        app = (BaseApplication) getApplicationContext();
        titleView.setText(R.string.name);
        nameInput.setText(app.getUserInfo().getNickname());
    }

    @OnClick({ R.id.title_right, R.id.title_left })
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.title_left:
            finish();
            break;
        case R.id.title_right:
            // While a request is running the save tap is ignored, which prevents duplicate
            // submissions.
            if (!response.isGettingData) {
                // Surrounding spaces are removed before any check, so "  Ann  " is validated and
                // sent as "Ann", three characters.
                newNameString = nameInput.getText().toString().trim();
                if (!TextUtils.isEmpty(newNameString)) {
                    // The length is counted in Java chars, so a name of exactly 32 passes and 33
                    // is rejected.
                    if (newNameString.length()>32) {
                        Toast.makeText(this, "昵称长度不能超过32字！", Toast.LENGTH_SHORT)
                        .show();
                    }else{
                        if (newNameString.equals(app.getUserInfo().getNickname())) {
                            Toast.makeText(this, "新旧昵称相同，请重新修改！",
                                    Toast.LENGTH_SHORT).show();
                        }else{
                            // The field stays disabled until the end message re-enables it, so the
                            // text cannot change mid-request.
                            nameInput.setEnabled(false);
                            // The new name travels on the response object, and the handler reads
                            // it back from there on success.
                            response.setNewName(newNameString);
                            modifyName();
                        }
                    }
                } else {
                    Toast.makeText(this, "昵称不能为空！", Toast.LENGTH_SHORT).show();
                }

            }
            break;
        }
    }

    private void modifyName() {
        // The request is keyed by the current user's id from the application's user info.
        dao.modifyName(this, handler, app.getUserInfo().getUserId(), response);
    }

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (Thread.currentThread().isInterrupted()) {
                return;
            }
            switch (msg.what) {
            case UiMessages.GET_DATA_BEGIN:
                ProgressDialogUtil.getInstance().show(UserNameActivity.this);
                break;
            case UiMessages.GET_DATA_END:
                ProgressDialogUtil.getInstance().diamiss();
                if (response.IS_SUCCESS) {
                    // The cached user info is only changed after the server confirms; setUserInfo
                    // is then called with the same object so the application registers the change.
                    app.getUserInfo().setNickname(response.getNewName());
                    app.setUserInfo(app.getUserInfo());
                    // The broadcast tells listeners for MainActivity.TAB_2_ACTION that the profile
                    // changed.
                    sendBroadcast(new Intent(MainActivity.TAB_2_ACTION));
                    // The dialog is skipped if the activity is already finishing, because showing
                    // a window for a closing activity can fail.
                    if (!UserNameActivity.this.isFinishing()) {
                        MessageDialogUtil.getInstance().showDialog(
                                UserNameActivity.this, UserNameActivity.this,
                                CommonDialog.ONE, MODIFY_OK, "昵称修改成功!", "");
                    }
                } else {
                    if (!UserNameActivity.this.isFinishing()) {
                        MessageDialogUtil.getInstance().showDialog(
                                UserNameActivity.this, UserNameActivity.this,
                                CommonDialog.ONE, MODIFY_FAIL,
                                response.RETUEN_MSG, "");
                    }
                }
                // The input is re-enabled on both outcomes, so after a failure the user can edit
                // and retry.
                nameInput.setEnabled(true);
                break;

            default:
                break;
            }
        }

    };

    @Override
    public void onCommonDialogLeftClick(int tag) {

    }

    @Override
    public void onCommonDialogRightClick(int type, int tag) {
        // Only one-button dialogs are handled; MODIFY_OK closes the screen, and MODIFY_FAIL leaves
        // it open for another try.
        if (type == CommonDialog.ONE) {
            switch (tag) {
            case MODIFY_OK:
                finish();
            default:
                break;
            }

        }

    }

}

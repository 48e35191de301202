/*
 * Edits the user's personal signature and saves it through ModifyUserDao, in the same flow as the
 * nickname screen. A tap on the right title view trims the input and rejects it if empty or over
 * 32 characters. It then disables the field and starts the request with the new text on the shared
 * response. Unlike the nickname screen, it has no check that the text differs from the current
 * one. The handler updates the application's user info, broadcasts MainActivity.TAB_2_ACTION and
 * shows a result dialog whose button closes the screen after a success.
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
import com.evdelin.response.user.ModifySignResponse;
import com.evdelin.ui.BaseApplication;
import com.evdelin.ui.MainActivity;
import com.evdelin.util.MessageDialogUtil;
import com.evdelin.util.ProgressDialogUtil;
import com.evdelin.util.UiMessages;
import com.evdelin.widget.CommonDialog;

/**
 * 管理个性签名修改
 */
@ContentView(R.layout.activity_modify_sign_layout)
public class UserSignActivity extends BaseActivity implements
        CommonDialog.CommonDialogClickListener {
    @ViewInject(R.id.title_center)
    private TextView titleView;
    @ViewInject(R.id.title_right)
    private TextView saveView;
    @ViewInject(R.id.sign_input)
    private EditText signInput;
    /**
     * These tags come back in onCommonDialogRightClick to say which result dialog was tapped.
     */
    private static final int MODIFY_OK = 1;
    private static final int MODIFY_FAIL = 2;

    private ModifyUserDao dao = new ModifyUserDao();
    private ModifySignResponse response = new ModifySignResponse();

    private String newSignString;
    private BaseApplication app;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (BaseApplication) getApplicationContext();
        titleView.setText(R.string.sign);
        // The field is pre-filled with the signature currently cached in the application's user
        // info.
        signInput.setText(app.getUserInfo().getSightml());
    }

    @OnClick({ R.id.title_right ,R.id.title_left})
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.title_left:
            finish();
            break;
        case R.id.title_right:
            // A tap while the previous request is still running does nothing.
            if (!response.isGettingData) {
                newSignString = signInput.getText().toString().trim();
                if (!TextUtils.isEmpty(newSignString)) {
                    // Checked after trimming, so 32 chars is the largest accepted length; an
                    // unchanged signature is still sent.
                    if (newSignString.length() > 32) {
                        Toast.makeText(this, "个性签名长度不能超过32字！", Toast.LENGTH_SHORT)
                        .show();
                    } else {
                        signInput.setEnabled(false);
                        // The handler reads the text stored here back on success, so it must be
                        // set before modifySign runs.
                        response.setNewSign(newSignString);
                        modifySign();

                    }
                } else {
                    Toast.makeText(this, "个性签名不能为空！", Toast.LENGTH_SHORT).show();
                }

            }
            break;
        }
    }

    private void modifySign() {
        // The DAO posts the begin and end messages to handler and fills response.
        dao.modifySign(this, handler, app.getUserInfo().getUserId(), response);
    }

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (Thread.currentThread().isInterrupted()) {
                return;
            }
            switch (msg.what) {
            case UiMessages.GET_DATA_BEGIN:
                ProgressDialogUtil.getInstance().show(UserSignActivity.this);
                break;
            case UiMessages.GET_DATA_END:
                ProgressDialogUtil.getInstance().diamiss();
                if (response.IS_SUCCESS) {
                    // The cached signature is only replaced after the server reports success.
                    app.getUserInfo().setSightml(response.getNewSign());
                    app.setUserInfo(app.getUserInfo());
                    // Listeners for MainActivity.TAB_2_ACTION learn that the profile changed.
                    sendBroadcast(new Intent(MainActivity.TAB_2_ACTION));
                    // No dialog is shown if the activity is already finishing.
                    if (!UserSignActivity.this.isFinishing()) {
                        MessageDialogUtil.getInstance().showDialog(
                                UserSignActivity.this, UserSignActivity.this,
                                CommonDialog.ONE, MODIFY_OK,
                                "个性签名修改成功!", "");
                    }
                } else {
                    if (!UserSignActivity.this.isFinishing()) {
                        MessageDialogUtil.getInstance().showDialog(
                                UserSignActivity.this, UserSignActivity.this,
                                CommonDialog.ONE, MODIFY_FAIL,
                                response.RETUEN_MSG, "");
                    }
                }
                // Re-enabled whatever the outcome, so a failed save can be edited and retried.
                signInput.setEnabled(true);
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
        // A right-button tap on the success dialog finishes the activity; after a failure the
        // screen stays open.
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

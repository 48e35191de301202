/*
 * Feedback form: non-empty trimmed text is sent with the logged-in user's id through the setting
 * dao, together with this class's handler and a shared response object. GET_DATA_BEGIN shows an
 * inline progress layout instead of a dialog. GET_DATA_END hides it, then either thanks the user
 * and closes on success, or re-enables the input and shows the server message on failure.
 */
package com.evdelin.ui.set;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.asiainfo.ech.base.BaseActivity;
import com.asiainfo.ech.base.ioc.annotation.ContentView;
import com.asiainfo.ech.base.ioc.annotation.ViewInject;
import com.asiainfo.ech.base.ioc.annotation.event.OnClick;
import com.evdelin.R;
import com.evdelin.dao.SettingDao;
import com.evdelin.response.set.WriteFeedbackResponse;
import com.evdelin.ui.BaseApplication;
import com.evdelin.util.UiMessages;

/**
 * @ClassName: WriteFeedbackActivity
 * @Description: 撰写反馈
 *
 */
@ContentView(R.layout.activity_set_write_feedback_layout)
public class WriteFeedbackActivity extends BaseActivity {
	private static final String TAG = WriteFeedbackActivity.class
			.getSimpleName();
	@ViewInject(R.id.feedback_input)
	private EditText feedInputEdit;

	@ViewInject(R.id.title_right)
	private View reportBtn;

	@ViewInject(R.id.progeress_layout)
	private RelativeLayout progressLayout;

	private BaseApplication app;
	private SettingDao dao = new SettingDao();
	/**
	 * The isGettingData flag on this shared response blocks repeat submissions while a request is
	 * running.
	 */
	private WriteFeedbackResponse response = new WriteFeedbackResponse();

	private String feedbackContent, idString;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (BaseApplication) getApplicationContext();
		idString = getIntent().getStringExtra("id");
	}

	@OnClick({ R.id.title_right, R.id.title_left })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;

		case R.id.title_right:
			if (!response.isGettingData) {
				feedbackContent = feedInputEdit.getText().toString().trim();
				// Any length above zero is accepted after trimming, so input made only of
				// whitespace counts as empty.
				if (!TextUtils.isEmpty(feedbackContent)) {
					// Only the text field is locked, and it is unlocked again only on failure,
					// because success closes the screen.
					feedInputEdit.setEnabled(false);
					reportFeedback();
				} else {
					Toast.makeText(this, "意见内容不能为空！", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}
	}

	/**
	 * 提交反馈
	 */
	private void reportFeedback() {
		// No item id is sent here, only the user id and the text.
		dao.reportFeedback(this, handler, app.getUserInfo().getUserId(),
				feedbackContent, response);
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// 如果当前线程不是interrupted状态，则更新操作
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				case UiMessages.GET_DATA_BEGIN:
					progressLayout.setVisibility(View.VISIBLE);
					break;
				case UiMessages.GET_DATA_END:
					progressLayout.setVisibility(View.GONE);
					if (response.IS_SUCCESS) {
						Toast.makeText(WriteFeedbackActivity.this, "反馈成功，谢谢您对我们的支持!",
								Toast.LENGTH_SHORT).show();
						finish();
						} else {
							feedInputEdit.setEnabled(true);
							Toast.makeText(WriteFeedbackActivity.this, response.RETUEN_MSG, Toast.LENGTH_SHORT).show();
					
						}
					break;
				}
			}
		}
	};

}

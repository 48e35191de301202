/*
 * Lets a user post a comment on the item whose id arrives in the "id" intent extra. The right
 * title button validates the trimmed text, locks the input and the button, and passes the id, the
 * user id and the text to the journey dao, along with this class's handler and a shared response
 * object. The handler shows a progress dialog on GET_DATA_BEGIN. On GET_DATA_END it unlocks the
 * views and reads the outcome from that same response. Success returns result code 1 and closes
 * the screen, while failure shows the server message and keeps the text.
 */
package com.evdelin.ui.journey;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.asiainfo.ech.base.BaseActivity;
import com.asiainfo.ech.base.ioc.annotation.ContentView;
import com.asiainfo.ech.base.ioc.annotation.ViewInject;
import com.asiainfo.ech.base.ioc.annotation.event.OnClick;
import com.evdelin.R;
import com.evdelin.dao.JourneyDao;
import com.evdelin.response.journey.WriteCommondResponse;
import com.evdelin.ui.BaseApplication;
import com.evdelin.util.ProgressDialogUtil;
import com.evdelin.util.UiMessages;

/**
 * @ClassName: WriteJourneyCommondActivity
 * @Description: 撰写评论
 *
 */
@ContentView(R.layout.activity_journey_write_commond_layout)
public class WriteJourneyCommondActivity extends BaseActivity {
	private static final String TAG = WriteJourneyCommondActivity.class.getSimpleName();
	@ViewInject(R.id.commond_input)
	private EditText commondInputEdit;

	@ViewInject(R.id.title_right)
	private Button reportBtn;

	private BaseApplication app;
	private JourneyDao dao = new JourneyDao();
	/**
	 * The dao fills this object and the handler reads it; its isGettingData flag makes taps on the
	 * right title button do nothing while a request is running.
	 */
	private WriteCommondResponse response = new WriteCommondResponse();

	private String commondContent, idString;
	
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
				commondContent = commondInputEdit.getText().toString().trim();
				// After trimming, the text must be 6 to 200 characters long: "hello" (5
				// characters) is refused, and 201 characters trigger the 200-character toast.
				if (!TextUtils.isEmpty(commondContent)
						&& commondContent.length() > 5) {
					if (commondContent.length() > 200) {
						Toast.makeText(this, "评论内容不能超过200字！",
								Toast.LENGTH_SHORT).show();
					} else {
						// Both views stay disabled until GET_DATA_END re-enables them, whatever
						// the outcome.
						commondInputEdit.setEnabled(false);
						reportBtn.setEnabled(false);
						reportCommond();
					}
				} else {
					Toast.makeText(this, "评论内容必须要多余5个字！", Toast.LENGTH_SHORT)
							.show();
				}

			}
			break;
		}
	}

	/**
	 * 发表评论
	 */
	private void reportCommond() {
		// app.getUserInfo() is read here, so the user info must already be set when the comment is
		// posted.
		dao.reportCommond(this, handler, idString, app.getUserInfo().getUserId(),
				commondContent, response);
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// 如果当前线程不是interrupted状态，则更新操作
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				case UiMessages.GET_DATA_BEGIN:
					ProgressDialogUtil.getInstance().show(
							WriteJourneyCommondActivity.this);
					break;
				case UiMessages.GET_DATA_END:
					ProgressDialogUtil.getInstance().diamiss();
					reportBtn.setEnabled(true);
					commondInputEdit.setEnabled(true);
					if (response.IS_SUCCESS) {
						Toast.makeText(WriteJourneyCommondActivity.this, "发表评论成功!", Toast.LENGTH_SHORT).show();
						setResult(1);
						finish();
						} else {
							Toast.makeText(WriteJourneyCommondActivity.this, response.RETUEN_MSG, Toast.LENGTH_SHORT).show();
					
						}
					break;
				}
			}
		}
	};

}

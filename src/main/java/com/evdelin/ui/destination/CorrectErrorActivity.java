/*
 * Sends an error report about a place to the server. The place id and name come from the launching
 * Intent, and the user id from the application object. initViews shows the user id and place name
 * and writes the user id and place id into the shared response once. Each tap on the submit button
 * only adds the trimmed text before handing response to CorrectDao, and handler shows progress,
 * then closes on success or shows the server message.
 */
package com.evdelin.ui.destination;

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
import com.evdelin.dao.CorrectDao;
import com.evdelin.response.CorrectDestResponse;
import com.evdelin.ui.BaseApplication;
import com.evdelin.util.ProgressDialogUtil;
import com.evdelin.util.UiMessages;

@ContentView(R.layout.activity_correct_error_layout)
public class CorrectErrorActivity extends BaseActivity{

	private String id;
	private String content;
	private String name; 
	
	@ViewInject(R.id.user_id)
	private TextView userId;
	@ViewInject(R.id.error_area)
	private TextView errorArea;
	@ViewInject(R.id.error_input)
	private EditText errorInput;
	
	private CorrectDao dao = new CorrectDao();
	private CorrectDestResponse response = new CorrectDestResponse();
	
	private BaseApplication app;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (BaseApplication)getApplicationContext();
		name = getIntent().getStringExtra("name");
		id = getIntent().getStringExtra("id");
		initViews();
	}
	
	private void initViews(){
		userId.setText(app.getUserInfo().getUserId());
		errorArea.setText(name);
		// uid and id are written once here, so every later submit sends the same user and place
		// with only the content changing.
		response.setUid(app.getUserInfo().getUserId());
		response.setId(id);
	}
	
	
	@OnClick({R.id.title_left,R.id.correct_btn})
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		case R.id.correct_btn:
			content = errorInput.getText().toString().trim();
			// A blank or whitespace-only entry is trimmed to empty and stopped here, with no
			// request sent.
			if(!TextUtils.isEmpty(content)){
				response.setContent(content);
				dao.correct(this, handler, response);
			}else{
				Toast.makeText(this, "请输入内容!", Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}
	}
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UiMessages.GET_DATA_BEGIN:
				ProgressDialogUtil.getInstance().show(CorrectErrorActivity.this);
				break;
			case UiMessages.GET_DATA_END:
				ProgressDialogUtil.getInstance().diamiss();
				// The dao fills this response instance, so its flags describe the last correct
				// call.
				if(response.IS_SUCCESS){
					Toast.makeText(CorrectErrorActivity.this, "提交成功!", Toast.LENGTH_SHORT).show();
					finish();
				}else{
					Toast.makeText(CorrectErrorActivity.this, response.RETUEN_MSG, Toast.LENGTH_SHORT).show();
				}
				break;

			default:
				break;
			}
			
			super.handleMessage(msg);
		};
	};
}

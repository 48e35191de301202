/*
 * Lets a signed-in user write a comment on one destination: a star rating, a text of at least 6
 * characters and up to 6 impression tags. The tags live in imps and are redrawn into impLayout
 * each time the list changes. Tapping a tag or the trailing "+" opens AddImpDialog, whose modify
 * callback adds, refreshes or removes entries. Submitting fills the shared response object and
 * hands it with handler to DestinationDao. handler shows a progress dialog, then either returns
 * ADD_OK to the caller and closes or shows the server message.
 */
package com.evdelin.ui.destination;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.asiainfo.ech.base.BaseActivity;
import com.asiainfo.ech.base.ioc.annotation.ContentView;
import com.asiainfo.ech.base.ioc.annotation.ViewInject;
import com.asiainfo.ech.base.ioc.annotation.event.OnClick;
import com.evdelin.R;
import com.evdelin.adapter.QuickAdapter;
import com.evdelin.dao.DestinationDao;
import com.evdelin.model.destination.CommondImp;
import com.evdelin.response.destination.AddDestCommondResponse;
import com.evdelin.ui.BaseApplication;
import com.evdelin.util.AddImpDialogUtil;
import com.evdelin.util.ProgressDialogUtil;
import com.evdelin.util.UiMessages;
import com.evdelin.widget.AddImpDialog;
import com.evdelin.widget.flow.FlowLayout;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_add_dest_commond_layout)
public class AddDestinationCommondActivity extends BaseActivity implements View.OnClickListener, AddImpDialog.ImpModifyListener{

	private LayoutInflater inflater;
	private BaseApplication app;
	private String uid;
	private String destID;
	
	
	@ViewInject(R.id.dest_rate)
	private RatingBar ratingBar;//评分
	@ViewInject(R.id.content_input)
	private EditText contentInput;//内容
	@ViewInject(R.id.imp_layout)
	private FlowLayout impLayout;//印象
	
	private QuickAdapter<CommondImp> impAdapter;
	
	private DestinationDao dao = new DestinationDao();
	private AddDestCommondResponse response = new AddDestCommondResponse();
	
	private List<CommondImp> imps = new ArrayList<CommondImp>();//印象
	/**
	 * Fixed "+" entry drawn after the real tags as the add button; it is never put into imps, so
	 * it is never submitted.
	 */
	private CommondImp addImp = new CommondImp("+", 0);
	
	//提交数据
	private int rating;//评分
	private String content;//内容
	
	public static final int ADD_OK = 1;//添加点评成功
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflater = LayoutInflater.from(this);
		app = (BaseApplication)getApplicationContext();
		uid = app.getUserInfo().getUserId();
		destID = getIntent().getStringExtra("id");
		
		// Draws the initially empty tag row, so the user sees only the "+" button at first.
		updataImpLayout(imps);
	}
	
	/**
	 * 更新点评印象
	 */
	private void updataImpLayout(List<CommondImp> imps){
		// Clears and rebuilds the whole row on every change, so each view's tag always matches the
		// current index in imps.
		impLayout.removeAllViews();
		for(int i=0;i<imps.size();i++){
			CommondImp imp = imps.get(i);
			View v = inflater.inflate(R.layout.acticity_add_dest_commond_imp_item_layout, null, false);
			TextView impName = (TextView)v.findViewById(R.id.imp_name);
			impName.setText(imp.getImp_name());
			// The list index is stored as the tag so onClick can find which impression was tapped.
			impName.setTag(i);
			impName.setOnClickListener(this);
			impLayout.addView(v);
		}
		View v = inflater.inflate(R.layout.acticity_add_dest_commond_imp_item_layout2, null, false);
		TextView impName = (TextView)v.findViewById(R.id.imp_name);
		impName.setText(addImp.getImp_name());
		// The add button's tag equals imps.size(), one past the last real index; onClick uses this
		// to tell it apart from real tags.
		impName.setTag(imps.size());
		impName.setOnClickListener(this);
		impLayout.addView(v);
		
	}
	
	@Override
	@OnClick({R.id.title_left,R.id.title_right})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		case R.id.title_right:
			addDestCommond();
			break;
		case R.id.imp_name:
			// Tags are set in updataImpLayout, so every imp_name view carries an Integer index.
			int index = (Integer)v.getTag();
			if(index == imps.size()){
				// Caps new impressions at 6: with six tags the "+" tag is 6 and only the toast
				// appears.
				if(imps.size()<6){
					AddImpDialogUtil.getInstance().showDialog(this, this, null, 0, 0);
				}else{
					Toast.makeText(this, "最多新增"+6+"条！", Toast.LENGTH_SHORT).show();
				}
			}else{
				// Mode 1 with the existing object and its index edits that tag; the dialog answers
				// through modify.
				AddImpDialogUtil.getInstance().showDialog(this, this, imps.get(index), index, 1);
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * 增加点评
	 */
	private void addDestCommond(){
		// The cast drops any half star, so 3.5 becomes 3 and 0.5 becomes 0, which fails the rating
		// check.
		rating = (int)ratingBar.getRating();
		content = contentInput.getText().toString().trim();
		if(rating == 0){
			Toast.makeText(this, "请评分！", Toast.LENGTH_SHORT).show();
		}else if(TextUtils.isEmpty(content) | content.length() <6){
			Toast.makeText(this, "点评内容须多余5个字！", Toast.LENGTH_SHORT).show();
		}else{
			response.setDest_id(destID);
			response.setUid(uid);
			response.setRating(rating);
			response.setContent(content);
			response.setIms(imps);
			// The dao gets the same response instance that handler reads, so IS_SUCCESS and
			// RETUEN_MSG are set on this object once the request ends.
			dao.addDestCommond(this, handler, response);
		}
	}
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case UiMessages.GET_DATA_BEGIN:
				ProgressDialogUtil.getInstance().show(AddDestinationCommondActivity.this);
				break;
			case UiMessages.GET_DATA_END:
				ProgressDialogUtil.getInstance().diamiss();
				if(response.IS_SUCCESS){
					// The list screen checks for ADD_OK in onActivityResult and reloads its
					// comments from page 1.
					setResult(ADD_OK);
					finish();
				}else{
					Toast.makeText(AddDestinationCommondActivity.this, response.RETUEN_MSG, Toast.LENGTH_SHORT).show();
				}
				break;

			default:
				break;
			}
			
			super.handleMessage(msg);
		};
	};

	@Override
	public void modify(int type, int position, CommondImp imp) {
		// Type 0 adds a new tag, 1 follows an edit and 2 deletes the tag at position.
		switch (type) {
		case 0://增加
			if(imp!=null){
				imps.add(imp);
				updataImpLayout(imps);
			}
			break;
		case 1://更新
			// Only redraws; imps itself is not changed here, so the edited text must already be on
			// the object held in imps.
			updataImpLayout(imps);
			break;

		case 2://删除
			// Removes by index, so position has to be a valid index into imps at the time of the
			// callback.
			imps.remove(position);
			updataImpLayout(imps);
			break;
		default:
			break;
		}
	}
}

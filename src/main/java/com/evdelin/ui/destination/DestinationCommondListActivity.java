/*
 * Shows the paged comment list for one destination and lets a signed-in user add a comment. The
 * adapter is built on the list inside response, so the dao fills that list and handler only calls
 * notifyDataSetChanged. handler shows a progress dialog for page 1 and a loading footer for later
 * pages. onScroll records the last visible row, and onScrollStateChanged asks for the next page
 * when the list stops on its last item and the last page came back full. A successful add,
 * signalled by ADD_OK, clears the list and reloads from page 1.
 */
package com.evdelin.ui.destination;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.asiainfo.ech.base.BaseActivity;
import com.asiainfo.ech.base.ioc.annotation.ContentView;
import com.asiainfo.ech.base.ioc.annotation.ViewInject;
import com.asiainfo.ech.base.ioc.annotation.event.OnClick;
import com.evdelin.R;
import com.evdelin.adapter.BaseAdapterHelper;
import com.evdelin.adapter.QuickAdapter;
import com.evdelin.dao.DestinationDao;
import com.evdelin.model.destination.DestinationCommondItem;
import com.evdelin.response.destination.DestinationCommondResponse;
import com.evdelin.ui.BaseApplication;
import com.evdelin.ui.LoginActivity;
import com.evdelin.util.ProgressDialogUtil;
import com.evdelin.util.UiMessages;

@ContentView(R.layout.activity_destination_commond_list_layout)
public class DestinationCommondListActivity extends BaseActivity implements AbsListView.OnScrollListener{

	private DestinationDao dao = new DestinationDao();
	private BaseApplication app;
	private int visibleLastIndex = 0;
	private View footView;
	private LayoutInflater inflater;
	
	@ViewInject(R.id.title_center)
	private TextView nameView;
	@ViewInject(R.id.commond_list)
	private ListView commondList;
	
	private String name;
	private String id;
	
	private DestinationCommondResponse response = new DestinationCommondResponse();
	private QuickAdapter<DestinationCommondItem> adapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (BaseApplication)getApplicationContext();
		name = getIntent().getStringExtra("name");
		id = getIntent().getStringExtra("id");
		inflater = LayoutInflater.from(this);
		initViews();
		getCommondList();
	}

	private void initViews(){
		nameView.setText(name);
		footView = inflater.inflate(R.layout.loading_foot_view, null, false);
		// The footer is added before setAdapter and removed straight after, because older ListView
		// versions only accept footers added before the adapter; later pages can then add it
		// again.
		commondList.addFooterView(footView, null, false);
		// Adapter and response share one list, so loaded or cleared items show up after
		// notifyDataSetChanged.
		adapter = new QuickAdapter<DestinationCommondItem>(this, R.layout.activity_destination_commond_list_item, response.getDesCommondItems()) {

			@Override
			protected void convert(BaseAdapterHelper helper,
					DestinationCommondItem item) {
				helper.setImageUrl(R.id.user_ico, item.getUser_icon());
				helper.setText(R.id.user_name, item.getUser_name());
				helper.setText(R.id.comment_date, item.getComment_date());
				helper.setText(R.id.content, item.getContent());
				// Rating comes as a string and is parsed here, so a non-numeric value throws when
				// the row is drawn.
				helper.setRating(R.id.commond_rate, Integer.valueOf(item.getRating()));
			}
		};
		commondList.setAdapter(adapter);
		commondList.setOnScrollListener(this);
		commondList.removeFooterView(footView);
	}
	
	public void getCommondList(){
		dao.getDestinationCommonds(this, handler, id, response);
	}
	
	@OnClick({R.id.title_left,R.id.title_right})
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		case R.id.title_right:
			if(app.isLogin()){
				Intent intent = new Intent(this,AddDestinationCommondActivity.class);
				intent.putExtra("id", id);
				startActivityForResult(intent, 0);
			}else{
				Intent intent = new Intent(this,LoginActivity.class);
				startActivity(intent);
			}
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == AddDestinationCommondActivity.ADD_OK){
			// The list is cleared and pageNo reset before reloading, so the new comment appears in
			// a fresh first page rather than being appended.
			response.getDesCommondItems().clear();
			response.pageNo = 1;
			adapter.notifyDataSetChanged();
			getCommondList();
		}
	}
	
	private final Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(!Thread.currentThread().isInterrupted()){
				switch(msg.what){
				case UiMessages.GET_DATA_BEGIN:
					// Page 1 blocks with a progress dialog, while later pages show the footer at
					// the list end instead.
					if(response.pageNo == 1){
						ProgressDialogUtil.getInstance().show(DestinationCommondListActivity.this);
					}else{
						ProgressDialogUtil.getInstance().diamiss();
						commondList.addFooterView(footView, null, false);
					}
					break;
				case UiMessages.GET_DATA_END:
					adapter.notifyDataSetChanged();
					ProgressDialogUtil.getInstance().diamiss();
					commondList.removeFooterView(footView);
					if(response.IS_SUCCESS){
						// HAS_INFO false on page 1 means no comments at all, and on a later page
						// it means the end of the list.
						if(!response.HAS_INFO){
							if(response.pageNo == 1){
								Toast.makeText(DestinationCommondListActivity.this, "没有相关数据", Toast.LENGTH_SHORT).show();
							}else{
								Toast.makeText(DestinationCommondListActivity.this, "没有更多数据", Toast.LENGTH_SHORT).show();
							}
						}
					}else{
						Toast.makeText(DestinationCommondListActivity.this, response.RETUEN_MSG, Toast.LENGTH_SHORT).show();
					}
					break;
				}
			}
		};
	};
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Index of the last row on screen, used when scrolling stops; with first 5 and 8 visible
		// it is 12.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
		if(visibleLastIndex == response.getDesCommondItems().size()-1 && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
			// Loads more only if every page so far was full: pageNum 10, pageNo 2 and 20 items
			// loads page 3, but 17 items means the last page was short, so nothing more is
			// requested.
			if(response.pageNo*response.pageNum == response.getDesCommondItems().size()){
				response.pageNo++;
				getCommondList();
			}
		}
	}
}

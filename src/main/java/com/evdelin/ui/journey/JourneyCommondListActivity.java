/*
 * Shows the paged comments of one journey, identified by the "id" extra, with the "name" extra as
 * the title. JourneyDao.getCommonds fills the shared response and reports through the Handler with
 * GET_DATA_BEGIN and GET_DATA_END. The adapter is built on the response's item list, so
 * notifyDataSetChanged after END shows the loaded rows. Reaching the last row while idle requests
 * the next page, and returning from any started activity resets to page 1 and reloads.
 */
package com.evdelin.ui.journey;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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
import com.evdelin.dao.JourneyDao;
import com.evdelin.model.journey.JourneyCommondItem;
import com.evdelin.response.journey.JourneyCommondResponse;
import com.evdelin.ui.BaseApplication;
import com.evdelin.ui.LoginActivity;
import com.evdelin.util.ProgressDialogUtil;
import com.evdelin.util.UiMessages;

/**
 * 行程评论列表界面Activity
 */
@ContentView(R.layout.activity_journey_commond_list_layout)
public class JourneyCommondListActivity extends BaseActivity implements
		AbsListView.OnScrollListener {
	private View footView;
	@ViewInject(R.id.commond_list)
	private ListView commondList;
	private LayoutInflater inflater;
	private JourneyCommondResponse response = new JourneyCommondResponse();
	private JourneyDao dao = new JourneyDao();
	private QuickAdapter<JourneyCommondItem> adapter;
	/**
	 * Index of the last visible row, updated by onScroll and checked in onScrollStateChanged.
	 */
	private int visibleLastIndex = 0;
	private String id;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (BaseApplication) getApplicationContext();
		name = getIntent().getStringExtra("name");
		id = getIntent().getStringExtra("id");
		inflater = LayoutInflater.from(this);
		initViews();
		getCommondList(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs for every returned result, including a cancelled write. Paging restarts and isReset
		// asks the dao to rebuild the list.
		response.pageNo = 1;
		getCommondList(true);
	}

	private void initViews() {
		nameView.setText(name);
		footView = inflater.inflate(R.layout.loading_foot_view, null, false);
		// Adding the footer before setAdapter lets older ListView versions wrap the adapter so the
		// footer can be added again later. It is then removed at once until a later page loads.
		commondList.addFooterView(footView, null, false);
		adapter = new QuickAdapter<JourneyCommondItem>(this,
				R.layout.activity_journey_commond_list_item,
				response.getCommondItems()) {
			@Override
			protected void convert(BaseAdapterHelper helper,
					JourneyCommondItem item) {
				helper.setImageUrl(R.id.user_ico, item.getUser_icon());
				helper.setText(R.id.user_name, item.getUser_name());
				helper.setText(R.id.comment_date, item.getComment_date());
				helper.setText(R.id.content, item.getContent());

			}

		};
		commondList.setAdapter(adapter);
		commondList.setOnScrollListener(this);
		commondList.removeFooterView(footView);
	}

	public void getCommondList(boolean isReset) {
		dao.getCommonds(this, handler, id, response, isReset);
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				case UiMessages.GET_DATA_BEGIN:
					// The first page shows a blocking progress dialog, and later pages show the
					// loading footer under the list instead.
					if (response.pageNo == 1) {
						ProgressDialogUtil.getInstance()
								.show(JourneyCommondListActivity.this);
						break;
					} else {
						commondList.addFooterView(footView, null, false);
					}
					break;
				case UiMessages.GET_DATA_END:
					// END clears both the dialog and the footer whichever one BEGIN showed.
					adapter.notifyDataSetChanged();
					ProgressDialogUtil.getInstance().diamiss();
					commondList.removeFooterView(footView);
					if (response.IS_SUCCESS) {
						if (!response.HAS_INFO) {
							if (response.pageNo == 1) {
								Toast.makeText(JourneyCommondListActivity.this,
										"没有相关数据", Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(JourneyCommondListActivity.this,
										"没有更多数据", Toast.LENGTH_SHORT).show();
							}
						}
						if (response.getCommonTotalInfo() != null) {
							Log.d(TAG, "~"
									+ response.getCommonTotalInfo()
											.getTotal_count());
							praiseCountView.setText(""
									+ response.getCommonTotalInfo()
											.getTotal_count());
						}

					} else {
						// A failed later page rolls pageNo back so the next scroll retries the
						// same page. Page 1 stays at 1.
						if (response.pageNo != 1) {
							response.pageNo--;
						}
						Toast.makeText(JourneyCommondListActivity.this,
								response.RETUEN_MSG, Toast.LENGTH_SHORT).show();
					}
					break;
				}

			}

		}

	};

	@OnClick({ R.id.title_left, R.id.title_right })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		case R.id.title_right:
			// Logged-in users open the write screen with request code 1, so onActivityResult
			// reloads afterwards. Guests go to login without a result.
			if (app.isLogin()) {
				Intent intent = new Intent(this,
						WriteJourneyCommondActivity.class);
				intent.putExtra("id", id);
				startActivityForResult(intent, 1);
				break;
			} else {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
				break;
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView absListView, int scrollState) {
		// Loads more only when the last row is visible, scrolling has stopped, and the last page
		// came back full. For example, with pageNum 10 and pageNo 2, 20 items request page 3, but
		// 15 items mean no more pages.
		if (visibleLastIndex == response.getCommondItems().size() - 1
				&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& response.pageNo * response.pageNum == response
						.getCommondItems().size()) {
			response.pageNo++;
			getCommondList(false);
		}
	}

	@Override
	public void onScroll(AbsListView absListView, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// For example, firstVisibleItem 5 with 6 visible rows gives index 10.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}

	private static final String TAG = JourneyCommondListActivity.class
			.getSimpleName();

	@ViewInject(R.id.title_center)
	private TextView nameView;
	@ViewInject(R.id.praise_count)
	public TextView praiseCountView;
	private String name;

	private BaseApplication app;
}

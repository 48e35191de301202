/*
 * Lets the user search destinations by keyword, list the matches, and reopen earlier picks from a
 * saved history. Each edit of the input and each tap on the search button goes through
 * searchWithKey. It puts the key into the shared response object and hands that object, with the
 * handler, to DestinationSearchDao. The handler's GET_DATA_END message then refreshes the result
 * list. Tapping a result or a history row records it through DesSearchHistoryUtil and opens a
 * country, city or attraction page, chosen by the destination type. The history list adds a head
 * row and a clear-history row around the stored entries, and the click code tells them apart by
 * their isHead and isNomal flags.
 */
package com.evdelin.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.asiainfo.ech.base.BaseActivity;
import com.asiainfo.ech.base.ioc.annotation.ContentView;
import com.asiainfo.ech.base.ioc.annotation.ViewInject;
import com.asiainfo.ech.base.ioc.annotation.event.OnClick;
import com.asiainfo.ech.base.ioc.annotation.event.OnItemClick;
import com.evdelin.R;
import com.evdelin.adapter.BaseAdapterHelper;
import com.evdelin.adapter.QuickAdapter;
import com.evdelin.dao.DestinationSearchDao;
import com.evdelin.model.destination.DesSearchHis;
import com.evdelin.model.destination.DestinationSearchResult;
import com.evdelin.response.destination.DestinationResponse;
import com.evdelin.ui.attr.AttrDetailaActivity;
import com.evdelin.ui.city.CityMainActivity;
import com.evdelin.ui.country.CountryMainActivity;
import com.evdelin.util.DesSearchHistoryUtil;
import com.evdelin.util.ProgressDialogUtil;
import com.evdelin.util.UiMessages;

import java.util.ArrayList;
import java.util.List;

/**
 * 目的地搜索页
 * 
 */
@ContentView(R.layout.activity_destination_search_layout)
public class DestinationSearchActivity extends BaseActivity {

	private static final String TAG = DestinationSearchActivity.class.getSimpleName();
	/**
	 * search result list
	 */
	@ViewInject(R.id.result_list)
	private ListView resultListView;
	
	@ViewInject(R.id.search_history_layout)
	private RelativeLayout searchHisLayout; 
	/**
	 * 目的地搜索历史记录
	 */
	@ViewInject(R.id.result_history_list)
	private ListView searchHisList;
	
	
	/**
	 * Loaded once in onCreate; null or empty selects the no-history panel in initViews.
	 */
	private List<DesSearchHis> searchHistories;
	
	@ViewInject(R.id.no_his_layout)
	private LinearLayout noHisLayout;
	
	
	/**
	 * Shows response.getResults(); after response changes, the code calls notifyDataSetChanged
	 * rather than passing a new list.
	 */
	private QuickAdapter<DestinationSearchResult> adapter;
	
	private QuickAdapter<DesSearchHis> hisAdapter;
	
	/**
	 * Shared by searchWithKey, the dao and the handler: the key goes in, results and status flags
	 * come out, and isGettingData blocks a second request while one runs.
	 */
	private DestinationResponse response = new DestinationResponse();
	private DestinationSearchDao dao = new DestinationSearchDao();
	
	private DesSearchHistoryUtil historyUtil;
	
	/**
	 * Backing list of hisAdapter, indexed directly by click positions. For example, 3 stored
	 * entries give 5 rows: position 0 is the head, 1 to 3 are real entries, and 4 is the clear
	 * row.
	 */
	private List<DesSearchHis> finalSearchHistories = new ArrayList<DesSearchHis>();
	
	@ViewInject(R.id.search_key)
	private EditText searchKeyInput;
	
	@ViewInject(R.id.search_btn)
	private ImageView searchBtnImageView;
	
	@ViewInject(R.id.title_right)
	private TextView titleRigth;
	
	private String searchKey;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		historyUtil = DesSearchHistoryUtil.getInstance(this);
		// Read before initViews, because initViews picks the visible panel from this list.
		searchHistories = historyUtil.getSearchHistory();
		
		initViews();
	}

	
	private void initViews() {
		
		adapter = new QuickAdapter<DestinationSearchResult>(this, R.layout.activity_destination_search_result_item, response.getResults()) {
			@Override
			protected void convert(BaseAdapterHelper helper, DestinationSearchResult item) {
				helper.setText(R.id.dest_name, item.getDest_name());
				helper.setText(R.id.description, item.getDescription());
			}
		};
		
		resultListView.setAdapter(adapter);
		
		// Attached after the adapter exists, because every edit calls searchWithKey, which
		// notifies the adapter.
		searchKeyInput.addTextChangedListener(mTextWatcher);
		
		if (null != searchHistories && 0 != searchHistories.size()) {
			
			// The head and foot rows carry empty type and id and a zero time; only their name is
			// displayed. isNomal false marks both rows as non-navigable, and isHead separates
			// them.
			final DesSearchHis headDesSearchHis = new DesSearchHis("", "", "历史搜索记录", "", 0);
			headDesSearchHis.setHead(true);
			headDesSearchHis.setNomal(false);
			final DesSearchHis footDesSearchHis = new DesSearchHis("", "", "清除历史记录", "", 0);
			footDesSearchHis.setHead(false);
			footDesSearchHis.setNomal(false);
			
			finalSearchHistories.add(headDesSearchHis);
			finalSearchHistories.addAll(searchHistories);
			finalSearchHistories.add(footDesSearchHis);
			
			hisAdapter = new QuickAdapter<DesSearchHis>(this, R.layout.activity_destination_search_his_item, finalSearchHistories) {
				@Override
				protected void convert(BaseAdapterHelper helper, DesSearchHis item) {
					if (null != item) {
						helper.setText(R.id.his_dest_name, item.getDest_name());
						// The trash icon appears only on the clear row, the one row that is
						// neither head nor normal.
						if (item.isHead() || item.isNomal()) {
							helper.setVisible(R.id.trash_ico, false);
						} else {
							helper.setVisible(R.id.trash_ico, true);
						}
					}
				}
			};
			searchHisList.setAdapter(hisAdapter);
			
			
			// History present: show the history list and hide both the results and the empty
			// notice.
			resultListView.setVisibility(View.GONE);
			noHisLayout.setVisibility(View.GONE);
			searchHisList.setVisibility(View.VISIBLE);
			searchHisLayout.setVisibility(View.VISIBLE);
		} else {
			resultListView.setVisibility(View.GONE);
			noHisLayout.setVisibility(View.VISIBLE);
			searchHisList.setVisibility(View.GONE);
			searchHisLayout.setVisibility(View.VISIBLE);
		}
		
	}
	
	/**
	 * listview item 点击事件
	 */
	@SuppressWarnings("unchecked")
	@OnItemClick({R.id.result_list, R.id.result_history_list})
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (parent.getId() == R.id.result_list) {
			// Results are indexed straight from response, the same data the adapter displays.
			DestinationSearchResult item = response.getResults().get(position);
			
			final DesSearchHis desSearchHis = getDesSearchHis(item);
			// The pick is saved before navigating, whatever its type.
			historyUtil.insertHistory(desSearchHis);
			
			// dest_type is parsed from a string. Types 2, 3 and 4 open country, city and
			// attraction pages; any other type is only recorded.
			int type = Integer.valueOf(item.getDest_type());
			switch (type) {
			case 2:
				Intent intent1 = new Intent(this, CountryMainActivity.class);
				intent1.putExtra("id", item.getDest_id());
				intent1.putExtra("name", item.getDest_name());
				startActivity(intent1);
				break;
			case 3:
				Intent intent2 = new Intent(this, CityMainActivity.class);
				intent2.putExtra("id", item.getDest_id());
				intent2.putExtra("name", item.getDest_name());
				startActivity(intent2);
				break;
			case 4:
				Intent intent3 = new Intent(this, AttrDetailaActivity.class);
				intent3.putExtra("id", item.getDest_id());
				intent3.putExtra("name", item.getDest_name());
				startActivity(intent3);
				break;
			default:
				break;
			}
		} else {
			DesSearchHis desSearchHis = finalSearchHistories.get(position);
			// Only real entries navigate; re-inserting one records it again with its stored data.
			if (desSearchHis.isNomal()) {
				historyUtil.insertHistory(desSearchHis);
				
				int type = Integer.valueOf(desSearchHis.getDest_type());
				switch (type) {
				case 2:
					Intent intent1 = new Intent(this, CountryMainActivity.class);
					intent1.putExtra("id", desSearchHis.getDest_id());
					intent1.putExtra("name", desSearchHis.getDest_name());
					startActivity(intent1);
					break;
				case 3:
					Intent intent2 = new Intent(this, CityMainActivity.class);
					intent2.putExtra("id", desSearchHis.getDest_id());
					intent2.putExtra("name", desSearchHis.getDest_name());
					startActivity(intent2);
					break;
				case 4:
					Intent intent3 = new Intent(this, AttrDetailaActivity.class);
					intent3.putExtra("id", desSearchHis.getDest_id());
					intent3.putExtra("name", desSearchHis.getDest_name());
					startActivity(intent3);
					break;
				default:
					break;
				}
			} else {
				// The head row does nothing when tapped.
				if (desSearchHis.isHead()) {
				} else {
					// Clears the stored history, then hides the list and shows the empty notice
					// instead of rebuilding the rows.
					historyUtil.clearHistory();
					resultListView.setVisibility(View.GONE);
					searchHisList.setVisibility(View.GONE);
					noHisLayout.setVisibility(View.VISIBLE);
					searchHisLayout.setVisibility(View.VISIBLE);
				}
			}
			
		}
	}

	@OnClick({R.id.title_right, R.id.search_btn})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_right:
			finish();
			break;
		case R.id.search_btn:
			// The key argument only appears in the log; searchWithKey reads the input field
			// itself.
			searchWithKey("", true);
			break;

		default:
			break;
		}
	}

	
	private void searchWithKey(String key, boolean showProgress) {
		Log.d(TAG, " searchWithKey : key = " + key+ " , response.isGettingData = " + response.isGettingData);
		// Calls made while a request is running are dropped, so text typed meanwhile is not
		// searched until the next edit or tap.
		if (!response.isGettingData) {
			searchKey = searchKeyInput.getText().toString();
			if (!TextUtils.isEmpty(searchKey)) {
				// Old results are cleared and shown as empty before the new request starts.
				response.clearResult();
				adapter.notifyDataSetChanged();
				response.search_key = searchKey;
				
				if (showProgress) {
					ProgressDialogUtil.getInstance().show(this);
				}
				
				// The history panel is hidden for the request; the handler shows it again only on
				// failure.
				searchHisLayout.setVisibility(View.GONE);
				dao.searchDestination(this, handler, response);
			} else {
				// Empty input clears the results without a request and leaves panel visibility
				// unchanged.
				response.clearResult();
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	
	private DesSearchHis getDesSearchHis(DestinationSearchResult item) {
		return new DesSearchHis(item.getDest_type(), item.getDest_id(), 
				item.getDest_name(), item.getParent_name(), System.currentTimeMillis());
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!Thread.interrupted()) {
				switch (msg.what) {
				case UiMessages.GET_DATA_END:
					// The progress dialog is dismissed on success and on failure; a failure shows
					// the history panel again.
					ProgressDialogUtil.getInstance().diamiss();
					// A successful reply with no info leaves the list empty, because searchWithKey
					// cleared it beforehand.
					if (response.IS_SUCCESS) {
						if (response.HAS_INFO) {
							adapter.notifyDataSetChanged();
							resultListView.setVisibility(View.VISIBLE);
						}
					} else {
						searchHisLayout.setVisibility(View.VISIBLE);
					}
					break;
				default:
					break;
				}
			}
		}
	};
	
	/**
	 * 搜索关键字 输入监听
	 */
	TextWatcher mTextWatcher = new TextWatcher() {
		// Holds the latest text from onTextChanged, which Android calls before afterTextChanged
		// reads it.
		private CharSequence temp;

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			temp = s;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			Log.d(TAG, " " + temp);
			
			
			// Searches triggered by typing skip the progress dialog, unlike the search button.
			searchWithKey(temp.toString(), false);
		}
	};
	

}

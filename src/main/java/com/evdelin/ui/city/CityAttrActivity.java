/*
 * Lists the attractions of the city chosen in the parent CityMainActivity, either as a plain list
 * or as a compact list under a map of markers, and pages more rows in as the user scrolls. The
 * item list, paging counters and loading flags live in a SimpleAttrResponse owned by the parent
 * and shared with it. The parent does each fetch and reports its start and end to this activity's
 * handler, which shows progress, refreshes the adapter for the current form and redraws markers.
 * The sort window and the parent's list-form switch both change that shared state and then start a
 * fetch or swap adapters.
 */
package com.evdelin.ui.city;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.asiainfo.ech.base.BaseActivity;
import com.asiainfo.ech.base.ioc.annotation.ContentView;
import com.asiainfo.ech.base.ioc.annotation.ViewInject;
import com.asiainfo.ech.base.ioc.annotation.event.OnClick;
import com.asiainfo.ech.base.ioc.annotation.event.OnItemClick;
import com.evdelin.R;
import com.evdelin.adapter.BaseAdapterHelper;
import com.evdelin.adapter.QuickAdapter;
import com.evdelin.data.CityDetailData;
import com.evdelin.model.SpinnerSelectItem;
import com.evdelin.model.attr.SimpleAttrItem;
import com.evdelin.response.attr.SimpleAttrResponse;
import com.evdelin.ui.BaseApplication;
import com.evdelin.ui.attr.AttrDetailaActivity;
import com.evdelin.util.ProgressDialogUtil;
import com.evdelin.util.ScreenUtils;
import com.evdelin.util.UiMessages;
import com.evdelin.widget.CityAttrSortWindow;

import java.util.Arrays;
import java.util.List;

@ContentView(R.layout.activity_city_attr_simple_list_layout)
public class CityAttrActivity extends BaseActivity implements AbsListView.OnScrollListener,
		CityAttrSortWindow.OnSortSelectListenrt {
	private final String TAG = CityAttrActivity.class.getName();
	private int screenWidth, screenHeight;
	/**
	 * Layout for each row's image; onCreate sizes it from the screen width before init() builds
	 * the adapters that use it.
	 */
	private LinearLayout.LayoutParams imageParams;
	private int imageWidth, imageHeight;
	private List<SimpleAttrItem> attrItems;
	private QuickAdapter<SimpleAttrItem> attrAdapter, mapAdapter;
	private AMap aMap;
	private CityMainActivity activity;
	private BaseApplication app;
	private SimpleAttrResponse response;
	private LayoutInflater layoutInflater;
	private List<SpinnerSelectItem> sortItems = Arrays
			.asList(CityDetailData.sortSelectItems);
	private QuickAdapter<SpinnerSelectItem> sortAdapter;
	@ViewInject(R.id.attr_list)
	private ListView attrList;
	@ViewInject(R.id.attr_map)
	private MapView mapView;
	private View footView;
	private CityAttrSortWindow sortWindow;
	/**
	 * Index of the last row on screen, updated by onScroll and read by onScrollStateChanged to
	 * tell when the bottom was reached.
	 */
	private int visibleLastIndex = 0;
	@ViewInject(R.id.detail_layout)
	private RelativeLayout detailLayout;
	@ViewInject(R.id.head_layout)
	private RelativeLayout headView;
	@ViewInject(R.id.select_spinner)
	private Button sortButton;
	/**
	 * Form whose adapter is on the list; it starts as simpleList because init() installs
	 * attrAdapter, and initViews compares against it to skip needless adapter swaps.
	 */
	private int listForm = CityMainActivity.simpleList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity runs embedded in CityMainActivity, so getParent() supplies the shared app,
		// response and the fetch methods.
		activity = (CityMainActivity) getParent();
		app = activity.getApp();
		response = activity.getAttrResponse();
		layoutInflater = LayoutInflater.from(this);
		screenWidth = ScreenUtils.getScreenWidth(this);
		screenHeight = ScreenUtils.getScreenHeight(this);
		// Image is 3/10 of the screen width at a fixed 376:714 ratio, e.g. 1080 px wide gives 324
		// px and 324*376/714 = 170 px high.
		imageWidth = ScreenUtils.getScreenWidth(this) * 3 / 10;
		imageHeight = imageWidth * 376 / 714;
		imageParams = new LinearLayout.LayoutParams(imageWidth, imageHeight);

		// MapView needs every lifecycle callback forwarded; this one has to come before getMap()
		// in init().
		mapView.onCreate(savedInstanceState);
		init();
		// Registers with the parent so it can call listFormChnaged on this instance.
		activity.setAttrActivity(this);

	}

	private void init() {
		footView = layoutInflater.inflate(R.layout.loading_foot_view, null);
		// Both row adapters wrap the same list from the response, so clearing or growing it
		// affects both and they only need notifyDataSetChanged.
		attrAdapter = new QuickAdapter<SimpleAttrItem>(this,
				R.drawable.bannerhui01,
				R.layout.activity_city_attr_simple_list_item,
				response.getSimpleAttrItems()) {

			@Override
			protected void convert(BaseAdapterHelper helper, SimpleAttrItem item) {
				helper.setImageUrl(R.id.attr_image, item.getLogo(),
						imageParams);
				helper.setText(R.id.name_ch, item.getName_ch());
				helper.setText(R.id.name_en, item.getName_en());
				// Distances are only shown when the response holds a location; otherwise "--"
				// stands in.
				if (response.getLocationInfo() != null) {
					helper.setText(R.id.disance, item.getDist() + "Km");
				} else {
					helper.setText(R.id.disance, "--");
				}
				// The item rating is halved before it goes to the rating bar.
				helper.setRating(R.id.attr_rate, item.getRating() / 2);
			}
		};

		mapAdapter = new QuickAdapter<SimpleAttrItem>(this,
				R.layout.activity_city_attr_map_list_item,
				response.getSimpleAttrItems()) {

			@Override
			protected void convert(BaseAdapterHelper helper, SimpleAttrItem item) {
				helper.setText(R.id.name_ch, item.getName_ch());
				if (response.getLocationInfo() != null) {
					helper.setText(R.id.disance, item.getDist() + "Km");
				} else {
					helper.setText(R.id.disance, "--");
				}
				helper.setRating(R.id.attr_rate, item.getRating() / 2);
			}
		};

		sortAdapter = new QuickAdapter<SpinnerSelectItem>(this,
				R.layout.activity_city_attr_sort_getview_layout, sortItems) {

			@Override
			protected void convert(BaseAdapterHelper helper,
					SpinnerSelectItem item) {
				helper.setText(R.id.sort_des, item.getDes());
			}
		};

		// Adding a footer before setAdapter makes the list wrap the adapter in a
		// HeaderViewListAdapter, which the begin message checks before adding the loading footer
		// later; the footer is removed at once so it is not shown yet.
		attrList.addFooterView(footView, null, false);
		attrList.setAdapter(attrAdapter);
		attrList.removeFooterView(footView);
		attrList.setOnScrollListener(this);

		// Button text follows the response's current sort tag, so returning to this tab shows the
		// sort last chosen.
		if (response.sort_type_tag == 0) {
			sortButton.setText("按热度排序");
		} else if (response.sort_type_tag == 1) {
			sortButton.setText("按距离排序");
		}

		aMap = mapView.getMap();
	}

	private void initViews() {
		// the form the list shows: init() and listFormChnaged set its adapter
		int shownForm = listForm;
		listForm = activity.getListForm();
		attrItems = response.getSimpleAttrItems();
		if (attrItems.size() > 0) {
			// The start message may have added the footer already.
			if (response.isGettingData) {
				if (attrList.getFooterViewsCount() == 0) {
					attrList.addFooterView(footView, null, false);
				}
			} else {
				attrList.removeFooterView(footView);
			}

		} else if (response.getDataEnd && !response.isGettingData) {
			if (response.IS_SUCCESS) {
				Toast.makeText(this, "没有查询到相关数据", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, response.RETUEN_MSG, Toast.LENGTH_SHORT)
						.show();
			}
		} else if (!response.getDataEnd && !response.isGettingData) {
			activity.getCityAttrs(handler, response);
		} else if (!response.getDataEnd && response.isGettingData) {
			ProgressDialogUtil.getInstance().show(this);
		}

		// Re-applying the adapter when the parent's list form changed keeps the visible mode in
		// step after returning to this tab; the same form keeps the list where the user left it.
		if (listForm == CityMainActivity.simpleList) {
			mapView.setVisibility(View.GONE);
			if (shownForm != CityMainActivity.simpleList)
				attrList.setAdapter(attrAdapter);
		} else {
			mapView.setVisibility(View.VISIBLE);
			if (shownForm != CityMainActivity.mapList)
				attrList.setAdapter(mapAdapter);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		activity.refreshHeadViews();
		mapView.onResume();
		initViews();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	private void updMarkerView(List<SimpleAttrItem> attrItems) {
		// Clears all earlier markers, then adds one per item that has both coordinates; items
		// missing either are skipped.
		aMap.clear();
		if ((attrItems != null) && (!attrItems.isEmpty())) {
			LatLng moveLatLng = null;
			for (SimpleAttrItem attr : attrItems) {
				if (!TextUtils.isEmpty(attr.getLat())
						&& !TextUtils.isEmpty(attr.getLng())) {
					LatLng latLng = new LatLng(Double.valueOf(attr.getLat()),
							Double.valueOf(attr.getLng()));
					aMap.addMarker(new MarkerOptions()
							.anchor(0.5f, 0.5f)
							.icon(BitmapDescriptorFactory
									.fromResource(R.drawable.address))
							.position(latLng).title(attr.getName_ch())
							.draggable(true));
					// The camera goes to the first placed marker at zoom 9; if no item had
					// coordinates, the camera stays where it was.
					if (moveLatLng == null && latLng != null) {
						moveLatLng = latLng;
					}
				}
			}
			if (moveLatLng != null) {
				aMap.moveCamera(CameraUpdateFactory
						.newLatLngZoom(moveLatLng, 9.0f));
			}
		} else {
			Log.w(TAG, " updMarkerView cityDayList empty, return!");
		}
	}

	@OnClick({ R.id.select_spinner })
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.select_spinner:
			// Taps are ignored while a fetch runs; otherwise the button toggles the sort window.
			if (!response.isGettingData) {
				if (sortWindow != null && sortWindow.isShowing()) {
					sortWindow.dismiss();
				} else {
					View view = layoutInflater.inflate(
							R.layout.activity_city_attr_sort_layout, null,
							false);
					Rect viewRect = new Rect();
					headView.getGlobalVisibleRect(viewRect);

					// The window fills the screen below the header and, in map form, below the map
					// too, e.g. screen 1920, head parts 200, header 100 gives 1620 px shown from y
					// = 300; a 600 px map shrinks it to 1020 px from y = 900.
					int sortHeight = 0;
					if (listForm == CityMainActivity.mapList) {
						sortHeight = screenHeight
								- (mapView.getHeight() + headView.getHeight() + activity
										.getHeadPartHeight());
					} else {
						sortHeight = screenHeight
								- (headView.getHeight() + activity
										.getHeadPartHeight());
					}
					sortWindow = new CityAttrSortWindow(this, view, screenWidth,
							sortHeight, this, sortAdapter);
					// The parent keeps the window so it can dismiss it too.
					activity.setSortWindow(sortWindow);
					sortWindow.showAtLocation(headView, Gravity.NO_GRAVITY, 0,
							screenHeight - sortHeight);
				}
			}

			break;
		default:
			break;
		}
	}

	@OnItemClick({ R.id.attr_list })
	public void onItemClick(AdapterView<?> adapterView, View view,
			int position, long id) {
		Intent intent = new Intent(this, AttrDetailaActivity.class);
		// Row position is used as an index into attrItems, which initViews points at the
		// response's list.
		intent.putExtra("name", attrItems.get(position).getName_ch());
		intent.putExtra("id", attrItems.get(position).getAttr_id());
		startActivity(intent);
	}

	@Override
	public void sortSelect(int position) {
		// Choosing the current sort does nothing. A new one resets paging to page 1 and empties
		// the shared list so both adapters show nothing until the refetch fills it; page 1 also
		// makes the begin message show the progress dialog instead of the footer.
		if (response.sort_type_tag != position) {
			response.sort_type_tag = position;
			response.sort_type = sortItems.get(position).getSortType();
			sortButton.setText(sortItems.get(position).getDes());
			response.pageNo = 1;
			response.getSimpleAttrItems().clear();
			// 首先更新地图模式的列表
			mapAdapter.notifyDataSetChanged();
			// 然后更新列表内容
			attrAdapter.notifyDataSetChanged();
			activity.getCityAttrs(handler, response);
		}
	}

	/**
	 * Receives the parent's fetch progress; it is created on the main thread with the activity, so
	 * the view changes below run there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				case UiMessages.GET_DATA_BEGIN:
					// The first page blocks with a progress dialog; later pages show the loading
					// footer under the list instead.
					if (response.pageNo == 1) {
						ProgressDialogUtil.getInstance().show(
								CityAttrActivity.this);
					} else {
						if (attrList.getAdapter() != null
								&& attrList.getAdapter() instanceof HeaderViewListAdapter) {
							attrList.addFooterView(footView, null, false);
						}
					}
					break;
				case UiMessages.GET_DATA_END:
					ProgressDialogUtil.getInstance().diamiss();
					attrList.removeFooterView(footView);
					// An empty successful reply gives a "nothing found" toast on page 1 and a "no
					// more" toast on later pages; either way only the adapter of the current form
					// is refreshed, and map form also redraws the markers.
					if (response.IS_SUCCESS) {
						if (!response.HAS_INFO) {
							if (response.pageNo == 1) {
								Toast.makeText(CityAttrActivity.this, "没有查询到相关信息",
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(CityAttrActivity.this, "已经没有啦！",
										Toast.LENGTH_SHORT).show();
							}
						}
						if (listForm == CityMainActivity.mapList) {
							mapAdapter.notifyDataSetChanged();
							updMarkerView(response.getSimpleAttrItems());
						} else {
							attrAdapter.notifyDataSetChanged();
						}
					} else {
						if (response.pageNo == 1) {
							Toast.makeText(CityAttrActivity.this,
									response.RETUEN_MSG, Toast.LENGTH_SHORT)
									.show();
						} else {
							// Undoes the increment from onScrollStateChanged, so the next scroll
							// to the bottom asks for the same page again.
							response.pageNo--;
							attrList.removeFooterView(footView);
							Toast.makeText(CityAttrActivity.this,
									response.RETUEN_MSG, Toast.LENGTH_SHORT)
									.show();
						}
					}
					break;
				default:
					break;
				}
			}
		}
	};

	/**
	 * Called by the parent when the user switches between list and map; it returns early if init()
	 * has not built the list and adapters yet.
	 */
	public void listFormChnaged(int listForm) {
		if (attrList == null || attrAdapter == null || mapAdapter == null) {
			return;
		}
		if (sortWindow != null) {
			// The open sort window's height was computed for the old form, so it is closed.
			sortWindow.dismiss();
		}
		this.listForm = listForm;
		if (listForm == CityMainActivity.simpleList) {
			mapView.setVisibility(View.GONE);
			attrList.setAdapter(attrAdapter);
		} else {
			mapView.setVisibility(View.VISIBLE);
			attrList.setAdapter(mapAdapter);
			updMarkerView(attrItems);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads the next page only when the last item is on screen, scrolling has stopped and the
		// last page came back full, e.g. pageNum 10, pageNo 2 and 20 items fetch page 3, while 17
		// items mean the end was reached.
		if (visibleLastIndex == response.getSimpleAttrItems().size() - 1
				&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& response.pageNo * response.pageNum == response
						.getSimpleAttrItems().size()) {
			response.pageNo++;
			activity.getCityAttrs(handler, response);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// E.g. rows 12 to 19 on screen: 12 + 8 - 1 = 19.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}
}

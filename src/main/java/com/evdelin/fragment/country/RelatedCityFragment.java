/*
 * Shows the cities related to a country, either as a detailed list or as a compact list beside an
 * AMap map with one marker per city. The city list and its load state live in a RelaedCityResponse
 * from the parent CountryMainActivity, and both adapters are bound to that same list. The parent
 * also supplies the current list form, and listFormChnaged switches it later. Each onResume runs
 * initViews, which may start activity.getRelatedCities. The handler then refreshes both adapters,
 * and redraws the markers when the map is showing. The map view's lifecycle calls are forwarded
 * from the fragment's own.
 */
package com.evdelin.fragment.country;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.asiainfo.ech.base.ioc.annotation.ContentView;
import com.asiainfo.ech.base.ioc.annotation.ViewInject;
import com.asiainfo.ech.base.ioc.annotation.event.OnItemClick;
import com.evdelin.R;
import com.evdelin.adapter.BaseAdapterHelper;
import com.evdelin.adapter.QuickAdapter;
import com.evdelin.fragment.MyMapFragment;
import com.evdelin.model.city.SimpleCityItem;
import com.evdelin.response.country.RelaedCityResponse;
import com.evdelin.ui.city.CityMainActivity;
import com.evdelin.ui.country.CountryMainActivity;
import com.evdelin.ui.destination.StategeInfoListActivity;
import com.evdelin.util.ProgressDialogUtil;
import com.evdelin.util.ScreenUtils;
import com.evdelin.util.UiMessages;

import java.util.List;

@ContentView(R.layout.activity_country_relatedcity_simple_list_layout)
public class RelatedCityFragment extends MyMapFragment implements
		View.OnClickListener {
	private CountryMainActivity activity;
	private RelaedCityResponse response;
	@ViewInject(R.id.simple_city_list)
	private ListView simpleCityList;
	private List<SimpleCityItem> simpleCityItems;
	/**
	 * This starts as the detailed list and is overwritten from the parent activity in onCreate.
	 */
	private int listForm = CountryMainActivity.simpleList;
	private QuickAdapter<SimpleCityItem> simpleAdapter;
	private QuickAdapter<SimpleCityItem> mapAdapter;
	@ViewInject(R.id.city_map)
	private MapView mapView;
	private AMap aMap;
	@ViewInject(R.id.detail_layout)
	private RelativeLayout detailLayout;

	/**
	 * Thumbnails take 3/10 of the screen width and keep a 714:376 aspect. For example, a 1080 px
	 * screen gives a width of 324 and a height of 324*376/714, which is 170 after integer
	 * division.
	 */
	private int imageWidth;
	private int imageHeight;
	private LinearLayout.LayoutParams params;

	/**
	 * Begin hides the detail layout under a progress dialog. End refreshes both adapters whatever
	 * the form, because they share one list.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				case UiMessages.GET_DATA_BEGIN:
					ProgressDialogUtil.getInstance().show(activity);
					detailLayout.setVisibility(View.GONE);
					break;
				case UiMessages.GET_DATA_END:
					ProgressDialogUtil.getInstance().diamiss();
					if (response.IS_SUCCESS) {
						if (response.HAS_INFO) {
							simpleAdapter.notifyDataSetChanged();
							mapAdapter.notifyDataSetChanged();
					// Markers are drawn only when the map is showing. listFormChnaged draws them
					// when the form switches to the map.
					if(listForm == CountryMainActivity.mapList){
						updMarkerView(response.getSimpleCityItems());
					}
							detailLayout.setVisibility(View.VISIBLE);
						} else {
							Toast.makeText(activity, "没有相关城市信息", Toast.LENGTH_SHORT)
									.show();
						}
					} else {
						Toast.makeText(activity, response.RETUEN_MSG,
								Toast.LENGTH_SHORT).show();
					}
					break;

				default:
					break;
				}
			}
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The country screen is a TabActivity, which hosts no fragment itself: it is the host's parent.
		activity=(CountryMainActivity)getActivity().getParent();
		response = activity.getRelaedCityResponse();
		listForm = activity.getListForm();
		imageWidth = ScreenUtils.getScreenWidth(activity) * 3 / 10;
		imageHeight = imageWidth*376/714;
		params = new LinearLayout.LayoutParams(imageWidth, imageHeight);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);

		simpleAdapter = new QuickAdapter<SimpleCityItem>(activity,
				R.drawable.bannerhui01,
				R.layout.activity_country_relatedcity_simple_list_item,
				response.getSimpleCityItems()) {
			@Override
			protected void convert(BaseAdapterHelper helper, SimpleCityItem item) {
				helper.setImageUrl(R.id.city_image, item.getLogo(), params);
				helper.setText(R.id.name_ch, item.getName_ch());
				helper.setText(R.id.name_en, item.getName_en());
				// The rating string is parsed and halved with integer division, so "7" shows as 3.
				// A non-numeric rating makes Integer.valueOf throw NumberFormatException.
				helper.setRating(R.id.city_rate,
						Integer.valueOf(item.getRating()) / 2);
				helper.setText(R.id.attr_count, item.getAttr_count() + "个");
				helper.setText(R.id.bestday, item.getBestday() + "日");
				// Every row's button shares one listener, and onClick finds the row from the
				// button's tag.
				helper.setClickListener(R.id.download_btn, RelatedCityFragment.this);
			}
		};

		mapAdapter = new QuickAdapter<SimpleCityItem>(activity,
				R.layout.activity_country_relatedcity_map_list_item,
				response.getSimpleCityItems()) {
			@Override
			protected void convert(BaseAdapterHelper helper, SimpleCityItem item) {
				helper.setText(R.id.name_ch, item.getName_ch());
				helper.setRating(R.id.city_rate,
						Integer.valueOf(item.getRating()) / 2);
				helper.setText(R.id.attr_count, item.getAttr_count() + "个");
			}
		};

		// The MapView must get onCreate before getMap returns a usable map. The fragment's resume,
		// save and destroy callbacks forward to it as well.
		mapView.onCreate(savedInstanceState);
		aMap = mapView.getMap();

		return view;
	}

	@Override
	public void onResume() {
		mapView.onResume();
		super.onResume();
		initViews();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		Log.i("sys", "mf onSaveInstanceState");
		mapView.onSaveInstanceState(outState);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroy() {
		Log.i("sys", "mf onDestroy");
		mapView.onDestroy();
		super.onDestroy();
	}

	/**
	 * When no items are cached, a load starts only if the data has not ended and none is running.
	 * The adapter and map visibility are set for the current form even while the list is still
	 * empty.
	 */
	private void initViews() {
		simpleCityItems = response.getSimpleCityItems();
		if (simpleCityItems.size() == 0) {
			if (response.getDataEnd && !response.isGettingData) {
				if (response.IS_SUCCESS)
					Toast.makeText(activity, "没有查询到相关数据", Toast.LENGTH_SHORT)
							.show();
				else
					Toast.makeText(activity, response.RETUEN_MSG,
							Toast.LENGTH_SHORT).show();
			} else if (!response.getDataEnd && !response.isGettingData) {
				getRelatedCities();
			} else if (!response.getDataEnd && response.isGettingData) {
				ProgressDialogUtil.getInstance().show(activity);
			}
		}
		if (listForm == CountryMainActivity.simpleList) {
			simpleCityList.setAdapter(simpleAdapter);
			mapView.setVisibility(View.GONE);
		} else {
			simpleCityList.setAdapter(mapAdapter);
			mapView.setVisibility(View.VISIBLE);
			updMarkerView(simpleCityItems);
		}
	}

	@OnItemClick(R.id.simple_city_list)
	public void onItemClick(AdapterView<?> adapterView, View view,
			int position, long id) {
		// simpleCityItems is the same list the adapters show, so the clicked position indexes it
		// directly.
		SimpleCityItem simpleCityItem = simpleCityItems.get(position);
		Intent intent = new Intent(activity, CityMainActivity.class);
		intent.putExtra("name", simpleCityItem.getName_ch());
		intent.putExtra("id", simpleCityItem.getCity_id());
		activity.startActivity(intent);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.download_btn:
			// The tag is cast to Integer, so a button whose tag is not an Integer would throw
			// ClassCastException here.
			int position = (Integer) view.getTag();
			Intent intent = new Intent(activity, StategeInfoListActivity.class);
			intent.putExtra("id", simpleCityItems.get(position).getCity_id());
			activity.startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * All markers are cleared first, so repeated calls never duplicate pins. Cities with an empty
	 * lat or lng are skipped. The camera centres on the first city that has coordinates, at zoom
	 * 7. A coordinate that cannot be parsed makes Double.valueOf throw NumberFormatException.
	 */
	private void updMarkerView(List<SimpleCityItem> cityItems) {
		aMap.clear();
		if (cityItems != null && !cityItems.isEmpty()) {
			LatLng moveLatLng = null;
			for (SimpleCityItem city : cityItems) {
				if (!TextUtils.isEmpty(city.getLat())
						&& !TextUtils.isEmpty(city.getLng())) {
					LatLng latLng = new LatLng(Double.valueOf(city.getLat()),
							Double.valueOf(city.getLng()));

					aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
							.icon(BitmapDescriptorFactory
									.fromResource(R.drawable.address))
							.position(latLng).title(city.getName_ch())
							.draggable(true));

					if (moveLatLng == null && latLng != null) {
						moveLatLng = latLng;
					}
				}
			}
			if (moveLatLng != null) {
				aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(moveLatLng,
						7));
			}
		}
	}

	/**
	 * This returns without effect until onCreateView has created the adapters and the list is
	 * injected, and the new form is not stored in that case.
	 */
	public void listFormChnaged(int listForm) {
		if (simpleCityList == null || simpleAdapter == null
				|| mapAdapter == null)
			return;
		this.listForm = listForm;
		if (listForm == CountryMainActivity.simpleList) {
			simpleCityList.setAdapter(simpleAdapter);
			mapView.setVisibility(View.GONE);
		} else {
			simpleCityList.setAdapter(mapAdapter);
			mapView.setVisibility(View.VISIBLE);
			// Switching to the map redraws it and rebuilds the markers from the shared list.
			mapView.invalidate();
			updMarkerView(response.getSimpleCityItems());
		}
	}

	/**
	 * The parent activity runs the load and posts its begin and end messages to this fragment's
	 * handler.
	 */
	private void getRelatedCities() {
		activity.getRelatedCities(handler, response);
	}
}

/*
 * Shows the cities related to a country inside a parent CountryMainActivity, either as an image
 * list or as a compact list above a map with markers. onCreate reads the shared response and
 * current list form from the parent and registers itself there, so the parent can later call
 * listFormChnaged. On each resume the list is bound, and if the response holds no cities and no
 * request has run or is running, the parent is asked to fetch. The fetch reports back through the
 * handler with GET_DATA_BEGIN and GET_DATA_END messages. Picking a sort option clears the shared
 * city list and fetches again with the new sort type.
 */
package com.evdelin.ui.country;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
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
import com.evdelin.data.CountryDetilData;
import com.evdelin.model.SpinnerSelectItem;
import com.evdelin.model.city.SimpleCityItem;
import com.evdelin.response.country.RelaedCityResponse;
import com.evdelin.ui.city.CityMainActivity;
import com.evdelin.ui.destination.StategeInfoListActivity;
import com.evdelin.util.ProgressDialogUtil;
import com.evdelin.util.ScreenUtils;
import com.evdelin.util.UiMessages;
import com.evdelin.widget.CityAttrSortWindow;

import java.util.Arrays;
import java.util.List;

@ContentView(R.layout.activity_country_relatedcity_simple_list_layout)
public class RelatedCityActivity extends BaseActivity implements View.OnClickListener,CityAttrSortWindow.OnSortSelectListenrt{
	@ViewInject(R.id.detail_layout)
	private RelativeLayout detailLayout;
	@ViewInject(R.id.head_layout)
	private RelativeLayout headLayout;
	@ViewInject(R.id.sort_layout)
	private LinearLayout sortLayout;
	@ViewInject(R.id.sort_name)
	private TextView sortNameView;
	@ViewInject(R.id.simple_city_list)
	private ListView simpleCityList;
	@ViewInject(R.id.city_map)
	private MapView mapView;
	
	/**
	 * Fixed thumbnail size, computed once in onCreate and passed to every image load in the simple
	 * list.
	 */
	private LinearLayout.LayoutParams params;
	
	private CountryMainActivity activity;
	/**
	 * Shared with the parent: both adapters are built over this response's city list, so clearing
	 * or filling it changes both lists after notifyDataSetChanged.
	 */
	private RelaedCityResponse response;
	/**
	 * Compared against CountryMainActivity.simpleList and mapList to choose the adapter and
	 * whether the map is shown.
	 */
	private int listForm = CountryMainActivity.simpleList;//0为简单列表 1为地图列表形式
	private QuickAdapter<SimpleCityItem> simpleAdapter;
	private QuickAdapter<SimpleCityItem> mapAdapter;
	private List<SpinnerSelectItem> sortItems = Arrays.asList(CountryDetilData.sortSelectItems);
	private QuickAdapter<SpinnerSelectItem> sortAdapter;
	private LayoutInflater layoutInflater;
	private CityAttrSortWindow sortWindow;
	private int screenWidth;
	private int screenHeight;
	/**
	 * Refreshed in initViews; the click handlers index into it by row position, which matches the
	 * adapters because all read the response's list.
	 */
	private List<SimpleCityItem> simpleCityItems;
	
	private AMap aMap;
	
	private int imageWidth;
	private int imageHeight;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		screenWidth = ScreenUtils.getScreenWidth(this);
		screenHeight = ScreenUtils.getScreenHeight(this);
		layoutInflater = LayoutInflater.from(this);
		// The cast means this activity only works when hosted as a child of CountryMainActivity;
		// any other parent throws ClassCastException here.
		activity = (CountryMainActivity)this.getParent();
		response = activity.getRelaedCityResponse();
		listForm = activity.getListForm();
		// The map view gets the saved state before its map object is read on the next line.
		mapView.onCreate(savedInstanceState);
		aMap = mapView.getMap();
		
		// Integer arithmetic at a 714:376 aspect ratio; for a 1080-pixel screen, width is 324 and
		// height 324*376/714 = 171 after truncation.
		imageWidth = (ScreenUtils.getScreenWidth(activity) * 3) / 10;// 计算ImageView的宽度
		imageHeight = imageWidth * 376 / 714;
		params = new LinearLayout.LayoutParams(imageWidth, imageHeight);
		
		// Rating arrives as a string on a ten-point scale and is halved with integer division, so
		// "7" shows 3 stars; a non-numeric rating throws NumberFormatException.
		simpleAdapter = new QuickAdapter<SimpleCityItem>(activity,R.drawable.bannerhui01,R.layout.activity_country_relatedcity_simple_list_item, response.getSimpleCityItems()) {
			@Override
			protected void convert(BaseAdapterHelper helper, SimpleCityItem item) {
				helper.setImageUrl(R.id.city_image, item.getLogo(),params);
				helper.setText(R.id.name_ch, item.getName_ch());
				helper.setText(R.id.name_en, item.getName_en());
				helper.setRating(R.id.city_rate, Integer.valueOf(item.getRating())/2);
				helper.setText(R.id.attr_count, item.getAttr_count()+"个");
				helper.setText(R.id.bestday, item.getBestday()+"日");
				// onClick reads the clicked button's tag as the row position.
				helper.setClickListener(R.id.download_btn, RelatedCityActivity.this);
			}
		};
		// Map-mode rows carry only name, rating and attraction count, leaving room for the map.
		mapAdapter = new QuickAdapter<SimpleCityItem>(activity,R.layout.activity_country_relatedcity_map_list_item, response.getSimpleCityItems()) {
			@Override
			protected void convert(BaseAdapterHelper helper, SimpleCityItem item) {
				helper.setText(R.id.name_ch, item.getName_ch());
				helper.setRating(R.id.city_rate, Integer.valueOf(item.getRating())/2);
				helper.setText(R.id.attr_count, item.getAttr_count()+"个");
			}
		};
		sortAdapter = new QuickAdapter<SpinnerSelectItem>(this,R.layout.activity_city_attr_sort_getview_layout, sortItems) {
			@Override
			protected void convert(BaseAdapterHelper helper, SpinnerSelectItem item) {
				helper.setText(R.id.sort_des, item.getDes());
			}
		};
		// Lets the parent forward list form changes to listFormChnaged.
		activity.setRelatedCityActivity(this);
	}
	
	@Override
	public void onResume() {
		mapView.onResume();
		super.onResume();
		// Runs on every resume, so returning to this tab rebinds the adapter and may start a
		// fetch.
		initViews();
	}

	private void initViews() {
		simpleCityItems = response.getSimpleCityItems();
		if(simpleCityItems.size() == 0){
			// With an empty list, the fetch flags decide: finished means report
			// success-without-data or the error text, not started means fetch now, and in progress
			// means show the progress dialog until GET_DATA_END dismisses it.
			if(response.getDataEnd && !response.isGettingData){ //取完了 但是没取到数据
				if(response.IS_SUCCESS){//连接成功 没取到数据
					Toast.makeText(activity, "没有查询到相关数据",Toast.LENGTH_SHORT).show();
				}else{//连接失败 有错误信息
					Toast.makeText(activity, response.RETUEN_MSG,Toast.LENGTH_SHORT).show();
				}
			}else if(!response.getDataEnd && !response.isGettingData){//未请求数据 并未获得数据 无错误信息
				getRelatedCities();
			}else if(!response.getDataEnd && response.isGettingData){//没请求完数据
				ProgressDialogUtil.getInstance().show(activity);
			}
		}
		// Markers are not drawn here; they are drawn by listFormChnaged or when data arrives in
		// map mode.
		if(listForm == CountryMainActivity.simpleList){
			simpleCityList.setAdapter(simpleAdapter);
			mapView.setVisibility(View.GONE);
		}else{
			simpleCityList.setAdapter(mapAdapter);
			mapView.setVisibility(View.VISIBLE);
		}
	}

	@OnItemClick(R.id.simple_city_list)
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		SimpleCityItem simpleCityItem = simpleCityItems.get(position);
		Intent intent = new Intent(activity,CityMainActivity.class);
		intent.putExtra("name", simpleCityItem.getName_ch());
		intent.putExtra("id", simpleCityItem.getCity_id());
		activity.startActivity(intent);
	}

	/**
	 * Handles both a row's download button and the sort header.
	 */
	@OnClick(2131165276)
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.download_btn://攻略下载
			int position = (Integer)view.getTag();
			Intent intent = new Intent(activity,StategeInfoListActivity.class);
			intent.putExtra("id", simpleCityItems.get(position).getCity_id());
			activity.startActivity(intent);
			break;
		case R.id.sort_layout:
			// Sorting is blocked during a fetch because choosing a sort clears the shared list and
			// starts another request.
			if(!response.isGettingData){
				if(sortWindow != null && sortWindow.isShowing()){
					sortWindow.dismiss();
				}else{
					View sortWinderView = layoutInflater.inflate(R.layout.activity_city_attr_sort_layout, null, false);
					Rect viewRect = new Rect();
					headLayout.getGlobalVisibleRect(viewRect);
					// Fills the screen below the header; with screen 1920, map 600, header 100 and
					// parent head 300, map mode gives 920 and list mode 1520.
					int sortHeight;
					if(listForm == CountryMainActivity.mapList){
						sortHeight = screenHeight - (mapView.getHeight()+headLayout.getHeight()+activity.getHeadPartHeight());
					}else{
						sortHeight = screenHeight - (headLayout.getHeight()+activity.getHeadPartHeight());
					}
					sortWindow = new CityAttrSortWindow(this, sortWinderView, screenWidth, sortHeight, this, sortAdapter);
					activity.setSortWindow(sortWindow);
					sortWindow.showAsDropDown(headLayout);
				}
			}
			break;
		default:
			break;
		}
	}

	private void updMarkerView(List<SimpleCityItem> simpleCityItems) {
		// Clearing first stops markers from piling up across reloads and mode switches.
		aMap.clear();
		if(simpleCityItems != null && !simpleCityItems.isEmpty()){
			LatLng moveLatLng = null;
			for (SimpleCityItem city : simpleCityItems) {
				// Cities missing either coordinate are skipped; a non-numeric coordinate throws
				// NumberFormatException.
				if(!TextUtils.isEmpty(city.getLat()) && !TextUtils.isEmpty(city.getLng())){
					LatLng latLng = new LatLng(Double.valueOf(city.getLat()), Double.valueOf(city.getLng()));
					MarkerOptions options = new MarkerOptions().anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.fromResource(R.drawable.address)).position(latLng).title(city.getName_ch()).draggable(true);
					aMap.addMarker(options);
					// The camera moves to the first placed city at zoom 7; if no city has
					// coordinates, it stays where it was.
					if(moveLatLng == null && latLng != null){
						moveLatLng = latLng;
					}
				}
			}
			if(moveLatLng != null){
				CameraUpdate update = CameraUpdateFactory.newLatLngZoom(moveLatLng, 7);
				aMap.moveCamera(update);
			}
		}
	}

	public void listFormChnaged(int listForm){
		// Does nothing until onCreate has bound the list and built both adapters.
		if(simpleCityList != null && simpleAdapter != null && mapAdapter != null){
			// An open sort window was sized for the previous layout, whose height depends on map
			// visibility, so it is closed.
			if(sortWindow != null){
				sortWindow.dismiss();
			}
			this.listForm = listForm;
			if(listForm == CountryMainActivity.simpleList){
				simpleCityList.setAdapter(simpleAdapter);
				mapView.setVisibility(View.GONE);
			}else{
				simpleCityList.setAdapter(mapAdapter);
				mapView.setVisibility(View.VISIBLE);
				mapView.invalidate();
				updMarkerView(response.getSimpleCityItems());
			}
		}
	}
	private void getRelatedCities() {
		activity.getRelatedCities(handler,response);
	}
	
	/**
	 * Created on the thread that constructs the activity; the parent's fetch posts its begin and
	 * end messages here.
	 */
	private Handler handler  = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(!Thread.currentThread().isInterrupted()){
				switch (msg.what) {
				case UiMessages.GET_DATA_BEGIN:
					ProgressDialogUtil.getInstance().show(activity);
					detailLayout.setVisibility(View.GONE);
					break;
				case UiMessages.GET_DATA_END:
					// Closes the progress dialog shown either by GET_DATA_BEGIN or by initViews.
					ProgressDialogUtil.getInstance().diamiss();
					if(response.IS_SUCCESS){
						if(response.HAS_INFO){
							// Both adapters share the list, so both are refreshed regardless of
							// which is bound.
							simpleAdapter.notifyDataSetChanged();
							mapAdapter.notifyDataSetChanged();
							if(listForm == CountryMainActivity.mapList){
								updMarkerView(response.getSimpleCityItems());
							}
							detailLayout.setVisibility(View.VISIBLE);
						}else{
							Toast.makeText(activity, "没有相关城市信息", Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(activity, response.RETUEN_MSG, Toast.LENGTH_SHORT).show();
					}
					break;
				default:
					break;
				}
			}
		}
	};
	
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

	@Override
	public void sortSelect(int postion) {
		// Choosing the current sort does nothing; otherwise the index and sort type are stored on
		// the shared response and the list is emptied, so stale rows vanish before the new results
		// arrive.
		if(response.sort_type_tag != postion){
			response.sort_type_tag = postion;
			response.sort_type = sortItems.get(postion).getSortType();
			sortNameView.setText(sortItems.get(postion).getDes());
			response.getSimpleCityItems().clear();
			mapAdapter.notifyDataSetChanged();
			simpleAdapter.notifyDataSetChanged();
			activity.getRelatedCities(handler,response);
		}
	}
}

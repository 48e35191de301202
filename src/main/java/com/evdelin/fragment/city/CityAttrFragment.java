/*
 * Lists a city's attractions from a paged response object owned by the host city screen. They show
 * either as a plain list with images, or as a compact list above a map with one marker per
 * attraction. The host fetches pages into that response and reports progress to the handler here
 * with GET_DATA_BEGIN and GET_DATA_END. Both list adapters are built on the response's item list,
 * so the handler only notifies them to redraw. onResume calls initViews, which uses the response
 * flags to show cached items, show a message, show a progress dialog or start a fetch. Scrolling
 * to the end asks for the next page, and picking a sort option restarts from page one.
 */
package com.evdelin.fragment.city;

import android.annotation.SuppressLint;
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
import android.view.ViewGroup;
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
import com.asiainfo.ech.base.ioc.annotation.ContentView;
import com.asiainfo.ech.base.ioc.annotation.ViewInject;
import com.asiainfo.ech.base.ioc.annotation.event.OnClick;
import com.asiainfo.ech.base.ioc.annotation.event.OnItemClick;
import com.evdelin.R;
import com.evdelin.adapter.BaseAdapterHelper;
import com.evdelin.adapter.QuickAdapter;
import com.evdelin.data.CityDetailData;
import com.evdelin.fragment.MyMapFragment;
import com.evdelin.model.SpinnerSelectItem;
import com.evdelin.model.attr.SimpleAttrItem;
import com.evdelin.response.attr.SimpleAttrResponse;
import com.evdelin.ui.BaseApplication;
import com.evdelin.ui.attr.AttrDetailaActivity;
import com.evdelin.ui.city.CityMainActivity;
import com.evdelin.util.ProgressDialogUtil;
import com.evdelin.util.ScreenUtils;
import com.evdelin.util.UiMessages;
import com.evdelin.widget.CityAttrSortWindow;

import java.util.Arrays;
import java.util.List;

@ContentView(R.layout.activity_city_attr_simple_list_layout)
public class CityAttrFragment extends MyMapFragment implements AbsListView.OnScrollListener, CityAttrSortWindow.OnSortSelectListenrt {

	private final String TAG =CityAttrFragment.class.getName();
	/**
	 * 子组件
	 */
	private CityMainActivity activity;
	private BaseApplication app;
	private LayoutInflater layoutInflater;
	/**
	 * footView is the loading row shown under the list while a later page is being fetched; it is
	 * added and removed rather than hidden.
	 */
	private View rootView,footView;
	@ViewInject(R.id.head_layout)
	private RelativeLayout headView;
	@ViewInject(R.id.attr_map)
	private MapView mapView;
	@ViewInject(R.id.select_spinner)
	private Button sortButton;
	@ViewInject(R.id.detail_layout)
	private RelativeLayout detailLayout;
	@ViewInject(R.id.attr_list)
	private ListView attrList;

	/**
	 * 数据参数
	 */
	private int imageWidth,imageHeight;
	private int screenWidth,screenHeight;
	private LinearLayout.LayoutParams imageParams;
	private List<SimpleAttrItem> attrItems;
	/**
	 * A position picked in the sort window indexes this list, and sortSelect stores it as
	 * response.sort_type_tag.
	 */
	private List<SpinnerSelectItem> sortItems = Arrays.asList(CityDetailData.sortSelectItems);
	private CityAttrSortWindow sortWindow;
	private SimpleAttrResponse response;
	private QuickAdapter<SimpleAttrItem> attrAdapter,mapAdapter;
	private QuickAdapter<SpinnerSelectItem> sortAdapter;
	private AMap aMap;
	/**
	 * Index of the last row on screen; onScroll updates it and onScrollStateChanged reads it to
	 * detect that the end of the list was reached.
	 */
	private int visibleLastIndex=0;
	// 列表样式
	private int listForm=CityMainActivity.simpleList;
	/**
	 * 数据处理
	 */
	private Handler handler= new Handler(){

		// Receives the host's fetch progress on the main thread. BEGIN shows a progress dialog for
		// page 1 and the footer row for later pages. END hides both, reports empty or failed
		// results, and redraws whichever adapter listForm selects.
		@Override
		public void handleMessage(Message msg) {
			if(Thread.currentThread().isInterrupted())return;
			switch (msg.what) {
			case UiMessages.GET_DATA_BEGIN:
				if(response.pageNo==1){
					ProgressDialogUtil.getInstance().show(activity);
				}else{
					// A footer can only be added once the adapter is wrapped in
					// HeaderViewListAdapter, which onCreateView arranges by adding a footer before
					// setAdapter.
					if(!(attrList.getAdapter()==null)){
						if(attrList.getAdapter() instanceof HeaderViewListAdapter)
							attrList.addFooterView(footView,null,false);
					}
				}
				break;
			case UiMessages.GET_DATA_END:
				//数据获取完毕
				ProgressDialogUtil.getInstance().diamiss();
				attrList.removeFooterView(footView);
				if(response.IS_SUCCESS){
					//判断是否有数据
					if(!response.HAS_INFO){
						// No info on page 1 means there are no results at all; on a later page it
						// means the previous page was the last one.
						if(response.pageNo==1)
							Toast.makeText(activity, "没有查询到相关信息", Toast.LENGTH_SHORT).show();
						else
							Toast.makeText(activity, "已经没有啦！", Toast.LENGTH_SHORT).show();
					}
					// In map mode the markers are rebuilt from the whole item list, not only the
					// new page.
					if(listForm==CityMainActivity.mapList){
						mapAdapter.notifyDataSetChanged();
						updMarkerView(response.getSimpleAttrItems());
					}else{
						attrAdapter.notifyDataSetChanged();
					}
				}else{
					if(response.pageNo==1){
						Toast.makeText(activity, response.RETUEN_MSG, Toast.LENGTH_SHORT).show();
					}else{
						// Rolls pageNo back because onScrollStateChanged increments it before
						// fetching, so the failed page is requested again on the next scroll to
						// the end.
						response.pageNo--;
						attrList.removeFooterView(footView);
						Toast.makeText(activity, response.RETUEN_MSG, Toast.LENGTH_SHORT).show();
					}
				}
				break;
			default:
				break;
			}
		}
		
	};
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The city screen is a TabActivity, which hosts no fragment itself: it is the host's parent.
		activity=(CityMainActivity)getActivity().getParent();
		app=activity.getApp();
		layoutInflater = LayoutInflater.from(activity);
		response =activity.getAttrResponse();
		screenWidth = ScreenUtils.getScreenWidth(activity);
		screenHeight = ScreenUtils.getScreenHeight(activity);
		// Image is 30% of screen width, and its height is scaled by 376/714 with integer division;
		// e.g. width 1080 gives 324 × 170.
		imageWidth = ScreenUtils.getScreenWidth(activity)*3/10;
		imageHeight=imageWidth*376/714;
		imageParams=new LinearLayout.LayoutParams(imageWidth, imageHeight);
		Log.e(TAG, "onCreate");
	}

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
			Log.e(TAG, "onCreateView");
			rootView =super.onCreateView(inflater, container, savedInstanceState);
			footView=inflater.inflate(R.layout.loading_foot_view, null);
			// Both adapters share response.getSimpleAttrItems(), so pages and sort resets applied
			// to the response appear after notifyDataSetChanged.
			attrAdapter=
					new QuickAdapter<SimpleAttrItem>(
							activity,
							R.drawable.bannerhui01,
							R.layout.activity_city_attr_simple_list_item,
							response.getSimpleAttrItems()
						) {
						@Override
						protected void convert(BaseAdapterHelper helper, SimpleAttrItem item) {
							helper.setImageUrl(R.id.attr_image, item.getLogo(), imageParams);
							helper.setText(R.id.name_ch, item.getName_ch());
							helper.setText(R.id.name_en, item.getName_en());
							// Distance is shown only when the response carries location info;
							// otherwise a dash placeholder is shown.
							if(response.getLocationInfo()!=null){
								helper.setText(R.id.disance, item.getDist()+"Km");
							}else{
								helper.setText(R.id.disance, "--");
							}
							// The item rating is halved before it is shown in the rating bar.
							helper.setRating(R.id.attr_rate, item.getRating()/2);
						}
					};
			mapAdapter =
					new QuickAdapter<SimpleAttrItem>(
							activity,
							R.layout.activity_city_attr_map_list_item,
							response.getSimpleAttrItems()
						) {
						@Override
						protected void convert(BaseAdapterHelper helper, SimpleAttrItem item) {
							helper.setText(R.id.name_ch, item.getName_ch());
							if(response.getLocationInfo()!=null){
								helper.setText(R.id.disance, item.getDist()+"Km");
							}else{
								helper.setText(R.id.disance, "--");
							}
							helper.setRating(R.id.attr_rate, item.getRating()/2);
						}
					};
			sortAdapter=
					new QuickAdapter<SpinnerSelectItem>(
							activity, 
							R.layout.activity_city_attr_sort_getview_layout, 
							sortItems) {
						@Override
						protected void convert(BaseAdapterHelper helper, SpinnerSelectItem item) {
							helper.setText(R.id.sort_des, item.getDes());
						}
					};
			// Adding a footer before setAdapter makes the ListView wrap the adapter in
			// HeaderViewListAdapter. Removing the footer straight away keeps the wrapper, so the
			// loading footer can be added again later.
			attrList.addFooterView(footView, null,false);
			attrList.setAdapter(attrAdapter);
			attrList.removeFooterView(footView);
			attrList.setOnScrollListener(this);
			// Tags 0 and 1 have fixed labels; any other tag is labelled as distance sorting.
			if(response.sort_type_tag==0){
				sortButton.setText("默认排序");
			}else{
				if(response.sort_type_tag==1){
					sortButton.setText("按热度排序");
				}else{
					sortButton.setText("按距离排序");
				}
			}
			//地图初始化
			mapView.onCreate(savedInstanceState);
			aMap=mapView.getMap();
			return rootView;
	}

	@Override
	public void onResume() {
		Log.e(TAG, "onResume");
		mapView.onResume();
		super.onResume();
		initViews();
	}
	
	/**
	 * Clears the map, then adds a centred marker titled with the Chinese name for every item whose
	 * lat and lng are both non-empty. It then moves the camera to the first such item at zoom 9.
	 * Items missing either coordinate get no marker, and if none is placed the camera stays where
	 * it was.
	 */
	private void updMarkerView(List<SimpleAttrItem> attrItems) {
		aMap.clear();
		if(attrItems==null || attrItems.isEmpty()) {
			Log.w(TAG, " updMarkerView cityDayList empty, return!");
			return ;
		}
		LatLng moveLatLng=null,latLng;
		for(SimpleAttrItem attr:attrItems){
			if(!(TextUtils.isEmpty(attr.getLat())||TextUtils.isEmpty(attr.getLng()))){
				 latLng= new LatLng(Double.valueOf(attr.getLat()), Double.valueOf(attr.getLng()));
					aMap.addMarker(new MarkerOptions()
									.anchor(0.5f, 0.5f)
									.icon(BitmapDescriptorFactory.fromResource(R.drawable.address))
									.position(latLng)
									.title(attr.getName_ch())
									.draggable(true));
					if(moveLatLng==null){
						if(latLng!=null)
							moveLatLng=latLng;
					}
				}
		}
		if(moveLatLng!=null)
			 //移动地图显示至当前点
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(moveLatLng, 9));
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
	 * 展示景点数据
	 */
	private void initViews(){
		// Runs on every resume. With items present, the footer shows only while a fetch runs. With
		// no items, a finished fetch gives a success or failure toast, an idle state starts the
		// first fetch, and a running fetch shows the dialog. Data then arrives through the
		// handler.
		listForm=activity.getListForm();
		attrItems=response.getSimpleAttrItems();
		if(attrItems.size()>0){
			if(response.isGettingData){
				if(attrList.getFooterViewsCount()==0)
					attrList.addFooterView(footView, null, false);
			}else{
				attrList.removeFooterView(footView);
			}
		}else if(response.getDataEnd && !response.isGettingData){
			if(response.IS_SUCCESS)
				Toast.makeText(activity, "没有查询到相关数据", Toast.LENGTH_SHORT).show();
			else
				Toast.makeText(activity, response.RETUEN_MSG, Toast.LENGTH_SHORT).show();
		}else if(!response.getDataEnd&&!response.isGettingData){
			activity.getCityAttrs(handler,response);
		}else if(!response.getDataEnd && response.isGettingData){
			ProgressDialogUtil.getInstance().show(activity);
		}
		// Each form has its own row layout, so the adapter is swapped and the map shown or hidden
		// to match.
		if(listForm==CityMainActivity.simpleList){
			mapView.setVisibility(View.GONE);
			attrList.setAdapter(attrAdapter);
		}else{
			mapView.setVisibility(View.VISIBLE);
			attrList.setAdapter(mapAdapter);
			updMarkerView(attrItems);
		}
	}
	
	/**
	 * position indexes attrItems directly; the footer was added as not selectable, so its clicks
	 * do not arrive here.
	 */
	@OnItemClick(R.id.attr_list)
	public void onItemClick(AdapterView<?> adapterView,View view,int position,long id){
		Intent intent =new Intent(activity,AttrDetailaActivity.class);
		intent.putExtra("name", attrItems.get(position).getName_ch());
		intent.putExtra("id", attrItems.get(position).getAttr_id());
		startActivity(intent);
	}
	
	/**
	 * Toggles the sort window, and does nothing while a fetch is running so the sort cannot change
	 * mid-page.
	 */
	@OnClick({R.id.select_spinner})
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.select_spinner:
			if(response.isGettingData)break;
			if(sortWindow!=null&&sortWindow.isShowing()){
				sortWindow.dismiss();
				break;
			}
			View view = layoutInflater.inflate(
					R.layout.activity_city_attr_sort_layout,
					null, false);
			Rect viewRect = new Rect();
			headView.getGlobalVisibleRect(viewRect);
			// The window fills from below the header (and below the map in map mode) to the bottom
			// of the screen. E.g. screen 1920, header 100, host head part 200 in list mode gives
			// height 1620, shown at y 300.
			int sortHeight;
			if(listForm==CityMainActivity.mapList)
				sortHeight=screenHeight-(mapView.getHeight()+headView.getHeight()+activity.getHeadPartHeight());
			else
				sortHeight=screenHeight-(headView.getHeight()+activity.getHeadPartHeight());
			sortWindow = new CityAttrSortWindow(activity, view, screenWidth, sortHeight,this,sortAdapter);
				sortWindow.showAtLocation(headView, Gravity.NO_GRAVITY, 0, screenHeight-sortHeight);
			break;

		default:
			break;
		}
	}

	/**
	 * Asks for the next page when the list comes to rest with the last item visible and the loaded
	 * count equals pageNo × pageNum, meaning the last page was full. E.g. pageNo 2, pageNum 10
	 * with 20 items requests page 3; with 17 items nothing is requested.
	 */
	@Override
	public void onScrollStateChanged(AbsListView absListView, int scrollState) {
		if(visibleLastIndex == response.getSimpleAttrItems().size()-1 &&
				scrollState ==SCROLL_STATE_IDLE ){
			if((response.pageNo*response.pageNum)==response.getSimpleAttrItems().size()){
				response.pageNo++;
				activity.getCityAttrs(handler,response);
			}
		}
	}
	
	/**
	 * Called by the host when the list form switches; it returns early if onCreateView has not yet
	 * built the list and adapters.
	 */
	public void listFormChnaged(int listForm){
		if(attrList==null || attrAdapter==null || mapAdapter==null)return;
		this.listForm=listForm;
		if(listForm==CityMainActivity.simpleList){
			mapView.setVisibility(View.GONE);
			attrList.setAdapter(attrAdapter);
		}else{
			mapView.setVisibility(View.VISIBLE);
			attrList.setAdapter(mapAdapter);
			updMarkerView(attrItems);
		}
	}

	@Override
	public void onScroll(AbsListView absListView, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// E.g. firstVisibleItem 5 with 6 visible rows gives index 10.
		visibleLastIndex=(firstVisibleItem+visibleItemCount)-1;
	}

	/**
	 * Acts only when the choice changes: it stores the new tag and sort type, relabels the button,
	 * empties the list and resets to page 1. Both adapters are redrawn so stale rows vanish before
	 * the new fetch starts.
	 */
	@Override
	public void sortSelect(int position) {
		if(response.sort_type_tag!=position){
			response.sort_type_tag=position;
			response.sort_type=sortItems.get(position).getSortType();
			sortButton.setText(sortItems.get(position).getDes());
			response.pageNo=1;
			response.getSimpleAttrItems().clear();
			mapAdapter.notifyDataSetChanged();
			attrAdapter.notifyDataSetChanged();
			activity.getCityAttrs(handler,response);
		}
	}

}

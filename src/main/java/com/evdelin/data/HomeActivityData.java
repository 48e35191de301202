/*
 * Defines the six home-page menu tiles, each with an icon, an R.string label, a background color,
 * a null fourth argument and a link. The first two tiles carry no link, and the other four reuse
 * the URL constants of MainActivityData, so changing one of those constants changes both menus.
 */
package com.evdelin.data;

import com.evdelin.R;
import com.evdelin.model.HomeMenuItem;

public class HomeActivityData {
	/** 首页菜单模块 */
	public static HomeMenuItem[] menuItems = {

			new HomeMenuItem(R.drawable.home_themasterstroke, R.string.xcds,
					R.color.home_menu_bg1, null, null),
			new HomeMenuItem(R.drawable.home_destination, R.string.mdd,
					R.color.home_menu_bg2, null, null),
			new HomeMenuItem(R.drawable.home_insurance, R.string.bxgm,
					R.color.home_menu_bg3, null, MainActivityData.INSURANCE_URL),
			new HomeMenuItem(R.drawable.home_hotel, R.string.jdyd,
					R.color.home_menu_bg4, null, MainActivityData.HOTEL_URL),
			new HomeMenuItem(R.drawable.home_taxi, R.string.jwzc,
					R.color.home_menu_bg5, null, MainActivityData.TAXI_URL),
			new HomeMenuItem(R.drawable.home_bus, R.string.dbhy,
					R.color.home_menu_bg6, null, MainActivityData.BUS_URL) };

}

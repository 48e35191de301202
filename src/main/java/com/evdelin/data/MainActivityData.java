/*
 * Holds the side menu entries, the share targets and the four external URLs that both this menu
 * and HomeActivityData's tiles open. Each side menu entry pairs an icon, an R.string label, a text
 * color, a background and a link.
 */
package com.evdelin.data;

import com.evdelin.R;
import com.evdelin.model.ResideMenuItem;
import com.evdelin.model.ShareDialogItem;

/**
 * The twelve side menu entries are kept in order. The fifth passes -1 instead of an icon, a color
 * rather than a drawable as its background, and a second text color.
 */
public class MainActivityData {

	/**
	 * These four constants are shared by resideMenus and HomeActivityData.menuItems, so editing
	 * one moves the link in both menus.
	 */
	public static final String INSURANCE_URL = "http://mapfre.tour-site.example/insurance.htm";
	public static final String HOTEL_URL = "http://www.booking.com/index.html?aid=YOUR_AFFILIATE_ID";
	public static final String TAXI_URL = "http://www.tour-site.example/car.htm";
	public static final String BUS_URL = "http://bustour.tour-site.example";

	/** 根页面 – 下拉菜单 */
	public static ResideMenuItem[] resideMenus = {
			new ResideMenuItem(R.drawable.residemenu_ico_home, R.string.home,
					R.color.residemenu_text_color, R.drawable.residemenu_bg, ""),
			new ResideMenuItem(R.drawable.residemenu_ico_grxc, R.string.wdxc,
					R.color.residemenu_text_color, R.drawable.residemenu_bg, ""), 
			new ResideMenuItem(R.drawable.residemenu_ico_grxx, R.string.wdzl,
					R.color.residemenu_text_color, R.drawable.residemenu_bg, ""),
			new ResideMenuItem(R.drawable.residemenu_ico_grgl, R.string.wdgl,
					R.color.residemenu_text_color, R.drawable.residemenu_bg, ""), 
			new ResideMenuItem(-1, R.string.dh,
					R.color.residemenu_text_color2, R.color.reside_bg_blue, ""), 
			new ResideMenuItem(R.drawable.residemenu_ico_xxds, R.string.xcds,
					R.color.residemenu_text_color, R.drawable.residemenu_bg, ""),
			new ResideMenuItem(R.drawable.residemenu_ico_ckmdd, R.string.mddck,
					R.color.residemenu_text_color, R.drawable.residemenu_bg, ""), 
			new ResideMenuItem(R.drawable.residemenu_ico_gmbx, R.string.bxgm,
					R.color.residemenu_text_color, R.drawable.residemenu_bg, INSURANCE_URL),
			new ResideMenuItem(R.drawable.residemenu_ico_jdyd, R.string.jdyd,
					R.color.residemenu_text_color, R.drawable.residemenu_bg, HOTEL_URL), 
			new ResideMenuItem(R.drawable.residemenu_ico_jwzc, R.string.jwzc,
					R.color.residemenu_text_color, R.drawable.residemenu_bg, TAXI_URL), 
			new ResideMenuItem(R.drawable.residemenu_ico_dbhy, R.string.dbhy,
					R.color.residemenu_text_color, R.drawable.residemenu_bg, BUS_URL),
			new ResideMenuItem(R.drawable.residemenu_ico_set, R.string.set,
					R.color.residemenu_text_color, R.drawable.residemenu_bg, "") };
	
	/**
	 * Five share targets, each with an icon, a Chinese display label and a separate Latin-script
	 * platform key.
	 */
	public static final ShareDialogItem[] shareDialogItems = {
			new ShareDialogItem(R.drawable.logo_sinaweibo, "新浪微博",
					"SinaWeibo"),
			new ShareDialogItem(R.drawable.logo_tencentweibo, "腾讯微博",
					"TencentWeibo"),
			new ShareDialogItem(R.drawable.logo_wechat, "微信好友",
					"Wechat"),
			new ShareDialogItem(R.drawable.logo_wechatmoments, "微信朋友圈",
					"WechatMoments"),
			new ShareDialogItem(R.drawable.logo_wechatfavorite, "微信收藏",
					"WechatFavorite") };
}

/*
 * Integer codes for UI events, mostly in BEGIN and END pairs marking the start and finish of one
 * operation; UPDATA_LIST is the one unpaired code.
 */
package com.evdelin.util;

/**
 * The values run from 1 to 17 with no repeats; a new code needs an unused value so it can't be
 * mistaken for an existing one when codes are compared.
 */
public class UiMessages {
	
	// 显示加载数据进度框
	public static final int GET_DATA_BEGIN = 1;
	public static final int GET_DATA_END = 2;
	
	// 复制旅游线路
	public static final int COPY_JOURNEY_BEGIN = 3;
	public static final int COPY_JOURNEY_END = 4;
	
	//下载国家数据
	public static final int GET_COUNTRY_DATA_BEGIN = 5;
	public static final int GET_COUNTRY_DATA_END = 6;
	
	//赞旅游路线
	public static final int PRAISE_JOURNEY_BEGIN = 7;
	public static final int PRAISE_JOURNEY_END = 8;
	
	// 刷新适配器
	public static final int UPDATA_LIST = 9;
	
	//修改头像
	public static final int UPDATA_LOGO_BEGIN = 10;
	public static final int UPDATA_LOGO_END = 11;
	
	// 获取用户的目的地
	public static final int GET_USER_DEST_BEGIN = 12;
	public static final int GET_USER_DEST_END = 13;
	
	// 修改用户想去的地方
	public static final int CHANGE_USER_WANGT_BEGIN = 14;
	public static final int CHANGE_USER_WANGT_END = 15;
	
	// 修改用户已经去过的地方
	public static final int CHANGE_USER_BEEN_BEGIN = 16;
	public static final int CHANGE_USER_BEEN_END = 17;
	
	
}

/*
 * Lists six countries with ids 1 to 6 for the city list page, plus two sort entries that both
 * carry id 0 and differ only by label.
 */
package com.evdelin.data.city;

import com.evdelin.model.city.CountrySelectItem;

public class CityListData {

	/** 游记城市列表页 国家List */
	public static CountrySelectItem[] countries = {
			new CountrySelectItem(1, "英国"),
			new CountrySelectItem(2, "法国"),
			new CountrySelectItem(3, "德国"),
			new CountrySelectItem(4, "意大利"),
			new CountrySelectItem(5, "西班牙"),
			new CountrySelectItem(6, "荷兰") };
	
	/** 游记城市列表页 排序 */
	public static CountrySelectItem[] sortItems = {
			new CountrySelectItem(0,"热度从高到低"),
			new CountrySelectItem(0,"热度从底到高")
	};
}

/*
 * Orders country items by String.compareTo on the PinyinUtil.hanziToPinyin form of their names,
 * which compares char by char and is case-sensitive.
 */
package com.evdelin.util;

import com.evdelin.model.city.EuropeCountryItem;

import java.util.Comparator;

public class ToSort implements Comparator<EuropeCountryItem> {

	@Override
	public int compare(EuropeCountryItem o1, EuropeCountryItem o2) {
		String str1 = PinyinUtil.hanziToPinyin(o1.getName());
		String str2 = PinyinUtil.hanziToPinyin(o2.getName());
		return str1.compareTo(str2);
	}
}

package com.evdelin.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Spells Chinese text in lower-case pinyin without tones, for sorting by name.
 */
public class PinyinUtil {

	/**
	 * One shared format, configured once in the static block and never changed afterwards.
	 */
	private static HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

	static {
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
	}

	/**
	 * Each Chinese character becomes its first reading; any other character is kept as it is.
	 * For example "法国" gives "faguo".
	 */
	public static String hanziToPinyin(String hanzi) {
		StringBuilder pinyin = new StringBuilder();
		// hanzi must not be null. An empty string gives an empty result.
		for (char c : hanzi.toCharArray()) {
			String[] readings = null;
			try {
				// Returns null for characters that are not Chinese, such as letters and digits, so
				// they are appended unchanged.
				readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}
			if (readings != null && readings.length > 0) {
				// A character with several readings takes only its first.
				pinyin.append(readings[0]);
			} else {
				pinyin.append(c);
			}
		}
		return pinyin.toString();
	}
}

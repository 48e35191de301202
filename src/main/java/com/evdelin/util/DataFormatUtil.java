/*
 * Rounds a double to len decimals, e.g. 3.14159 with 2 gives 3.14.
 */
package com.evdelin.util;

public class DataFormatUtil {
	/**
	 * 对浮点型小数点后面数据进行四舍五入
	 */
	public static double getFloatFormate(double num, int len) {
		double pow = Math.pow(10, len);
		double longNum = Math.round(num * pow);
		return longNum / (int)pow;
	}
}

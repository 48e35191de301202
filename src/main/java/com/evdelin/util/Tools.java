/*
 * Static helpers for rounding numbers and for reading device identifiers from system services.
 */
package com.evdelin.util;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

public class Tools {

	// 截取的长度
	public static float getFloatFormate(double a, int num) {
		// Rounds half up to num decimal places: a=3.14159 with num=2 gives c=100,
		// Math.round(314.159)=314, and 314f/100 = 3.14.
		double c = Math.pow(10, num);
		return (float) Math.round(a * c) / (int) c;
	}

	public static String getFloatFormate(float a) {
		// Formats with one decimal in the default locale, e.g. 3.14f gives "3.1".
		return String.format("%.1f", a);
	}
	
	public static String getIMEI(Context context){
		// 获取Imei号
		 TelephonyManager TelephonyMgr = (TelephonyManager)
		 context.getSystemService(Context.TELEPHONY_SERVICE);
		 String szImei = TelephonyMgr.getDeviceId();
		 return szImei;
	}
	
	public static String getWlanMac(Context context) {
		// 获取WLAN Mac
		       WifiManager wm = (WifiManager)
		 context.getSystemService(Context.WIFI_SERVICE);
		 String m_szWLANMAC = wm.getConnectionInfo().getMacAddress();
		return m_szWLANMAC;

	}
}

package com.evdelin.util;

import android.os.Environment;

public class FileUtils {

	/**
	 * True when the external storage is mounted and writable.
	 */
	public static boolean isExistSDCard() {
		// A read-only mount reports MEDIA_MOUNTED_READ_ONLY and so returns false.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}

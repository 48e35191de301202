/*
 * App-wide constants; DBFILE_PATH is the external storage root, ending with a slash.
 */
package com.evdelin.util;

import android.os.Environment;

public class Global {
	  public static final String bohei = "波斯尼亚和黑塞哥维那（波黑）";
	  //数据路径
	  public static final String DBFILE_PATH = Environment.getExternalStorageDirectory().getPath() + "/";
}

/*
 * Sets up application-wide services and holds state shared by all screens. onCreate records the
 * screen size, configures log4j, the crash handler, ShareSDK, the image loader and the static
 * request queue, then binds the download service. The user info is loaded lazily from SPUtils and
 * written back on each set. The download manager stays null until the service connection delivers
 * it, so getDownLoadManager can return null right after start.
 */
package com.evdelin.ui;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import cn.sharesdk.framework.ShareSDK;

import com.asiainfo.ech.base.http.RequestHelper;
import com.asiainfo.ech.base.http.RequestQueue;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.evdelin.download.DownLoadService;
import com.evdelin.handler.CrashHandler;
import com.evdelin.model.LocationInfo;
import com.evdelin.model.UserInfo;
import com.evdelin.model.city.EuropeCountryItem;
import com.evdelin.util.FileUtils;
import com.evdelin.util.SPUtils;
import com.evdelin.util.ScreenUtils;

import de.mindpipe.android.logging.log4j.LogConfigurator;

import java.io.File;
import java.util.List;

import org.apache.log4j.Level;

public class BaseApplication extends Application {
	// 网络请求队列
	public static RequestQueue requestQueue;

	/**
	 * Screen size as returned by ScreenUtils, read once in onCreate and not refreshed afterwards.
	 */
	private int screenWidth;
	private int screenHeight;

	/**
	 * Null until some screen calls setEuropeCountries.
	 */
	private List<EuropeCountryItem> europeCountries;
	// 用户信息
	private UserInfo userInfo;
	// 控制下载Manager
	private DownLoadService.DownLoadManager downLoadManager;
	// 定位信息
	private LocationInfo locationInfo;
	// 图片加载类
	private ImageLoader imageLoader;

	@Override
	public void onCreate() {
		super.onCreate();
		screenWidth = ScreenUtils.getScreenWidth(this);
		screenHeight = ScreenUtils.getScreenHeight(this);

		initLog4j();
		// 初始化异常信息收集类
		CrashHandler.getInstance().init();
		ShareSDK.initSDK(this);
		
		// 图片缓存框架配置信息
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext()).threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.discCacheFileCount(1000).discCacheSize(50 * 1024 * 1024)
				.memoryCacheSizePercentage(40)
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.memoryCache(new WeakMemoryCache()).enableLogging()
				.threadPoolSize(3).build();
		// The config above caps the disc cache at 1000 files and 50 * 1024 * 1024 = 52,428,800
		// bytes, names cached files by MD5, uses 3 threads below normal priority and loads the
		// newest request first (LIFO); init must run before any getInstance() user displays an
		// image.
		ImageLoader.getInstance().init(config);
		imageLoader = ImageLoader.getInstance();
		// 请求任务队列
		requestQueue = RequestHelper.newRequestQueue(this);
		// 启动网络请求队列
		requestQueue.start();
		// 启动后台下载服务
		Intent intent = new Intent();
		// The service is found by this action string; BIND_AUTO_CREATE starts it if needed, and
		// the binder arrives later in connection.onServiceConnected.
		intent.setAction("com.evdelin.download.downLoadService");
		bindService(intent, connection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Receives the download service binder; the cast expects the service's onBind to return a
	 * DownLoadService.DownLoadManager.
	 */
	ServiceConnection connection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

		// 调用onServiceConnected方法得到manager对象
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			downLoadManager = (DownLoadService.DownLoadManager) service;
		}
	};

	public int getScreenWidth() {
		return screenWidth;
	}

	public int getScreenHeight() {
		return screenHeight;
	}

	public List<EuropeCountryItem> getEuropeCountries() {
		return europeCountries;
	}

	public void setEuropeCountries(List<EuropeCountryItem> europeCountries) {
		this.europeCountries = europeCountries;
	}

	/**
	 * 获取用户信息
	 * 
	 * @return
	 */
	public UserInfo getUserInfo() {
		// The first call reads the stored user through SPUtils and caches it in memory; if the
		// store returns null, the store is read again on the next call.
		if (userInfo == null) {
			userInfo = SPUtils.newInstance(getApplicationContext()).getUserInfo();
		}
		Log.d("BaseApplication", " getUserInfo: " + userInfo);
		return userInfo;
	}

	/**
	 * Memory and storage are updated together, so after a restart getUserInfo gets the same user
	 * back from the store.
	 */
	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
		// 写文件至本地
		SPUtils.newInstance(getApplicationContext()).saveUserInfo(userInfo);
		Log.d("BaseApplication", " setUserInfo: " + userInfo);
	}

	/**
	 * Counts as logged in when a user is found in memory or in the store; the lookup also caches
	 * what it found.
	 */
	public boolean isLogin() {
		userInfo = getUserInfo();
		return userInfo != null;
	}

	/**
	 * 获取图片加载类对象
	 * 
	 * @return
	 */
	public ImageLoader getImageLoader() {
		return imageLoader;
	}

	/**
	 * 获取DownLoadManager对象
	 * 
	 * @return
	 */
	public DownLoadService.DownLoadManager getDownLoadManager() {
		return downLoadManager;
	}

	public LocationInfo getLocationInfo() {
		return locationInfo;
	}

	/**
	 * 设置定位信息
	 * 
	 * @param locationInfo
	 */
	public void setLocationInfo(LocationInfo locationInfo) {
		this.locationInfo = locationInfo;
	}

	/**
	 * 初始化用户日志收集
	 */
	private void initLog4j() {
		// 判断SD卡有没有挂载，配置log4j
		if (FileUtils.isExistSDCard()) {
			// With an SD card present, logs go both to a file at the root of external storage and
			// to logcat; the file size limit is 1024 * 1024 * 5 = 5,242,880 bytes.
			final LogConfigurator logConfigurator = new LogConfigurator();
			logConfigurator.setUseFileAppender(true);
			logConfigurator.setFileName(Environment.getExternalStorageDirectory() + File.separator
					+ "europ_log4j.log");
			logConfigurator.setMaxFileSize(1024 * 1024 * 5);
			logConfigurator.setImmediateFlush(true);
			logConfigurator.setFilePattern("%d %-5p [%c{2}]-[%L] %m%n");
			logConfigurator.setUseLogCatAppender(true);
			logConfigurator.setLogCatPattern("%d %-5p [%c{2}]-[%L] %m%n");
			// Everything logs from DEBUG up, except loggers under org.apache, which log only
			// ERROR.
			logConfigurator.setRootLevel(Level.DEBUG);
			logConfigurator.setLevel("org.apache", Level.ERROR);
			logConfigurator.configure();
		} else {
			// Without an SD card only logcat is used, with the same level rules as the file
			// branch.
			final LogConfigurator logConfigurator = new LogConfigurator();
			logConfigurator.setUseFileAppender(false);
			logConfigurator.setImmediateFlush(true);
			logConfigurator.setUseLogCatAppender(true);
			logConfigurator.setLogCatPattern("%d %-5p [%c{2}]-[%L] %m%n");
			logConfigurator.setRootLevel(Level.DEBUG);
			logConfigurator.setLevel("org.apache", Level.ERROR);
			logConfigurator.configure();
		}
	}
}

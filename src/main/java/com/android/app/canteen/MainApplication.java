/*
 * Holds state for the whole process. On creation it makes a three-thread pool and reads manifest
 * meta-data into the shared AppDetailConfig. It then takes APP_SHORT_NAME from the package name,
 * parses the home data, and restores font size and background style from the "AppDetail"
 * preferences. Activities reach the parser, data list, config, ad views and a lazily made loader
 * through getters. The save methods write settings that loadDetail reads on the next launch.
 * Background bitmaps are decoded on demand and cached for styles 1 to 5. exit finishes every
 * registered activity and then ends the process.
 */
package com.android.app.canteen;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import cn.domob.android.ads.DomobAdView;

import com.android.app.opensource.entity.AppDetailConfig;
import com.android.app.opensource.item.DataPProperty;
import com.android.app.opensource.item.ItemParser;
import com.android.ni.opensource.util.AndroidUtils;
import com.android.ni.opensource.util.AsyncLoader;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MainApplication extends Application {
	public static final String APP_CHINESE_NAME = "章节";
	
	private static final String TAG = "MainApplication";

	/**
	 * Not final, because init overwrites it with the last segment of the package name.
	 */
	public static String APP_SHORT_NAME = "canteen";
	
	public static final String domob_publish_id = "YOUR_DOMOB_PUBLISHER_ID";
	public static final String InterstitialPPID = "YOUR_DOMOB_INTERSTITIAL_PPID";
	public static final String InlinePPID = "YOUR_DOMOB_INLINE_PPID";
	/**
	 * Held here so activities can share one ad view. It stays null until setInlineAdview is
	 * called, and the float view works the same way.
	 */
	private DomobAdView adview;
	private FloatAdView floatAdview;

	private ExecutorService executorService = null;
	private AsyncLoader imageLoader = null;
	/**
	 * One instance for the whole process. JieActivity changes its click counters directly.
	 */
	private AppDetailConfig appDetail = new AppDetailConfig();
	private ItemParser itemParser = new ItemParser();
	private List<DataPProperty> homeDatalist = new ArrayList<DataPProperty>();
	private WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
	private Bitmap bitmap1;
	private Bitmap bitmap2;
	private Bitmap bitmap3;
	private Bitmap bitmap4;
	private Bitmap bitmap5;

	public AppDetailConfig getAppDetail() {
		return appDetail;
	}

	public WindowManager.LayoutParams getMywmParams() {
		return wmParams;
	}

	/**
	 * Entries are added only by addActivity. Nothing in this class removes them, and exit finishes
	 * each one.
	 */
	private List<Activity> activityList = new LinkedList<Activity>();

	/**
	 * @return the itemParser
	 */
	public ItemParser getItemParser() {
		return itemParser;
	}

	public FloatAdView getFloatAdview() {
		return floatAdview;
	}

	public void setFloatAdview(FloatAdView floatAdview) {
		this.floatAdview = floatAdview;
	}

	public DomobAdView getInlineAdview() {
		return adview;
	}

	public void setInlineAdview(DomobAdView adview) {
		this.adview = adview;
	}

	@Override
	public void onCreate() {
		init();
	}

	private void init() {
		// A fixed pool of three threads, which getLoader also hands to its AsyncLoader. It is null
		// until onCreate runs.
		this.executorService = Executors.newFixedThreadPool(3);
		AndroidUtils.setContext(this);
		try {
			//获取packagemanager的实例   
			String packname = this.getPackageName();
			ApplicationInfo ai = getPackageManager().getApplicationInfo(packname, PackageManager.GET_META_DATA);
			Bundle bundle = ai.metaData;
			// Case-insensitive "YES" turns ads on. Any other value, or a missing key, leaves
			// showAdv false.
			String sshowAdv = bundle.getString("SHOW_ADV");
			// "com.android.app.canteen" gives "canteen". A name with no dot gives index -1+1=0, so
			// the whole name is kept.
			APP_SHORT_NAME = packname.substring(packname.lastIndexOf(".")+1);
			appDetail.showAdv = "YES".equalsIgnoreCase(sshowAdv);
			// Bundle.getInt returns 0 for a missing key, and the same holds for CLICK_CNT.
			appDetail.day_show = bundle.getInt("DAY_SHOW");
			appDetail.click_cnt = bundle.getInt("CLICK_CNT");
			Log.i(TAG, appDetail.toString());
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		appDetail.appName = getResources().getString(R.string.app_name);
		// Parses at startup, before any activity runs, so HomeActivity can read the list at once.
		homeDatalist = itemParser.parse(this);
		loadDetail();
	}

	private void loadDetail() {
		// The current config values serve as defaults, so a key that was never saved leaves the
		// initial value unchanged.
		SharedPreferences share = getSharedPreferences("AppDetail", MODE_PRIVATE);
		if (share != null) {
			appDetail.setFontSize(share.getInt("fontSize",
					appDetail.getFontSize()));
			appDetail.setBgStyle(share.getInt("bgStyle", appDetail.getBgStyle()));
		}
	}

	/**
	 * @param bgStyle
	 */
	public void saveBgStyle(int bgStyle) {
		SharedPreferences share = getSharedPreferences("AppDetail", MODE_PRIVATE);
		// Writes only to preferences and does not change appDetail. Callers must update the config
		// themselves for the change to take effect now.
		share.edit().putInt("bgStyle", bgStyle).commit();
	}

	/**
	 * @param fontSize
	 */
	public void saveFontSize(int fontSize) {
		SharedPreferences share = getSharedPreferences("AppDetail", MODE_PRIVATE);
		share.edit().putInt("fontSize", fontSize).commit();
	}

	/**
	 * Background bitmap of the current style; styles 1-5 are decoded once and cached.
	 */
	public Bitmap getBgBitMap() {
		Bitmap bitmap = null;
		int id = R.drawable.style01_bg;
		switch (appDetail.getBgStyle()) {
		case 1:
			id = R.drawable.style01_bg;
			if (bitmap1 == null) {
				bitmap1 = BitmapFactory.decodeResource(getResources(),
						id);
			}
			bitmap = bitmap1;
			break;
		case 2:
			id = R.drawable.style02_bg;
			if (bitmap2 == null) {
				bitmap2 = BitmapFactory.decodeResource(getResources(),
						id);
			}
			bitmap = bitmap2;
			break;
		case 3:
			id = R.drawable.style03_bg;
			if (bitmap3 == null) {
				bitmap3 = BitmapFactory.decodeResource(getResources(),
						id);
			}
			bitmap = bitmap3;
			break;
		case 4:
			id = R.drawable.style04_bg;
			if (bitmap4 == null) {
				bitmap4 = BitmapFactory.decodeResource(getResources(),
						id);
			}
			bitmap = bitmap4;
			break;
		case 5:
			id = R.drawable.style05_bg;
			if (bitmap5 == null) {
				bitmap5 = BitmapFactory.decodeResource(getResources(),
						id);
			}
			bitmap = bitmap5;
			break;
		default:
			// Any style outside 1 to 5, such as 0, falls back to style01_bg. This bitmap is
			// decoded again on each call and is not cached.
			bitmap = BitmapFactory.decodeResource(getResources(), id);
			break;
		}
		return bitmap;
	}

	public List<DataPProperty> getDataPProperties() {
		return homeDatalist;
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	/**
	 * @return the executorService
	 */
	public ExecutorService getExecutorService() {
		return executorService;
	}

	/**
	 * @return the AsyncLoader
	 */
	public AsyncLoader getLoader() {
		// Created on first call from the executor, so onCreate must have run first for the pool to
		// be non-null.
		if (imageLoader == null) {
			imageLoader = new AsyncLoader(getExecutorService());
		}
		return imageLoader;
	}

	/**
	 * 添加Activity 到容器中
	 *
	 * @param activity
	 */
	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	/**
	 * 遍历所有存在的activity， 并全部finish
	 */
	public void exit() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		// Ends the process right after finishing the activities, so no later lifecycle callbacks
		// can be relied on.
		System.exit(0);
	}
}

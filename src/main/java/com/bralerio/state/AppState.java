/*
 * Process-wide mutable state held in static fields, read and written by any code that uses them,
 * with no synchronization.
 */
package com.bralerio.state;

import android.os.Environment;

import com.bralerio.bean.BabyInfo;
import com.bralerio.photopicker.PhotoItem;

import java.util.ArrayList;

public class AppState
{
	public static String cachePath;
	/**
	 * Boxed Booleans start with values, so unboxing works unless someone assigns null.
	 */
	public static Boolean isLoading = false;
	public static Boolean isRefreshing = false;
	public static String photoPath;
	public static String uploadPath;
	public static int tabIndex = 0;
	public static int pageIndex = 0;
	public static int selectedCount = 0;
	public static int maxCount = 0;
	public static ArrayList<PhotoItem> selectedPhotos;
	/**
	 * Built once at class load from the external storage root, so the temp photo path stays fixed
	 * for the process.
	 */
	public static final String photoTempFile = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
	        + "dtemp0.jpg";
	public static String photoDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
	public static Boolean isFirstLaunch = true;
	public static String currentType = "1";
	public static String Mores;
	public static Boolean isEnabled = true;
	/**
	 * babyList and currentBaby start as empty objects, while selectedBaby and selectedPhotos start
	 * null.
	 */
	public static ArrayList<BabyInfo> babyList = new ArrayList<BabyInfo>();
	public static BabyInfo currentBaby = new BabyInfo();
	public static BabyInfo selectedBaby;
	public static String[] nutritionTips = { "母乳喂养参考","奶粉喂养参考", "宝宝大便健康", "宝宝小便与饮水", "宝宝健康睡眠时间" };
	/**
	 * Broadcast action strings; senders and receivers must use the same text.
	 */
	public static String sleepTimeAction = "com.bralerio.bradcast.SLEEP_TIME_CHANGED_ACTION";
	public static String milkTimeAction = "com.bralerio.bradcast.MILK_TIME_CHANGED_ACTION";
	public static String breastMilkTimeAction = "com.bralerio.bradcast.BREASTMILK_TIME_CHANGED_ACTION";
	
	
}

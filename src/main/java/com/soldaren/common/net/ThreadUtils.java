/*
 * Static helpers shared across the app. They run code on the main thread through a lazily created
 * main-looper Handler, guard against calls repeated too quickly, and keep a foreground flag fed by
 * activity lifecycle callbacks. They also look up version codes, identifiers, carrier, screen
 * size, a brand label and a video's aspect ratio. Version codes of four other packages are cached
 * per package, but one shared lastQueryTime throttles them all. Most lookups swallow failures and
 * return a fallback such as 0, -1 or "unknown" instead of throwing.
 */
package com.soldaren.common.net;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.soldaren.common.BaseApplicatoin;

public class ThreadUtils {
	/**
	 * Null until getMainHandler first runs; it is bound to the main looper whatever thread creates
	 * it.
	 */
	public static Handler mainHandler;
	private static long lastClickTime;
	private static long lastPlayerErrorTime;
	/**
	 * Shared by all four version getters: a query for any package refreshes it, so every other
	 * cached code is then served for another second without a lookup.
	 */
	private static long lastQueryTime;
	/**
	 * Count of started activities minus stopped ones, kept up to date by trackStartedActivities.
	 */
	private static int startedActivities;
	public static String androidId;
	/**
	 * -1 marks a code not yet read, in this and the next three fields; a getter serves its cached
	 * value only when it is above 0.
	 */
	private static int duoshowVersionCode = -1;
	private static int wallpaperVersionCode = -1;
	private static int hiwallpaperVersionCode = -1;
	private static int videodeskVersionCode = -1;
	/**
	 * 0 means not yet read; after one successful read it is never queried again.
	 */
	private static int appVersionCode;

	public static int getAppVersionCode(Context context) {
		// A null context or a failed package lookup returns the current value, which is 0 if it
		// was never read.
		if (appVersionCode == 0 && context != null) {
			try {
				PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
				if (pInfo != null) {
					appVersionCode = pInfo.versionCode;
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return appVersionCode;
	}

	/**
	 * Returns the cached code when it is positive and the last query for any package was under
	 * 1000 ms ago. A read at t=0 storing 30 serves 30 at t=500 and looks it up again at t=1500.
	 * While the code is not positive, every call queries again; a failed lookup keeps the previous
	 * value.
	 */
	public static int getHiwallpaperVersionCode() {
		long now = System.currentTimeMillis();
		if (hiwallpaperVersionCode > 0 && (now - lastQueryTime < 1000)) {
			return hiwallpaperVersionCode;
		}
		lastQueryTime = now;
		PackageInfo info = null;
		try {
			PackageManager packageManager = BaseApplicatoin.getContext().getPackageManager();
			info = packageManager.getPackageInfo("com.duoduo.hiwallpaper", 0);
			if (info != null) {
				hiwallpaperVersionCode = info.versionCode;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return hiwallpaperVersionCode;
	}

	/**
	 * Same cache rule as getHiwallpaperVersionCode, for a different package.
	 */
	public static int getWallpaperVersionCode() {
		long now = System.currentTimeMillis();
		if (wallpaperVersionCode > 0 && (now - lastQueryTime < 1000)) {
			return wallpaperVersionCode;
		}
		lastQueryTime = now;
		PackageInfo info = null;
		try {
			PackageManager packageManager = BaseApplicatoin.getContext().getPackageManager();
			info = packageManager.getPackageInfo("com.soldaren.wallpaper", 0);
			if (info != null) {
				wallpaperVersionCode = info.versionCode;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return wallpaperVersionCode;
	}

	/**
	 * Same cache rule as getHiwallpaperVersionCode, for a different package.
	 */
	public static int getDuoduoVersionCode() {
		long now = System.currentTimeMillis();
		if (duoshowVersionCode > 0 && (now - lastQueryTime < 1000)) {
			return duoshowVersionCode;
		}
		lastQueryTime = now;
		PackageInfo info = null;
		try {
			PackageManager packageManager = BaseApplicatoin.getContext().getPackageManager();
			info = packageManager.getPackageInfo("com.soldaren.duoshow", 0);
			if (info != null) {
				duoshowVersionCode = info.versionCode;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return duoshowVersionCode;
	}

	/**
	 * Same cache rule as getHiwallpaperVersionCode, for a different package.
	 */
	public static int getVideodeskVersionCode() {
		long now = System.currentTimeMillis();
		if (videodeskVersionCode > 0 && (now - lastQueryTime < 1000)) {
			return videodeskVersionCode;
		}
		lastQueryTime = now;
		PackageInfo info = null;
		try {
			PackageManager packageManager = BaseApplicatoin.getContext().getPackageManager();
			info = packageManager.getPackageInfo("com.soldaren.videodesk", 0);
			if (info != null) {
				videodeskVersionCode = info.versionCode;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return videodeskVersionCode;
	}

	/**
	 * True for a call less than 200 ms after the last call that returned false. Only a false
	 * result moves lastClickTime, so calls at 0, 150 and 300 ms give false, true, false.
	 */
	public static boolean isFrequentCall() {
		long now = System.currentTimeMillis();
		if (now - lastClickTime < 200) {
			return true;
		} else {
			lastClickTime = now;
			return false;
		}
	}

	/**
	 * The same 200 ms guard as isFrequentCall, with its own time, so player errors and taps do
	 * not drop each other.
	 */
	public static boolean shouldIgnorePlayerError() {
		long now = System.currentTimeMillis();
		if (now - lastPlayerErrorTime < 200) {
			return true;
		}
		lastPlayerErrorTime = now;
		return false;
	}

	/**
	 * True while at least one of the app's activities is started.
	 */
	public static boolean isForeground() {
		return startedActivities > 0;
	}

	/**
	 * Resets the count and registers one callback. Calling it again adds another callback, and
	 * each start and stop is then counted once per registration.
	 */
	public static void trackStartedActivities(Application application) {
		startedActivities = 0;
		application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			}

			public void onActivityStarted(Activity activity) {
				startedActivities++;
			}

			public void onActivityResumed(Activity activity) {
			}

			public void onActivityPaused(Activity activity) {
			}

			public void onActivityStopped(Activity activity) {
				// An activity started before registration was never counted when it started, but
				// it is still subtracted when it stops.
				startedActivities--;
			}

			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}

			public void onActivityDestroyed(Activity activity) {
			}
		});
	}

	/**
	 * Re-reads the id on each call while the application instance is enabled; any exception is
	 * swallowed and the previous value kept. A value that StringUtil.isEmpty rejects becomes
	 * "invalid_android_id", and that marker is stored in the public field too.
	 */
	public static String getAndroidId(Context context)
	{
		try {
			if (BaseApplicatoin.getInstance().isEnabled()) {
				androidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			}
		} catch(Exception e) {
			;
		}
		if (StringUtil.isEmpty(androidId)) {
			// android_id may be missing, fall back to a fixed marker
			androidId = "invalid_android_id";
		}
		return androidId;
	}

	/**
	 * On the main thread the runnable runs before this method returns; from any other thread it is
	 * queued and runs later on the main looper.
	 */
	public static void runOnMainThread(Runnable runnable) {
		if (isMainThread()) {
			runnable.run();
		} else {
			getMainHandler().post(runnable);
		}
	}

	private static Handler getMainHandler() {
		if (mainHandler == null) {
			mainHandler = new Handler(Looper.getMainLooper());
		}
		return mainHandler;
	}

	public static boolean isMainThread() {
		return Looper.getMainLooper() == Looper.myLooper();
	}

	/**
	 * Returns the result of Handler.postDelayed; the delay is in milliseconds.
	 */
	public static boolean postMainDelayed(Runnable runnable, long delay) {
		return getMainHandler().postDelayed(runnable, delay);
	}

	public static void removeMainCallbacks(Runnable runnable) {
		if (runnable == null) {
			return;
		}
		getMainHandler().removeCallbacks(runnable);
	}

	/**
	 * Only NameNotFoundException is treated as not installed; any other exception reaches the
	 * caller.
	 */
	public static synchronized boolean isPackageInstalled(String packageName) {
		PackageInfo packageInfo = null;
		try {
			packageInfo = BaseApplicatoin.getContext().getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
		}
		return packageInfo != null;
	}

	public static String getCarrierName(Context context) {
		// Returns "unknown" for a null context, a missing telephony service, a missing
		// READ_PHONE_STATE grant on the application context, a disabled application instance, a
		// null subscriber id or an unmatched prefix.
		if (context == null) {
			return "unknown";
		}
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (null == tm) {
			return "unknown";
		}
		if (PackageManager.PERMISSION_GRANTED != android.support.v4.content.ContextCompat.checkSelfPermission(BaseApplicatoin.getContext(),
										"android.permission.READ_PHONE_STATE")) {
			return "unknown";
		}
		String carrier = "unknown";
		if (BaseApplicatoin.getInstance().isEnabled()) {
			String subscriberId = tm.getSubscriberId();
			if (null == subscriberId) {
				return carrier;
			}
			// Matched on the first five characters of the subscriber id; 46000 and 46002 share a
			// label.
			if (subscriberId.startsWith("46000") || subscriberId.startsWith("46002")) {
				carrier = "中国移动";
			} else if (subscriberId.startsWith("46001")) {
				carrier = "中国联通";
			} else if (subscriberId.startsWith("46003")) {
				carrier = "中国电信";
			}
		}
		return carrier;
	}

	@SuppressWarnings("deprecation")
	public static int getScreenWidth(Context context) {
		if (context == null) {
			return 0;
		}

		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		try {
			// API 17 and later report the real display size; earlier versions use getMetrics. An
			// exception leaves the metrics at their defaults, so 0 is returned.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
				wm.getDefaultDisplay().getRealMetrics(metrics);
			} else{
				wm.getDefaultDisplay().getMetrics(metrics);
			}
		}catch(Exception e){
		}
		int width = metrics.widthPixels;

		return width;
	}

	@SuppressWarnings("deprecation")
	public static int getScreenHeight(Context context) {
		if (context == null) {
			return 0;
		}
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		try {
			// Same lookup as getScreenWidth, reading heightPixels instead.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
				wm.getDefaultDisplay().getRealMetrics(metrics);
			} else{
				wm.getDefaultDisplay().getMetrics(metrics);
			}
		}catch(Exception e){
		}
		int height = metrics.heightPixels;

		return height;
	}

	//华为 ，荣耀/honor
	//OPPO/OPPO
	//HTC/htc
	//金立/GIONEE
	//酷派/Coolpad
	//小米/Xiaomi
	//TCL/TCL
	//联想/Lenovo
	//中兴/ZTE
	//三星/samsung
	//vivo/vivo
	//乐视/LeEco
	//华硕/asus
	public static String getPhoneBrandName() {
		// Build.BRAND is compared case-insensitively in order and the first match wins; any other
		// brand keeps the default label. Coolpad and yulong map to the same label.
		String phoneBrand = Build.BRAND;
		String brandChineseName = "火星机友";
		if ("smartisan".equalsIgnoreCase(phoneBrand)) {
			brandChineseName = "锤子机友";
		} else if ("HUAWEI".equalsIgnoreCase(phoneBrand)) {
			brandChineseName = "华为机友";
		} else if ("Honor".equalsIgnoreCase(phoneBrand)) {
			brandChineseName = "华为荣耀机友";
		} else if ("OPPO".equalsIgnoreCase(phoneBrand)) {
			brandChineseName = "Oppo机友";
		} else if ("htc".equalsIgnoreCase(phoneBrand)) {
			brandChineseName = "htc机友";
		} else if ("GIONEE".equalsIgnoreCase(phoneBrand)) {
			brandChineseName = "金立机友";
		} else if ("Coolpad".equalsIgnoreCase(phoneBrand)) {
			brandChineseName = "酷派机友";
		} else if ("Xiaomi".equalsIgnoreCase(phoneBrand)) {
			brandChineseName = "小米机友";
		} else if ("TCL".equalsIgnoreCase(phoneBrand)) {
			brandChineseName = "TCL机友";
		} else if ("Lenovo".equalsIgnoreCase(phoneBrand)) {
			brandChineseName = "联想机友";
		} else if ("ZTE".equalsIgnoreCase(phoneBrand)) {
			brandChineseName = "中兴机友";
		} else if ("samsung".equalsIgnoreCase(phoneBrand)) {
			brandChineseName = "三星机友";
		} else if ("vivo".equalsIgnoreCase(phoneBrand)) {
			brandChineseName = "vivo机友";
		} else if ("LeEco".equalsIgnoreCase(phoneBrand)) {
			brandChineseName = "乐视机友";
		} else if ("asus".equalsIgnoreCase(phoneBrand)) {
			brandChineseName = "华硕机友";
		} else if ("Hisense".equalsIgnoreCase(phoneBrand)) {
			brandChineseName = "海信机友";
		} else if ("lephone".equalsIgnoreCase(phoneBrand)) {
			brandChineseName = "联想LePhone机友";
		} else if ("nubia".equalsIgnoreCase(phoneBrand)) {
			brandChineseName = "中兴Nobia机友";
		} else if ("yulong".equalsIgnoreCase(phoneBrand)) {
			brandChineseName = "酷派机友";
		} else if ("MOTO".equalsIgnoreCase(phoneBrand)) {
			brandChineseName = "Moto机友";
		} else if ("Meizu".equalsIgnoreCase(phoneBrand)) {
			brandChineseName = "魅族机友";
		} else if ("Dazen".equalsIgnoreCase(phoneBrand)) {
			brandChineseName = "酷派大神机友";
		}
		return brandChineseName;
	}

	// returns the video's height divided by its width
	public static float getVideoAspectRatio(String path) {
		// Returns 0 for an empty path, an unreadable file or missing size metadata, since
		// parseFloat throws on null. For example, 1080 high by 1920 wide gives 0.5625. A width of
		// 0 does not throw but yields Infinity, or NaN when the height is also 0.
		if(TextUtils.isEmpty(path)) {
			return 0f;
		}
		MediaMetadataRetriever metadataRetriever=null;
		float ratio = 0f;
		try {
			metadataRetriever = new MediaMetadataRetriever();
			metadataRetriever.setDataSource(path);
			String height = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
			String width = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
			float heightFloat = Float.parseFloat(height);
			float widthFloat = Float.parseFloat(width);
			ratio = heightFloat / widthFloat;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Released whether or not extraction succeeded; errors from release are ignored.
			if(metadataRetriever!=null) {
				try {
					metadataRetriever.release();
				} catch (Exception e) {
				}
			}
		}
		return ratio;
	}

}

/*
 * Live wallpaper helpers: URL encoding, broadcasting action codes to the service, checking whether
 * LiveWallpaperService is the selected live wallpaper and keeping its running flag in step,
 * returning to the home screen, and opening a system screen to apply a given wallpaper component.
 * setLiveWallpaper tries three intents in order and stops at the first one some activity can
 * handle. Every path launches with request code 101, so the calling activity's result callback
 * sees the same code whichever screen was used.
 */
package com.soldaren.wpplugin.util;

import android.app.Activity;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;

import com.soldaren.common.BaseApplicatoin;
import com.soldaren.common.net.StringUtil;
import com.soldaren.common.net.log.Logger;
import com.soldaren.wpplugin.LiveWallpaperService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class LiveWallpaperUtil {

	/**
	 * UTF-8 is always supported in Java, so the default-charset fallback is reached only in
	 * theory.
	 */
	public static String urlEncode(String str) {
		try {
			return URLEncoder.encode(str, "utf-8");
		} catch (UnsupportedEncodingException e) {
			return URLEncoder.encode(str);
		}
	}

	public static void sendLiveWallpaperMessage(int msg) {
		// Receivers read the code as an int extra under "key_action".
		Intent it = new Intent("com.soldaren.wpplugin.action.LIVEWALLPAPERSERVICEMESSAGEHANDING");
		it.putExtra("key_action", msg);
		BaseApplicatoin.getContext().sendBroadcast(it);
	}


	/**
	 * 检查动态壁纸service是否被选中，并同步运行状态
	 */
	public static boolean checkLiveWallpaperService() {
		WallpaperManager manager = WallpaperManager.getInstance(BaseApplicatoin.getContext());
		// Returns false when there is no manager or no live wallpaper is set, since
		// getWallpaperInfo gives null for a static wallpaper.
		if (manager == null) {
			return false;
		}
		WallpaperInfo info = manager.getWallpaperInfo();
		if (info == null) {
			return false;
		}
		ServiceInfo service = info.getServiceInfo();
		// Only the service class name is compared, case-insensitively; the package is not checked.
		boolean isSelected = service != null
				&& LiveWallpaperService.class.getName().equalsIgnoreCase(service.name);
		// Acts only on a mismatch. If selected but not marked running, the service is started; if
		// marked running but no longer selected, only the flag is cleared and the service is not
		// stopped.
		if ( isSelected != LiveWallpaperService.isRunning ) {
			if ( !isSelected ) {
				LiveWallpaperService.isRunning = false;
			} else {
				Intent it = new Intent(BaseApplicatoin.getContext(), LiveWallpaperService.class);
				BaseApplicatoin.getContext().startService(it);
			}
		}
		return isSelected;
	}

	/**
	 * 回到桌面
	 * */
	public static boolean returnToDesktop(Activity activity){
		// A failure to start the activity is caught inside and still returns true; false comes
		// only from an exception while building the intent.
		try {
			Intent mHomeIntent = new Intent(Intent.ACTION_MAIN);
			mHomeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mHomeIntent.addCategory(Intent.CATEGORY_HOME);
			try {
				activity.startActivity(mHomeIntent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			Logger.error("Util", "returnToDeskTop：" + e.getMessage());
			return false;
		}
		return true;
	}

	public static boolean setLiveWallpaper(Activity activity, String pkg, String cls) {
		// Null arguments fail fast, before any intent is queried.
		if (activity == null || pkg == null || cls == null) {
			return false;
		}

		// 先尝试使用 android 本身传统的设置方式
		if (tryChangeLiveWallpaper(activity, pkg, cls)) {
			return true;
		} 
		
		// 尝试使用动态壁纸选择器的设置方式
		if (tryLiveWallpaperChooser(activity, pkg, cls)) {
			return true;
		} 
		
		// 尝试使用 NOOK 的设置方式
		if (tryNookWallpaper(activity, pkg, cls)) {
			return true;
		}

		return false;
	}

	/**
	 * 尝试使用 android 传统的设置壁纸的方式
	 * 
	 * @param activity
	 * @param pkg
	 * @param cls
	 * @return
	 */
	private static boolean tryChangeLiveWallpaper(Activity activity, String pkg, String cls) {
		// check if there is any app to handle such intent
		Intent it = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);

		// The extra names the wallpaper component that the receiving screen should offer to apply.
		it.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(pkg, cls));
		List<ResolveInfo> activities = activity.getPackageManager().queryIntentActivities(it,
				PackageManager.MATCH_DEFAULT_ONLY);
		// 不能响应此 intent 的 activity
		if (activities.size() == 0) {
			return false;
		}

		// A single handler is launched directly; a launch exception is printed and still counts as
		// success.
		if (activities.size() == 1) {
			// directly call
			try {
				activity.startActivityForResult(it, 101);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}

		// 多个 activity，进行过滤后再调用
		ComponentName c = null;
		// Looks for the system live picker's change activity among several handlers. If none
		// matches, the intent stays implicit and the system resolves among the candidates.
		for (ResolveInfo info : activities) {
			if (info.activityInfo == null) {
				continue;
			}

			// Logs each candidate at error level while scanning.
			Logger.error("Util", "startLiveWallpaperPreview1: activity = " + info.activityInfo.name);

			if (StringUtil.equals(info.activityInfo.name, "com.android.wallpaper.livepicker.LiveWallpaperChange")) {
				// 选中此 activity
				c = new ComponentName("com.android.wallpaper.livepicker",
						"com.android.wallpaper.livepicker.LiveWallpaperChange");
				break;
			}
		}
		if (c != null) {
			it.setComponent(c);
		}

		// Unlike the single-handler branch, this launch is not wrapped in try, so an exception
		// here reaches the caller of setLiveWallpaper.
		activity.startActivityForResult(it, 101);
		return true;
	}

	private static boolean tryLiveWallpaperChooser(Activity activity, String pkg, String cls) {
		// check if there is any app to handle such intent
		Intent it = new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
		// Falls back to the general live wallpaper chooser; the component extra is added the same
		// way as in the first strategy.
		it.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(pkg, cls));
		List<ResolveInfo> activities = activity.getPackageManager().queryIntentActivities(it,
				PackageManager.MATCH_DEFAULT_ONLY);
		// 不能响应此 intent 的 activity
		if (activities.size() == 0) {
			return false;
		}

		try {
			activity.startActivityForResult(it, 101);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * 尝试使用 NOOK 普通壁纸的设置方式
	 * 
	 * @param activity
	 * @param pkg
	 * @param cls
	 * @return
	 */
	private static boolean tryNookWallpaper(Activity activity, String pkg, String cls) {
		Intent it = new Intent();
		// Custom action string; handled with the same query-then-launch pattern as the other two
		// strategies.
		it.setAction("com.bn.nook.CHANGE_WALLPAPER");
		it.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(pkg, cls));
		List<ResolveInfo> activities = activity.getPackageManager().queryIntentActivities(it,
				PackageManager.MATCH_DEFAULT_ONLY);
		// 不能响应此 intent 的 activity
		if (activities.size() == 0) {
			return false;
		}

		try {
			activity.startActivityForResult(it, 101);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}
}

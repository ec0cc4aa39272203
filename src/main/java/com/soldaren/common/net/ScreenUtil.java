/*
 * Reports the screen size and status-bar height in pixels using the application context stored by
 * init. init must be called first: getScreenWidth and getScreenHeight would otherwise throw a
 * NullPointerException, while getStatusBarHeight catches the error and returns 0.
 */
package com.soldaren.common.net;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class ScreenUtil {

	private static Context appContext;

	public static int getScreenWidth() {
		return appContext.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight() {
		WindowManager windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
		if (windowManager == null) {
			return appContext.getResources().getDisplayMetrics().heightPixels;
		}
		Display display = windowManager.getDefaultDisplay();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		// getRealMetrics, available from API 17, includes the areas taken by system bars; older
		// versions report only the app-usable area, like getScreenWidth does.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			display.getRealMetrics(displayMetrics);
		} else {
			display.getMetrics(displayMetrics);
		}
		return displayMetrics.heightPixels;
	}

	public static void init(Context context) {
		appContext = context.getApplicationContext();
	}

	public static int getStatusBarHeight() {
		try {
			// getIdentifier returns 0 when the dimen is absent, getDimensionPixelSize(0) then
			// throws, and the catch turns that into a height of 0.
			int resourceId = appContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
			return appContext.getResources().getDimensionPixelSize(resourceId);
		} catch (Exception e) {
			return 0;
		}
	}
}

package com.soldaren.common.net;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static accessors over the one preferences file "wpplugin_data", opened in private mode (0).
 * Every call swallows exceptions: getters return defaultValue and writers do nothing. Before init,
 * appContext is null and the null access is caught the same way, so reads give defaults and writes
 * are dropped.
 */
public class PreferenceUtil {

	private static Context appContext;

	public static float getFloat2(String key, float defaultValue) {
		try {
			// A value stored under the key with another type throws ClassCastException, which is
			// caught here, so the default is returned.
			SharedPreferences sp = appContext.getSharedPreferences("wpplugin_data", 0);
			return sp.getFloat(key, defaultValue);
		}catch (Exception e) {
			e.printStackTrace();
		}
		return defaultValue;
	}

	public static int getInt2(String key, int defaultValue) {
		try {
			SharedPreferences sp = appContext.getSharedPreferences("wpplugin_data", 0);
			return sp.getInt(key, defaultValue);
		} catch (Exception e){
			e.printStackTrace();
		}
		return defaultValue;
	}

	public static long getLong2(String key, long defaultValue) {
		try {
			SharedPreferences sp = appContext.getSharedPreferences("wpplugin_data", 0);
			return sp.getLong(key, defaultValue);
		}catch (Exception e) {
			e.printStackTrace();
		}
		return defaultValue;
	}

	public static String getString2(String key, String defaultValue) {
		try {
			SharedPreferences sp = appContext.getSharedPreferences("wpplugin_data", 0);
			return sp.getString(key, defaultValue);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return defaultValue;
	}

	public static void init(Context context) {
		// The application context is stored so the static field never holds an activity.
		appContext = context.getApplicationContext();
	}

	public static void remove2(String key) {
		try {
			SharedPreferences sp = appContext.getSharedPreferences("wpplugin_data", 0);
			// apply() commits to memory at once and writes to disk asynchronously, so a following
			// read sees the change.
			sp.edit().remove(key).apply();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static boolean getBoolean2(String key, boolean defaultValue) {
		try {
			SharedPreferences sp = appContext.getSharedPreferences("wpplugin_data", 0);
			return sp.getBoolean(key, defaultValue);
		} catch (Exception e){
			e.printStackTrace();
		}
		return defaultValue;
	}

	public static void putFloat2(String key, float value) {
		try {
			SharedPreferences sp = appContext.getSharedPreferences("wpplugin_data", 0);
			sp.edit().putFloat(key, value).apply();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void putInt2(String key, int value) {
		try {
			SharedPreferences sp = appContext.getSharedPreferences("wpplugin_data", 0);
			sp.edit().putInt(key, value).apply();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void putLong2(String key, long value) {
		try {
			SharedPreferences sp = appContext.getSharedPreferences("wpplugin_data", 0);
			sp.edit().putLong(key, value).apply();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void putString2(String key, String value) {
		try {
			SharedPreferences sp = appContext.getSharedPreferences("wpplugin_data", 0);
			sp.edit().putString(key, value).apply();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void putBoolean2(String key, boolean value) {
		try {
			SharedPreferences sp = appContext.getSharedPreferences("wpplugin_data", 0);
			sp.edit().putBoolean(key, value).apply();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

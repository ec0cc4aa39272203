/*
 * Wraps one private SharedPreferences file, "wpplugin_data", with typed static getters and
 * putters. init must run first; until then every call hits a null context, the exception is caught
 * and printed, getters return their default, and writes are dropped. Each getter also falls back
 * to its default when the read fails. For example, getInt on a key stored as a String throws
 * ClassCastException and returns defaultValue. Writes use apply, so the in-memory change is
 * visible at once and the disk write happens asynchronously.
 */
package com.soldaren.common.net;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtil {

	private static Context appContext;

	public static float getFloat(String key, float defaultValue) {
		try {
			// The file is looked up on each call; the framework caches SharedPreferences per name,
			// so each lookup yields the same object.
			SharedPreferences sp = appContext.getSharedPreferences("wpplugin_data", Context.MODE_PRIVATE);
			return sp.getFloat(key, defaultValue);
		}catch (Exception e) {
			e.printStackTrace();
		}
		return defaultValue;
	}

	public static int getInt(String key, int defaultValue) {
		try {
			SharedPreferences sp = appContext.getSharedPreferences("wpplugin_data", Context.MODE_PRIVATE);
			return sp.getInt(key, defaultValue);
		} catch (Exception e){
			e.printStackTrace();
		}
		return defaultValue;
	}

	public static long getLong(String key, long defaultValue) {
		try {
			SharedPreferences sp = appContext.getSharedPreferences("wpplugin_data", Context.MODE_PRIVATE);
			return sp.getLong(key, defaultValue);
		}catch (Exception e) {
			e.printStackTrace();
		}
		return defaultValue;
	}

	public static String getString(String key, String defaultValue) {
		try {
			SharedPreferences sp = appContext.getSharedPreferences("wpplugin_data", Context.MODE_PRIVATE);
			return sp.getString(key, defaultValue);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return defaultValue;
	}

	public static void init(Context context) {
		// Storing the application context means this static field does not keep the caller's
		// activity or service alive.
		appContext = context.getApplicationContext();
	}

	public static void remove(String key) {
		try {
			SharedPreferences sp = appContext.getSharedPreferences("wpplugin_data", Context.MODE_PRIVATE);
			// Removing a key that does not exist changes nothing; as with the puts, the method
			// returns before the disk write finishes.
			sp.edit().remove(key).apply();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static boolean getBoolean(String key, boolean defaultValue) {
		try {
			SharedPreferences sp = appContext.getSharedPreferences("wpplugin_data", Context.MODE_PRIVATE);
			return sp.getBoolean(key, defaultValue);
		} catch (Exception e){
			e.printStackTrace();
		}
		return defaultValue;
	}

	public static void putFloat(String key, float value) {
		try {
			SharedPreferences sp = appContext.getSharedPreferences("wpplugin_data", Context.MODE_PRIVATE);
			// Each put opens its own editor and applies a single key, so two puts are two separate
			// asynchronous commits.
			sp.edit().putFloat(key, value).apply();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void putInt(String key, int value) {
		try {
			SharedPreferences sp = appContext.getSharedPreferences("wpplugin_data", Context.MODE_PRIVATE);
			sp.edit().putInt(key, value).apply();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void putLong(String key, long value) {
		try {
			SharedPreferences sp = appContext.getSharedPreferences("wpplugin_data", Context.MODE_PRIVATE);
			sp.edit().putLong(key, value).apply();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void putString(String key, String value) {
		try {
			SharedPreferences sp = appContext.getSharedPreferences("wpplugin_data", Context.MODE_PRIVATE);
			sp.edit().putString(key, value).apply();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void putBoolean(String key, boolean value) {
		try {
			SharedPreferences sp = appContext.getSharedPreferences("wpplugin_data", Context.MODE_PRIVATE);
			sp.edit().putBoolean(key, value).apply();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

/*
 * Reads and writes single booleans, ints and strings in one private preferences file through the
 * context stored by init. Every call is wrapped in try/catch, so before init runs the null context
 * is caught: writes are dropped and reads return the caller's default.
 */
package com.soldaren.common.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtils {
    /**
     * Application context rather than the caller's, so holding it statically does not retain an
     * Activity; null until init is called.
     */
    private static Context appContext;

    public static void putBoolean(String key, boolean value) {
        try {
            SharedPreferences sp = appContext.getSharedPreferences("wpplugin_data", Context.MODE_PRIVATE);
            // apply updates the in-memory copy at once and writes to disk in the background, so a
            // following get sees the new value.
            sp.edit().putBoolean(key, value).apply();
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

    public static void putString(String key, String value) {
        try {
            SharedPreferences sp = appContext.getSharedPreferences("wpplugin_data", Context.MODE_PRIVATE);
            sp.edit().putString(key, value).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        try {
            SharedPreferences sp = appContext.getSharedPreferences("wpplugin_data", Context.MODE_PRIVATE);
            // If the key holds a different type, the lookup throws ClassCastException, which is
            // caught below so the default is returned.
            return sp.getBoolean(key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when the lookup threw, for example before init or on a type mismatch.
        return defaultValue;
    }

    public static int getInt(String key, int defaultValue) {
        try {
            SharedPreferences sp = appContext.getSharedPreferences("wpplugin_data", Context.MODE_PRIVATE);
            return sp.getInt(key, defaultValue);
        } catch (Exception e) {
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

    public static void init(final Context context) {
        appContext = context.getApplicationContext();
    }

}

/*
 * Detects one vendor ROM when the system property named in miuiVersionProp is non-empty, or when
 * Build.MANUFACTURER matches the literal in isXiaomiDevice, ignoring case.
 */
package com.soldaren.common.net;

import android.os.Build;
import android.text.TextUtils;

public class RomUtil {


	public static String miuiVersionProp = "ro.miui.ui.version.name";

	public static String getSystemProperty(String key, String defValue) {
		return SystemPropertyReader.getProperty(key, defValue);
	}

	public static boolean isMiui() {
		return !TextUtils.isEmpty(getSystemProperty(miuiVersionProp, ""));
	}

	public static boolean isXiaomiDevice() {
		return isMiui() || "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
	}
}

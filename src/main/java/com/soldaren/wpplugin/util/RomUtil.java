/*
 * Detects device ROM generations from the version code of the "com.iqoo.secure" package and builds
 * an intent for that ROM's permission manager screen. Every version check first asks
 * isCheckEnabled, so all of them return false on other devices. Each isIqooOsN accepts codes whose
 * leading digit is N at several lengths. getPermissionManagerIntent picks candidate activity
 * classes by generation and returns the intent only if some activity resolves it.
 */
package com.soldaren.wpplugin.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.soldaren.common.net.DeviceUtil;

import java.util.List;

public class RomUtil {

	public static int getVersionCode(Context context, String pkgName) {
		// Stays -1 when the package is not installed, which falls outside every range below.
		int verCode = -1;
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(pkgName, 0);
			verCode = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return verCode;
	}

	private static boolean isCheckEnabled() {
		return DeviceUtil.isVivo();
	}

	private static boolean hasActivity(Context context, Intent intent) {
		List<ResolveInfo> activities = null;
		// A null context or intent counts as no activity.
		if (intent != null && context != null) {
			activities = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		}

		return activities != null && activities.size() > 0;
	}
	public static boolean isIqooRom(Context context) {
		// Generation 2 is not included here; getPermissionManagerIntent handles it in its else
		// branch.
		return isIqooOs4(context) || isIqooOs5(context) || isIqooOs6(context);
	}

	public static boolean isIqooOs6(Context context) {
		if (!isCheckEnabled()) {
			return false;
		}
		final String iqooPkg = "com.iqoo.secure";
		int iqooVerCode = getVersionCode(context, iqooPkg);
		// Leading digit 6 with three to six digits: 612345, 61234, 6123 and 612 all match, while
		// 7000 does not.
		if (iqooVerCode >= 600000 && iqooVerCode < 1000000) {
			return true;
		}
		if (iqooVerCode >= 60000 && iqooVerCode < 100000) {
			return true;
		}
		if (iqooVerCode >= 6000 && iqooVerCode < 10000) {
			return true;
		}
		if (iqooVerCode >= 600 && iqooVerCode < 1000) {
			return true;
		}
		return false;
	}

	public static boolean isIqooOs2(Context context) {
		if (!isCheckEnabled()) {
			return false;
		}
		final String iqooPkg = "com.iqoo.secure";
		int iqooVerCode = getVersionCode(context, iqooPkg);
		// Only three- and four-digit codes are checked here, for example 2345 or 234.
		if (iqooVerCode >= 2000 && iqooVerCode < 3000) {
			return true;
		}
		if (iqooVerCode >= 200 && iqooVerCode < 300) {
			return true;
		}
		return false;
	}

	public static boolean isIqooOs4(Context context) {
		if (!isCheckEnabled()) {
			return false;
		}
		final String iqooPkg = "com.iqoo.secure";
		int iqooVerCode = getVersionCode(context, iqooPkg);
		// Leading digit 4 with three to six digits, for example 41000 matches.
		if (iqooVerCode >= 400000  && iqooVerCode < 500000) {
			return true;
		}
		if (iqooVerCode >= 40000  && iqooVerCode < 50000) {
			return true;
		}
		if (iqooVerCode >= 4000 && iqooVerCode < 5000) {
			return true;
		}
		if (iqooVerCode >= 400 && iqooVerCode < 500) {
			return true;
		}
		return false;
	}

	public static boolean isIqooOs5(Context context) {
		if (!isCheckEnabled()) {
			return false;
		}
		final String iqooPkg = "com.iqoo.secure";
		int iqooVerCode = getVersionCode(context, iqooPkg);
		// Leading digit 5 with three to six digits, for example 5203 and 502 both match.
		if (iqooVerCode >= 500000  && iqooVerCode < 600000) {
			return true;
		}
		if (iqooVerCode >= 50000  && iqooVerCode < 60000) {
			return true;
		}
		if (iqooVerCode >= 5000 && iqooVerCode < 6000) {
			return true;
		}
		if (iqooVerCode >= 500 && iqooVerCode < 600) {
			return true;
		}
		return false;
	}

	public static Intent getPermissionManagerIntent(Context context) {

		Intent intent = new Intent();

		// Tries up to three activity classes in order. The third is not checked here; it also
		// carries this app's package name as an extra and is tested by the final hasActivity
		// below.
		if (isIqooRom(context)) {
			intent.setClassName("com.iqoo.secure", "com.iqoo.secure.safeguard.PurviewTabActivity");
			if (!hasActivity(context, intent)) {
				intent.setClassName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.PurviewTabActivity");
				if (!hasActivity(context, intent)) {
					intent.setClassName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.SoftPermissionDetailActivity");
					intent.putExtra("packagename", context.getPackageName());
				}
			}
		} else {
			// Also reached on devices where checking is disabled; then isIqooOs2 is false and
			// MainActivity is chosen, which the final check usually rejects.
			if(RomUtil.isIqooOs2(context)) {
				intent.setClassName("com.iqoo.secure", "com.iqoo.secure.MainGuideActivity");
			} else {
				intent.setClassName("com.iqoo.secure", "com.iqoo.secure.MainActivity");
			}
		}

		// Callers must handle null, which means no chosen activity resolves on this device.
		if (hasActivity(context, intent)) {
			return intent;
		} else {
			return null;
		}
	}
}

/*
 * Builds device and install identifiers and caches each one in a static field after its first
 * non-null result. getUserId chains the others: first the telephony device id, then the CPU serial
 * read from /proc/cpuinfo, then the fixed "DEFAULT_USER", so it never returns null. The device id
 * is only queried while the application instance reports itself enabled. resetUserId clears only
 * the user id cache.
 */
package com.soldaren.common.net;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.soldaren.common.BaseApplicatoin;
import com.soldaren.common.net.log.Logger;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;

/**
 * 设备相关的工具类
 */
public class DeviceUtil {
    private static String deviceId;
    private static String userId;
    private static String installSource;
    private static String deviceInfo;

    /**
     * 读取cpu序列号
     */
    private static String readCpuSerial() {
        String str = "", strCPU = "", cpuAddress = null;
        Process pp = null;
        try {
            // 读取CPU信息
            pp = Runtime.getRuntime().exec("cat /proc/cpuinfo");
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            // Scans at most 99 lines and stops early at end of stream; cpuAddress stays null
            // unless a line containing "Serial" is found.
            LineNumberReader input = new LineNumberReader(ir);
            // 查找CPU序列号
            for (int i = 1; i < 100; i++) {
                str = input.readLine();
                // Keeps the text after the first colon, so "Serial : 00ab" yields "00ab" after
                // trimming; a line with no colon is kept whole.
                if (str != null) {
                    // 查找到序列号所在行
                    if (str.contains("Serial")) {
                        // 提取序列号
                        strCPU = str.substring(str.indexOf(":") + 1, str.length());

                        // 去空格
                        cpuAddress = strCPU.trim();
                        break;
                    }
                } else {
                    // 文件结尾
                    break;
                }
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            // A read error gives null, the same as when no serial is found.
            return null;
        } finally {
            // Also closes the process's streams.
            if (pp != null) {
                pp.destroy();
            }
        }

        return cpuAddress;
    }

    public static String getDeviceInfo() {
    	if (deviceInfo == null) {
			// Built once, with the three fields joined by ">".
			deviceInfo =  Build.BRAND + ">" + Build.PRODUCT + ">" + Build.MODEL;
		}
		return deviceInfo;
	}

    public static String getDeviceId() {
        // While the instance is disabled, or when the telephony service is missing, null is
        // returned and nothing is cached, so a later call tries again.
        if (deviceId == null && BaseApplicatoin.getInstance().isEnabled()) {
            Context context = BaseApplicatoin.getContext();
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (null == tm) {
                return null;
            }
            deviceId = tm.getDeviceId();
        }

        return deviceId;
    }

    public static String getInstallSource() {
        Context context = BaseApplicatoin.getContext();

        // Cached only on success, as "wpplugin" + versionName + "_" + channel + ".apk"; version
        // 1.2 with no channel gives "wpplugin1.2_unknown.apk". A lookup failure returns a fixed
        // name without caching it.
        if (installSource == null) {
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                String source = "unknown";

                ApplicationInfo appInfo = context.getPackageManager().
                        getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (appInfo != null && appInfo.metaData != null) {
                    // A missing meta-data bundle or channel entry leaves "unknown" as the channel.
                    source = appInfo.metaData.getString("UMENG_CHANNEL", source);
                    Logger.debug("DeviceUtil", "channel = " + source);
                }
                installSource = "wpplugin" + info.versionName + "_" + source + ".apk";
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                return "wpplugin0.0.0.0.apk";
            }
        }
        Logger.debug("DeviceUtil", "mInstallSrc = " + installSource);
        return installSource;
    }

    /**
     * 读取userId，userId由设备唯一标志imeid或者cpu序列号组成
     */
    public static String getUserId() {
        if (userId == null) {
            try {
                userId = getDeviceId();
                if (userId == null) {
                    userId = readCpuSerial();
                    // An empty serial counts as missing.
                    if (userId == null || userId.equals("")) {
                        userId = null;
                    }
                }
            } catch (Exception e) {
                // The exception is logged, and the fallback below still applies when userId is
                // null.
                Logger.error("DeviceUtil", "getUserId: " + e.getMessage());
            }
            if (userId == null) {
                userId = "DEFAULT_USER";
            }
        }

        return userId;
    }

    public static boolean isXiaomi() {
        return Build.MANUFACTURER.equalsIgnoreCase("xiaomi");
    }

    public static boolean isVivo() {
        return Build.MANUFACTURER.equalsIgnoreCase("vivo");
    }

    public static void resetUserId() {
        // Clearing first is required because getUserId returns any cached value. The cached
        // deviceId is kept, so a device id found earlier is reused.
        userId = null;
        userId = getUserId();
    }
}

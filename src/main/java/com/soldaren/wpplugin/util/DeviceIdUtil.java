/*
 * Resolves device and user identifiers and caches them in static fields for the process.
 * getAndroidId reads the system setting, then falls back to generateDeviceId, which tries the
 * telephony device id and then an id file holding a random UUID, and finally a fixed string. The
 * user token, id and source are read lazily from PrefStore and cached once non-empty.
 * refreshAndroidId drops the cached device id and resolves it again.
 */
package com.soldaren.wpplugin.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.soldaren.common.BaseApplicatoin;
import com.soldaren.common.engine.DirManager;
import com.soldaren.common.net.StringUtil;
import com.soldaren.common.net.log.Logger;
import com.soldaren.wpplugin.remote.storage.PrefStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.UUID;

public class DeviceIdUtil {
	/**
	 * Once non-null, getAndroidId returns this without looking again until refreshAndroidId clears
	 * it.
	 */
	private static String androidId;
	private static String userToken;
	private static String serverUserId;
	private static String userFrom;

	public static String getAndroidId() {
		if (androidId != null) {
			return androidId;
		}
		try {
			// The system lookup runs only while the application reports itself enabled; otherwise
			// resolution goes straight to the fallbacks.
			if (BaseApplicatoin.getInstance().isEnabled()) {
				androidId = Settings.System.getString(BaseApplicatoin.getContext().getContentResolver(), Settings.System.ANDROID_ID);
			}
		} catch (Exception e ) {
			// The failure is swallowed and androidId may still be null, which the fallbacks below
			// handle.
			Logger.error("DuoduoUserUtil", "getAndroidId: " + androidId);
		}
		if (StringUtil.isEmpty(androidId)) {
			androidId = generateDeviceId();
		}

		if (StringUtil.isEmpty(androidId)) {
			// Last resort, so getAndroidId never returns null or an empty string.
			androidId = "invalid_android_id";
		}
		return androidId;
	}

	@SuppressLint("HardwareIds")
	private static String generateDeviceId() {
		TelephonyManager tm = (TelephonyManager) BaseApplicatoin.getContext().getSystemService(
						Context.TELEPHONY_SERVICE);
		// Same enabled gate as getAndroidId before asking telephony for an id.
		if (null != tm && BaseApplicatoin.getInstance().isEnabled()) {
			String deviceId = tm.getDeviceId();
			if (!StringUtil.isEmpty(deviceId)) {
				return deviceId;
			}
		}
		String imei = null;
		// 系统ID获取不到时，本地生成
		File file = new File(DirManager.getWallpaperDir() + "duoduo.id");
		// A file that exists but is empty yields "", which gets a new UUID written like a missing file.
		if (file.exists()) {
			byte[] buffer = new byte[1024];
			int len;
			StringBuilder sb = new StringBuilder();
			FileInputStream fin = null;
			try {
				fin = new FileInputStream(file);
				while ((len = fin.read(buffer)) > 0) {
					// Chunks are decoded with the default charset; the UUID text this method
					// writes is ASCII, so a chunk boundary cannot split a character.
					sb.append(new String(buffer, 0, len));
				}
				imei = sb.toString();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (fin != null) {
					try {
						fin.close();
					} catch (IOException e) {
						// ignore
					}
				}
			}
		} else {
			try {
				// A failure here is ignored; writeFile below opens the file for output, which
				// creates it if it can.
				file.createNewFile();
			} catch (IOException e) {
				//ignore
			}
		}
		// A read failure, an empty file or a newly created file all lead here: a fresh UUID is
		// written so later calls and later processes reuse it. It is returned even if the write
		// fails.
		if (StringUtil.isEmpty(imei)) {
			imei = UUID.randomUUID().toString();
			writeFile(file, imei);
		}

		return imei;
	}

	/**
	 * Replaces the file's contents with text and reports whether writing succeeded.
	 */
	private static boolean writeFile(File file, String text) {
		boolean ret = true;
		OutputStreamWriter writer = null;
		try {
			writer = new OutputStreamWriter(new FileOutputStream(file));
			writer.write(text);
		} catch (IOException e) {
			e.printStackTrace();
			ret = false;
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					//ignore
				}
			}
		}
		return ret;
	}

	public static String getServerUserId() {
		// An empty cached value counts as missing, so an empty stored value is read from PrefStore
		// again on every call.
		if (!StringUtil.isEmpty(serverUserId)) {
			return serverUserId;
		}
		serverUserId = PrefStore.getInstance().getServerUserId();
		return serverUserId;
	}


	public static String getUserFrom() {
		if (!StringUtil.isEmpty(userFrom)) {
			return userFrom;
		}
		userFrom = PrefStore.getInstance().getUserFrom();
		return userFrom;
	}

	public static String getUserToken() {
		if (!StringUtil.isEmpty(userToken)) {
			return userToken;
		}
		userToken = PrefStore.getInstance().getUserToken();
		return userToken;
	}


	// 清除内存ID数据并重新获取
	public static void refreshAndroidId() {
		// Must be cleared first, or getAndroidId would return the old cached value.
		androidId = null;
		androidId = getAndroidId(); // 主动获取一次
	}
}

package com.soldaren.common.util;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.soldaren.common.BaseApplicatoin;
import com.soldaren.common.net.ThreadUtils;

import java.util.HashMap;

/**
 * 打开应用市场的工具类
 */

public class MarketUtils {
	/**
	 * 跳转到某个应用市场详情页面
	 */
	public static boolean launchMarket(String packageName, String channel) {
		// Set only by branches that also call setPackage, and it alone decides whether the intent
		// is started.
		boolean launched = false;
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("market://details?id=" + packageName));

			HashMap<String, String> data = new HashMap<String, String>();

			// The device brand is checked before the channel, so on a matching-brand device the
			// channel is never consulted.
			if ("xiaomi".equalsIgnoreCase(android.os.Build.BRAND)
					&&  ThreadUtils.isPackageInstalled("com.xiaomi.market")) {
				data.put("market", "xiaomi");
				intent.setPackage("com.xiaomi.market");
				launched = true;
			} else if ("xiaomi".equalsIgnoreCase(android.os.Build.BRAND)
					&&  !ThreadUtils.isPackageInstalled("com.xiaomi.market")) {
				// The brand matches but its store is absent, so no channel branch runs and the
				// result is false even if the channel names another installed store.
				data.put("market", "xiaomi_failed");
			} else if (channel != null && channel.contains("oppo")
					&& ThreadUtils.isPackageInstalled("com.oppo.market")) {
				// Channel keys are matched as substrings in this order, and a key wins only if its
				// store is installed. A channel containing two keys takes the earlier one whose
				// store is present, and a null channel goes straight to the final else.
				data.put("market", "oppo");
				intent.setPackage("com.oppo.market");
				launched = true;
			} else if (channel != null && channel.contains("vivo")
					&& ThreadUtils.isPackageInstalled("com.bbk.appstore")) {
				data.put("market", "vivo");
				intent.setPackage("com.bbk.appstore");
				launched = true;
			} else if (channel != null && channel.contains("huawei")
					&& ThreadUtils.isPackageInstalled("com.huawei.appmarket")) {
				data.put("market", "huawei");
				intent.setPackage("com.huawei.appmarket");
				launched = true;
			} else if (channel != null && channel.contains("xiaomi")
					&& ThreadUtils.isPackageInstalled("com.xiaomi.market")) {
				data.put("market", "xiaomi");
				intent.setPackage("com.xiaomi.market");
				launched = true;
			} else if (channel != null && channel.contains("lenovo")
					&& ThreadUtils.isPackageInstalled("com.lenovo.leos.appstore")) {
				// 联想市场
				data.put("market", "lenovo");
				intent.setPackage("com.lenovo.leos.appstore");
				launched = true;
			} else if (channel != null && channel.contains("letv")
					&& ThreadUtils.isPackageInstalled("com.letv.app.appstore")) {
				data.put("market", "letv");
				intent.setPackage("com.letv.app.appstore");
				launched = true;
			} else if (channel != null && channel.contains("jinli")
					&& ThreadUtils.isPackageInstalled("com.gionee.aora.market")) {
				// 金立市场
				data.put("market", "jinli");
				intent.setPackage("com.gionee.aora.market");
				launched = true;
			} else if (channel != null && channel.contains("meizu")
					&& ThreadUtils.isPackageInstalled("com.meizu.mstore")) {
				data.put("market", "meizu");
				intent.setPackage("com.meizu.mstore");
				launched = true;
			} else if (channel != null && channel.contains("gdt")
					&& ThreadUtils.isPackageInstalled("com.tencent.android.qqdownloader")) {
				data.put("market", "gdt");
				intent.setPackage("com.tencent.android.qqdownloader");
				launched = true;
			} else {
				// Reached for a null or unmatched channel, or when the matched store is missing;
				// nothing here sets launched, so the method returns false.
				data.put("market", "others");

				new HashMap<String, String>().put("market",
						ThreadUtils.isPackageInstalled("com.baidu.appsearch") ? "baidu" :  // 百度市场
								(ThreadUtils.isPackageInstalled("com.qihoo.appstore") ? "qh360" :  // 360 市场
										(ThreadUtils.isPackageInstalled("com.wandoujia.phoenix2") ? "wdj" : // 豌豆荚
												(ThreadUtils.isPackageInstalled("com.pp.assistant") ? "pp" : // pp
														(ThreadUtils.isPackageInstalled("cn.goapk.market") ? "anzhi" : // 安智市场
																"other")))));  // other
			}

			if (launched) {
				// Starting an activity from the application context rather than an Activity
				// requires FLAG_ACTIVITY_NEW_TASK, otherwise startActivity throws.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				BaseApplicatoin.getContext().startActivity(intent);
				return true;
			} else {
				return false;
			}
		} catch (Exception ex) {
			// Catches failures such as no activity handling the intent; control then falls through
			// to return false.
			ex.printStackTrace();
		}

		return false;
	}

}

package com.soldaren.common.net;

import android.content.Intent;
import android.net.Uri;

import com.soldaren.common.BaseApplicatoin;

import java.util.HashMap;

public class MarketLauncher {

	/**
	 * 判断顺序：1, ROM     2, 品牌     3, 也可以考虑根据安装了应用商城来判断
	 */
	public static boolean openAppMarket(String pkgName, String brand) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("market://details?id=" + pkgName));
			HashMap<String, String> map = new HashMap<String, String>();
			boolean jump = true;
			// A device detected by RomUtil takes this branch whatever the brand says; if its store
			// package is missing, the method returns false without trying the brand branches.
			if(RomUtil.isXiaomiDevice()){
				boolean result = ThreadUtils.isPackageInstalled("com.xiaomi.market");
				if (!result) {
					map.put("market", "xiaomi_failed");
					jump = false;
				} else {
					map.put("market", "xiaomi");
					intent.setPackage("com.xiaomi.market");
				}
			} else if (brand != null && brand.contains("huawei") && ThreadUtils.isPackageInstalled("com.huawei.appmarket")) {
				map.put("market", "huawei");
				intent.setPackage("com.huawei.appmarket");
			} else if (brand != null && brand.contains("oppo") && ThreadUtils.isPackageInstalled("com.oppo.market")) {
				map.put("market", "oppo");
				intent.setPackage("com.oppo.market");
			} else if (brand != null && brand.contains("oppo") && ThreadUtils.isPackageInstalled("com.heytap.market")) {
				map.put("market", "oppo");
				intent.setPackage("com.heytap.market");
			} else if(brand != null && brand.contains("vivo") && ThreadUtils.isPackageInstalled("com.bbk.appstore")){
				map.put("market", "vivo");
				intent.setPackage("com.bbk.appstore");
			} else if (brand != null && brand.contains("xiaomi") && ThreadUtils.isPackageInstalled("com.xiaomi.market")) {
				map.put("market", "xiaomi");
				intent.setPackage("com.xiaomi.market");
			} else if (brand != null && brand.contains("lenovo") && ThreadUtils.isPackageInstalled("com.lenovo.leos.appstore")) {
				map.put("market", "lenovo");
				intent.setPackage("com.lenovo.leos.appstore");
			} else if (brand != null && brand.contains("letv") && ThreadUtils.isPackageInstalled("com.letv.app.appstore")) {
				map.put("market", "letv");
				intent.setPackage("com.letv.app.appstore");
			} else if (brand != null && brand.contains("jinli") && ThreadUtils.isPackageInstalled("com.gionee.aora.market")) {
				map.put("market", "jinli");
				intent.setPackage("com.gionee.aora.market");
			} else if (brand != null && brand.contains("meizu") && ThreadUtils.isPackageInstalled("com.meizu.mstore")) {
				map.put("market", "meizu");
				intent.setPackage("com.meizu.mstore");
			} else if (brand != null && brand.contains("gdt") && ThreadUtils.isPackageInstalled("com.tencent.android.qqdownloader")) {
				map.put("market", "gdt");
				intent.setPackage("com.tencent.android.qqdownloader");
			} else {
				jump = false;
				map.put("market", "others");
				HashMap<String, String> boolMap = new HashMap<String, String>();
				String mapMarket;
				if(ThreadUtils.isPackageInstalled("com.baidu.appsearch")) {
					mapMarket = "baidu";
				} else if(ThreadUtils.isPackageInstalled("com.qihoo.appstore")){
					mapMarket = "qh360";
				} else if(ThreadUtils.isPackageInstalled("com.wandoujia.phoenix2")){
					mapMarket = "wdj";
				} else if(ThreadUtils.isPackageInstalled("com.pp.assistant")) {
					mapMarket = "pp";
				} else if(ThreadUtils.isPackageInstalled("cn.goapk.market")) {
					mapMarket = "anzhi";
				} else {
					mapMarket = "other";
				}
				boolMap.put("market", mapMarket);
			}

			if(jump) {
				// FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
				// application context rather than from an activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				BaseApplicatoin.getContext().startActivity(intent);
				ToastUtil.showLong("即将跳转第三方应用市场");
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}

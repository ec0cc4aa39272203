/*
 * Application class that starts shared helpers, wakes the companion wallpaper app, installs a
 * crash handler, connects config fetching to the server API and listens for screen on/off
 * broadcasts. Analytics, push registration and CDN detection start only when the stored privacy
 * consent flag is set, and isEnabled reports that same flag.
 */
package com.soldaren.wpplugin;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.resources.media.helper.VideoHelper;

import com.soldaren.common.BaseApplicatoin;
import com.soldaren.common.engine.helper.UmengHelper;
import com.soldaren.wpplugin.bean.CurrentVideoBean;
import com.soldaren.wpplugin.engine.CdnDetector;
import com.soldaren.wpplugin.engine.PluginExceptionHandler;
import com.soldaren.wpplugin.engine.VideoLockScreenReceiver;
import com.soldaren.wpplugin.engine.config.ConfigFetcher;
import com.soldaren.wpplugin.engine.config.ConfigManager;
import com.soldaren.wpplugin.engine.f.PushNotifier;
import com.soldaren.wpplugin.remote.ServerApi;
import com.soldaren.wpplugin.remote.storage.PrefStore;

public class App extends BaseApplicatoin {

	@Override
	public boolean isEnabled() {
		// Reads the same consent flag that onCreate checks before starting analytics, push and CDN
		// detection.
		return PrefStore.getInstance().isPrivacyAgreed();
	}

	/**
	 * Sends an explicit broadcast to a named receiver in another package.
	 * FLAG_INCLUDE_STOPPED_PACKAGES lets it reach that package even when the package is in the
	 * stopped state. A null context is ignored, and send failures are printed, not thrown. Called
	 * here on startup and by the wallpaper engine on each visibility change.
	 */
	public static void sendWakeBroadcast(Context context) {
		if (context == null) {
			return;
		}

		try {
			Intent intent = new Intent();
			String action = "com.soldaren.wpplugin.action.wallpaper.service.visible";
			intent.setAction(action);
			ComponentName cn = new ComponentName("com.soldaren.wallpaper"
					, "com.soldaren.callshow.CallShowWakeReceiver");
			intent.setComponent(cn);
			intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
			context.sendBroadcast(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		init(this);

		// 唤醒一次主APP
		sendWakeBroadcast(this);

		VideoHelper.init(this);

		// Consent is read once, at process start, so consent given later does not start these
		// services until the next onCreate.
		if (PrefStore.getInstance().isPrivacyAgreed()) {
			UmengHelper.initUmeng(this);
			PushNotifier.getInstance().register();
			CdnDetector.getInstance().startDetection();
		}

		// 注册异常回调函数
		Thread.setDefaultUncaughtExceptionHandler(new PluginExceptionHandler());

		// 当前动态壁纸初始化
		CurrentVideoBean.getInstance();

		// 设置配置获取
		ConfigManager.getInstance().setFetcher(new ConfigFetcher() {
			@Override
			public String getDefaultServer() {
				return "config.host.example";
			}

			@Override
			public String fetchConfig(String serv) {
				return ServerApi.fetchConfig(serv);
			}
		});
		// The fetcher is installed just above, before this refresh is requested, so the refresh
		// has a server and a fetch method to use.
		ConfigManager.getInstance().refreshConfig();

		// 广播监听(屏幕开关事件)
		registerScreenReceiver();
	}

	private void registerScreenReceiver() {
		IntentFilter filter = new IntentFilter();
		//注册屏幕广播的逻辑
		filter.addAction(Intent.ACTION_SCREEN_OFF);//表示屏幕已经关闭
		filter.addAction(Intent.ACTION_SCREEN_ON);//表示屏幕已经打开

		Context ctx = BaseApplicatoin.getContext();
		// Registered once per process start through the application context. This class never
		// unregisters it, so it stays active for the life of the process.
		ctx.registerReceiver(new VideoLockScreenReceiver(), filter);
	}
}

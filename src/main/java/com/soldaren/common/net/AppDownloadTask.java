/*
 * Downloads an APK into a cache folder on the shared background pool. Back on the main thread, it
 * hands the file to AndPermission's install request, but only if the download reported success and
 * the activity is not finishing.
 */
package com.soldaren.common.net;

import android.app.Activity;

import com.soldaren.common.AppExecutors;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;

/**
 * Downloads an app's APK into the external cache and then offers it to the system installer.
 */
public class AppDownloadTask {

	private final Activity activity;
	private final String packageName;
	private final String url;

	public AppDownloadTask(Activity activity, String appName, String packageName, String url) {
		this.activity = activity;
		this.packageName = packageName;
		this.url = url;
	}

	public void execute() {
		// Falls back to the internal cache folder when external storage provides no cache dir.
		File dir = activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir();
		final File apk = new File(dir, packageName + ".apk");
		AppExecutors.getInstance().getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				// Runs synchronously on the pool thread, and its boolean decides whether the
				// installer is offered at all.
				final boolean ok = HttpUtil.downloadSoft(url, apk.getPath(), 0, null);
				ThreadUtils.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						// The isFinishing check keeps the install request from starting on an
						// activity that is closing while the download ran.
						if (ok && !activity.isFinishing()) {
							AndPermission.with(activity).install().file(apk).start();
						}
					}
				});
			}
		});
	}
}

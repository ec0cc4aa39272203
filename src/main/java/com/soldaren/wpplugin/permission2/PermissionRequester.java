/*
 * Asks for storage read and write permissions on behalf of an activity that is held weakly, and
 * reports completion through a single Callback. startRequest chooses a flow from mode. Each flow
 * first checks for a mounted SD card and calls back at once if the permissions are already
 * granted. When the settings screen returns, onActivityResult starts the matching flow again.
 * onFinished drops the dialog, activity and callback, after which every flow does nothing.
 */
package com.soldaren.wpplugin.permission2;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.soldaren.common.BaseApplicatoin;
import com.soldaren.common.dialog.PermissionDialog;
import com.soldaren.common.engine.DirManager;
import com.umeng.umzid.R;
import com.yanzhenjie.permission.AndPermission;

import java.lang.ref.WeakReference;

/**
 * Permission Requester
 * 手机动态权限请求
 */
public class PermissionRequester{
	public interface Callback {
		void onFinished();
	}

	private final static String[] STORAGE_PERMISSIONS = new String[]{
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE
	};

	/**
	 * The default value, 5, matches no case label in startRequest and is handled there by its
	 * default branch.
	 */
	private int mode = MODE_REQUEST_FOR_SD_DIRECTLY;
	private static final int MODE_REQUEST_FOR_FLOAT = 1;
	private static final int MODE_REQUEST_FOR_SCREEN_CAPTURE = 2;
	private static final int MODE_REQUEST_FOR_UPDATE = 3;
	private static final int MODE_REQUEST_FOR_SD = 4;
	private static final int MODE_REQUEST_FOR_SD_DIRECTLY = 5;
	private boolean cancelled = false;

	private WeakReference<Activity> activityRef = null;

	private Callback callback = null;

	private PermissionDialog dialog;

	public PermissionRequester(Activity activity) {
		this.activityRef = new WeakReference<>(activity);
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	public void startRequest() {
		// For mode 5 the default branch sets cancelled and falls into the SD case, so a denial
		// calls back instead of retrying. Mode 4 shows the same dialog with cancelled left false,
		// so a denial shows the dialog again. Mode 2 never shows a dialog.
		switch (mode) {
			case MODE_REQUEST_FOR_FLOAT:
				requestPermission(true);
				break;
			case MODE_REQUEST_FOR_SCREEN_CAPTURE:
				requestStoragePermissionQuietly();
				break;
			case MODE_REQUEST_FOR_UPDATE:
				requestPermissionKeepActivity(true);
				break;
			default:
				cancelled = true;
				// fall through
			case MODE_REQUEST_FOR_SD:
				showAndRequest(true, true, false);
				break;
		}
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	/**
	 * When quiet is true, no dialog is shown and the system request starts at once.
	 * finishWhenCancel is always true here, so cancelling the dialog finishes the activity.
	 */
	private void requestPermission(final boolean quiet) {
		showAndRequest(quiet, !quiet, true);
	}


	private void showAndRequest(final boolean quiet, final boolean showDialog, final boolean finishWhenCancel) {
		// When the activity is gone or finishing, nothing happens and the callback is never
		// invoked.
		final Activity activity = getActivity();
		if(activity == null) {
			return;
		}

		if(checkSdCardMissing(activity)) { // 检测是否有SD卡
			return;
		}

		// 关闭已经显示的对话框
		if(dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}

		// 判断存储权限
		if(AndPermission.hasPermissions(activity, STORAGE_PERMISSIONS)) {
			// 存储权限够了，直接回调
			notifyCallback();
			return;
		}

		// A one-element array lets the lambdas reset the start time each time confirm is pressed.
		final long[] started = new long[]{System.currentTimeMillis()};

		PermissionDialog.ConfirmListener confirmListener = dialog -> {
			if (!activity.isFinishing()) {
				started[0] = System.currentTimeMillis();
				AndPermission.with(activity).runtime()
						.permission(STORAGE_PERMISSIONS)
						.onGranted(data -> {
							// 申请成功，回调
							notifyCallback();
						}).onDenied(data -> {
							// 申请失败，如果已设置cancelled，直接回调
							if (cancelled) {
								notifyCallback();
								return;
							}

							if (!activity.isFinishing()) {
								// Example: a denial that arrives 200 ms after the request, for a
								// permission marked always-denied, with quiet false, opens the app
								// settings screen with request code 1001. A slower denial, or any
								// denial while quiet, shows the dialog again.
								if (System.currentTimeMillis() - started[0] < 500L && AndPermission.hasAlwaysDeniedPermission(activity, data) && !quiet) {
									AndPermission.with(activity)
											.runtime()
											.setting()
											.start(1001);
								} else {
									// The retry always passes quiet false, so the next fast,
									// always-denied result can lead to the settings screen.
									showAndRequest(false, true, finishWhenCancel);
								}
							}
						}).start();
			}
			return false;
		};

		if (showDialog) {
			PermissionDialog.Builder builder = new PermissionDialog.Builder(activity);

			builder.setConfirmListener(confirmListener);
			// When finishWhenCancel is set, cancelling finishes the activity and the callback is
			// not invoked. Otherwise cancelling still reports completion.
			builder.setCancelListener(dialog -> {
				if(finishWhenCancel) {
					if(!activity.isFinishing()) {
						activity.finish();
					}
				}
				else {
					notifyCallback();
				}
				return false;
			});
			dialog = builder.show();
		}
		else {
			// With no dialog, confirm runs directly. The null argument is never read by the
			// listener.
			confirmListener.handle(null);
		}
	}

	/**
	 * Returns true and shows an alert when no SD card is mounted. Callers then stop, pressing the
	 * button finishes the activity, and the callback is never invoked.
	 */
	private boolean checkSdCardMissing(Activity activity) {
		if(!DirManager.isSdCardMounted()) {
			new AlertDialog.Builder(activity)
					.setTitle("")
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setMessage("未找到有效的SD卡，" + BaseApplicatoin.getContext().getResources().getString(R.string.app_name) + "无法运行，点击确定退出。")
					.setPositiveButton("确定", (dialog, which) -> {
						if(!activity.isFinishing()) {
							activity.finish();
						}
					}).show();
			return true;
		}

		return false;
	}

	private void requestPermissionKeepActivity(final boolean quiet) {
		showAndRequest(quiet, !quiet, false);
	}

	private void notifyCallback() {
		if(callback != null) {
			callback.onFinished();
		}
	}

	/**
	 * Quiet flow: no dialog and no settings screen. Grant and denial both end in the callback.
	 */
	private void requestStoragePermissionQuietly() {
		final Activity activity = getActivity();
		if(activity == null) {
			return;
		}

		if(checkSdCardMissing(activity)) { // 检测是否有SD卡
			return;
		}

		AndPermission.with(activity).runtime()
				.permission(STORAGE_PERMISSIONS)
				.onGranted(data -> {
					// 申请成功，回调
					notifyCallback();
				}).onDenied(data -> {
					// 申请失败，直接回调
					notifyCallback();
				}).start();
	}

	private Activity getActivity() {
		if(activityRef == null) {
			return null;
		}

		Activity activity = activityRef.get();
		if(activity != null && !activity.isFinishing()) {
			return activity;
		}

		return null;
	}

	/**
	 * After this call getActivity returns null, so any later flow or settings return does nothing.
	 */
	public void onFinished() {
		if(dialog != null) {
			if(dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = null;
		}

		if(activityRef != null) {
			activityRef.clear();
			activityRef = null;
		}

		callback = null;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 1001 is the request code used when the settings screen is opened. Each retry runs with
		// quiet false, and the screen-capture mode is not retried.
		if(requestCode == 1001) {
			// 申请权限时，在设置界面修改权限后返回
			switch (mode) {
				case MODE_REQUEST_FOR_SD_DIRECTLY:
				case MODE_REQUEST_FOR_SD:
					showAndRequest(false, true, false);
					break;
				case MODE_REQUEST_FOR_FLOAT:
					requestPermission(false);
					break;
				case MODE_REQUEST_FOR_UPDATE:
					requestPermissionKeepActivity(false);
					break;
				default:
					break;
			}
		}
	}
}

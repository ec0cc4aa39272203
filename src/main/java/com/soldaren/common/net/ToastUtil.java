/*
 * Shows toasts with a custom inflated layout from any thread. init must be called first, or
 * showToast throws IllegalStateException. Calls made off the main thread are re-posted through
 * ThreadUtils.runOnMainThread and re-enter showToast there. Only one toast is kept in the static
 * field, so each call cancels the previous toast and builds a fresh one: rapid calls replace each
 * other instead of queueing.
 */
package com.soldaren.common.net;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.soldaren.common.IdRes;
import com.soldaren.common.LayoutIds;

public class ToastUtil {
	private static Toast toast = null;
	private static Context appContext;

	private static Toast createToast(Context context, int duration) {
		toast = new Toast(context);
		toast.setDuration(duration);
		View view = inflateToastView(context);
		if (view != null) {
			toast.setView(view);
		}
		return toast;
	}

	private static Toast setToastText(Toast toast, CharSequence text) {
		final View v = toast.getView();
		// The inflated layout is recognized by its root id, and its text goes into the text_tv
		// child; any other view falls back to Toast.setText.
		if (v.getId() == IdRes.toast_normal_root_view) {
			TextView tv = v.findViewById(IdRes.text_tv);
			tv.setText(text);
		} else {
			toast.setText(text);
		}
		return toast;
	}

	public static void init(Context context)
	{
		appContext = context.getApplicationContext();
	}

	private static boolean enabled = true;

	public static void showLong(final CharSequence text) {
		if (enabled) {
			showToast(text, Toast.LENGTH_LONG);
		}
	}

	private static View inflateToastView(Context context) {
		return View.inflate(context, LayoutIds.common_toast_normal, null);
	}

	public static void showShort(CharSequence text) {
		if (enabled) {
			showToast(text, Toast.LENGTH_SHORT);
		}
	}

	private static void showToast(final CharSequence text, final int duration) {
		if (enabled){
			if (null == appContext){
				throw new IllegalStateException("It hasn't been initialized yet");
			}

			// 非主线程时转到主线程再显示
			if (!ThreadUtils.isMainThread()) {
				ThreadUtils.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						// The re-entry runs all the checks again, this time on the main thread, so
						// it reaches the display code below.
						showToast(text, duration);
					}
				});
				return;
			}

			if (toast != null) {
				// Cancelling first makes a new message hide the old one immediately instead of
				// waiting for its duration to run out.
				toast.cancel();
			}
			toast = createToast(appContext, duration);
			toast = setToastText(toast, text);
			toast.show();
		}
	}

}

/*
 * Shows short toasts with a custom layout from any thread, once init has stored the application
 * context. show calls showToast, which reposts itself to the main thread when needed. It then
 * cancels the previously shown toast held in the static field, builds a fresh one and fills in the
 * text. Either the layout's text view or Toast.setText receives it, depending on the root view's
 * id.
 */
package com.soldaren.common.util;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.soldaren.common.IdRes;
import com.soldaren.common.LayoutIds;
import com.soldaren.common.net.ThreadUtils;

public class ToastUtils {
    private static Toast toast;
    private static Context appContext;
    private static boolean enabled = true;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    private static Toast createToast(Context context, int duration) {
        // Stores the new toast in the static field so the next showToast can cancel it.
        toast = new Toast(context);
        toast.setDuration(duration);
        View view = inflateView(context);
        if (view == null) {
            /* do nothing */
        } else {
            toast.setView(view);
        }

        return toast;
    }

    private static Toast setToastText(Toast toast, CharSequence message) {
        View view = toast.getView();
        // A root with a different id is handed to Toast.setText, which looks for the platform's
        // own message view.
        if (view.getId() != IdRes.toast_normal_root_view) {
            toast.setText(message);
        } else {
            TextView tv = view.findViewById(IdRes.text_tv);
            tv.setText(message);
        }

        return toast;
    }

    private static View inflateView(Context context) {
        return View.inflate(context, LayoutIds.common_toast_normal, null);
    }

    private static void showToast(final CharSequence message, final int duration) {
        if (!enabled) {
            return;
        }

        if (appContext == null) {
            throw new IllegalStateException("It hasn't been initialized yet");
        }

        // Toasts must be created on the main thread, so the same call is reposted there and this
        // invocation ends.
        if (!ThreadUtils.isMainThread()) {
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    showToast(message, duration);
                }
            });
            return;
        }

        // Cancelling first replaces the visible toast instead of queueing a new one behind it.
        if (toast != null) toast.cancel();
        toast = createToast(appContext, duration);

        // This local refers to the same object that was just stored in the static field.
        Toast toast = setToastText(ToastUtils.toast, message);
        toast.show();
    }

    public static void show(CharSequence message) {
        if (enabled) {
            showToast(message, Toast.LENGTH_SHORT);
        }
    }
}

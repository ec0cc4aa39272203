/*
 * Base callback that reports either a failure (code and message) or a typed result. Subclasses
 * implement onFailure and onSuccess, and producers call the post methods instead. When asked, the
 * post methods move the call onto the main thread through ThreadUtils.runOnMainThread. When the
 * caller is already on the main looper, or main-thread delivery is not requested, the handler runs
 * at once on the calling thread.
 */
package com.soldaren.wpplugin.control;

import android.os.Looper;

import com.soldaren.common.net.ThreadUtils;

public abstract class ThreadedCallback<T> {
    public abstract void onFailure(int code, String message);

    public abstract void onSuccess(T result);

    public void postFailure(final int code, final String message, boolean runOnMainThread) {
        // Posting only happens when the current looper differs from the main one, so a call
        // already on the main thread is not deferred. A thread without a looper has a null
        // myLooper, which also differs from the main one, so it posts.
        if (runOnMainThread && Looper.getMainLooper() != Looper.myLooper()) {
            ThreadUtils.runOnMainThread(new Runnable() {
                public void run() {
                    onFailure(code, message);
                }
            });
        } else {
            onFailure(code, message);
        }
    }

    public void postSuccess(final T result, boolean runOnMainThread) {
        if (runOnMainThread && Looper.getMainLooper() != Looper.myLooper()) {
            ThreadUtils.runOnMainThread(new Runnable() {
                public void run() {
                    onSuccess(result);
                }
            });
            // Without this return, onSuccess would run twice: once now on the calling thread and
            // once later on the main thread.
            return;
        }
        onSuccess(result);
    }
}

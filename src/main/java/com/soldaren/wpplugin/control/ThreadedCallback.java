package com.soldaren.wpplugin.control;

import android.os.Looper;

import com.soldaren.common.AppExecutors;

public abstract class ThreadedCallback<T> {
    public abstract void onFailure(int code, String message);

    public abstract void onSuccess(T result);

    void postFailure(final int code, final String message, boolean runOnMainThread) {
        if (runOnMainThread && Looper.getMainLooper() != Looper.myLooper()) {
            AppExecutors.getInstance().background().execute(new Runnable() {
                public void run() {
                    onFailure(code, message);
                }
            });
        } else {
            onFailure(code, message);
        }
    }

    void postSuccess(final T result, boolean runOnMainThread) {
        if (runOnMainThread && Looper.getMainLooper() != Looper.myLooper()) {
            AppExecutors.getInstance().background().execute(new Runnable() {
                public void run() {
                    onSuccess(result);
                }
            });
            return;
        }
        onSuccess(result);
    }
}

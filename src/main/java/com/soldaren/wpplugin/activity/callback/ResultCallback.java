/*
 * Callback that delivers a typed result together with an integer error code.
 */
package com.soldaren.wpplugin.activity.callback;

public interface ResultCallback<T> {
    void onResult(T result, int errorCode);
}

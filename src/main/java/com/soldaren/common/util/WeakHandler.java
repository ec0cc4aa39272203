package com.soldaren.common.util;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * The listener is held weakly so queued messages do not keep it alive; messages that arrive after
 * it is collected are dropped.
 */
public class WeakHandler extends Handler {
    private WeakReference<MessageListener> listener;

    public interface MessageListener {
        void onMessage(Message msg);
    }

    public WeakHandler(MessageListener listener) {
        this.listener = new WeakReference<MessageListener>(listener);
    }

    /**
     * After release no listener is called again and the handler cannot be given a new one.
     */
    public void release() {
        if (listener != null) {
            listener.clear();
            listener = null;
        }

        // A null token removes every pending message and callback on this handler.
        removeCallbacksAndMessages(null);
    }

    @Override
    public void handleMessage(Message msg) {
        if (listener == null) {
            return;
        }

        MessageListener l = listener.get();
        if (l == null || msg == null) {
            return;
        }

        l.onMessage(msg);
    }
}

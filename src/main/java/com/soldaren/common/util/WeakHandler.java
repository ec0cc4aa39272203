/*
 * A Handler that forwards each message to a listener it holds only weakly, so pending messages do
 * not keep the listener alive. It uses the no-argument Handler constructor and so binds to the
 * creating thread's Looper. After release, or once the listener has been collected, incoming
 * messages are dropped.
 */
package com.soldaren.common.util;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakHandler extends Handler {
    private WeakReference<MessageListener> listenerRef;

    public interface MessageListener {
        void onMessage(Message msg);
    }

    public WeakHandler(MessageListener listener) {
        this.listenerRef = new WeakReference<MessageListener>(listener);
    }

    public void release() {
        if (listenerRef != null) {
            listenerRef.clear();
            listenerRef = null;
        }

        // A null token removes every pending callback and message for this handler.
        removeCallbacksAndMessages(null);
    }

    @Override
    public void handleMessage(Message msg) {
        if (listenerRef == null) {
            return;
        }

        MessageListener listener = listenerRef.get();
        // Also covers a listener already collected, in which case the message is silently
        // discarded.
        if (listener == null || msg == null) {
            return;
        }

        listener.onMessage(msg);
    }
}

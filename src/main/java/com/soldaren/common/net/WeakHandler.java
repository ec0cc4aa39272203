/*
 * A Handler that passes each message to a listener held only weakly, so a listener with no other
 * strong reference can be collected, after which its messages are dropped. release clears the
 * reference and every pending message and callback.
 */
package com.soldaren.common.net;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakHandler extends Handler {

	public interface  MessageListener {
		public void onMessage(Message message);
	}
	
	private WeakReference<MessageListener> listenerRef;
	
	public WeakHandler(MessageListener listener) {
		listenerRef = new WeakReference<MessageListener>(listener);
	}
	
	public void release() {
		if (listenerRef != null) {
			listenerRef.clear();
			listenerRef = null;
		}
		removeCallbacksAndMessages(null);
	}
	
	@Override
	public void handleMessage(Message msg) {
		// After release every later message is ignored.
		if (listenerRef == null) {
			return;
		}
		MessageListener listener = listenerRef.get();
		if (listener != null && msg != null) {
			listener.onMessage(msg);
		}
	}
}

package com.soldaren.wpplugin.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class PhoneStateReceiver extends BroadcastReceiver {
	private VideoWallpaperEngine engine;
	private PhoneStateListener listener;

	public PhoneStateReceiver(VideoWallpaperEngine engine) {
		this.engine = engine;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action == null) {
			return;
		}
		// Outgoing-call broadcasts do nothing. Every other action registers the receiver's one
		// call-state listener, made on the first such broadcast.
		if (action.equalsIgnoreCase("android.intent.action.NEW_OUTGOING_CALL")) {
		} else {
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (telephonyManager == null) {
				return;
			}
			if (listener == null) {
				listener = new PhoneStateListener() {
					@Override
					public void onCallStateChanged(int state, String incomingNumber) {
						super.onCallStateChanged(state, incomingNumber);
						switch (state) {
						// Idle unmutes, while ringing or off-hook mutes. Both branches then apply the
						// engine's voice state.
						case TelephonyManager.CALL_STATE_IDLE:
							engine.setMuted(false);
							engine.changeVoiceState();
							break;
						case TelephonyManager.CALL_STATE_OFFHOOK:
						case TelephonyManager.CALL_STATE_RINGING:
							engine.setMuted(true);
							engine.changeVoiceState();
							break;
						}
					}
				};
			}
			telephonyManager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
		}
	}
}

/*
 * Mutes and unmutes a VideoWallpaperEngine around phone calls. Each broadcast except an
 * outgoing-call one registers a lazily created PhoneStateListener with TelephonyManager. That
 * listener maps idle to unmuted and ringing or off-hook to muted, each time calling setMuted
 * before changeVoiceState.
 */
package com.soldaren.wpplugin.engine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.soldaren.wpplugin.service.VideoWallpaperEngine;

/**
 * 处理电话状态变化
 */
public class PhoneStateReceiver extends BroadcastReceiver {
    /**
     * Used without a null check inside the listener, so it must be non-null by the time a call
     * state is delivered.
     */
    private VideoWallpaperEngine callback;
    private PhoneStateListener listener;

    public PhoneStateReceiver(VideoWallpaperEngine callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with no action are ignored, which also keeps the equalsIgnoreCase call below
        // from running on null.
        if (intent.getAction() == null) {
            return;
        }
        // Outgoing-call broadcasts return before any listener is registered, so the call state is
        // picked up only from other broadcasts.
        if (intent.getAction().equalsIgnoreCase("android.intent.action.NEW_OUTGOING_CALL")) {

            return;
        }

        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            return;
        }

        // Registering for LISTEN_CALL_STATE delivers the current call state right away, then later
        // changes. The one listener is made on the first broadcast; listening again only renews it.
        if (listener == null) {
            listener = new PhoneStateListener() {
                @Override
                public void onCallStateChanged(int state, String incomingNumber) {
                    super.onCallStateChanged(state, incomingNumber);
                    switch (state) {
                        case TelephonyManager.CALL_STATE_IDLE:          //挂断
                            // When the call is over, the engine is unmuted first and then
                            // reapplies its voice state.
                            PhoneStateReceiver.this.callback.setMuted(false);
                            PhoneStateReceiver.this.callback.changeVoiceState();
                            break;
                        case TelephonyManager.CALL_STATE_RINGING:       //响铃
                        case TelephonyManager.CALL_STATE_OFFHOOK:       //接听
                            // Ringing and an answered call share this branch, so sound is cut as
                            // soon as the phone rings.
                            PhoneStateReceiver.this.callback.setMuted(true);
                            PhoneStateReceiver.this.callback.changeVoiceState();
                            break;
                    }
                }
            };
        }
        telephonyManager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
    }
}

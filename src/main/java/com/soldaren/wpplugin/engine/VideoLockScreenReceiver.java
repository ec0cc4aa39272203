/*
 * Opens the video lock-screen activity whenever the screen turns on or off, with the application
 * context. This happens only while ThreadUtils.isForeground() is false, the lock screen is enabled
 * in CurrentVideoBean, and the call state is idle.
 */
package com.soldaren.wpplugin.engine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.soldaren.common.BaseApplicatoin;
import com.soldaren.common.net.ThreadUtils;
import com.soldaren.wpplugin.activity.lockscreen.VideoLockScreenActivity;
import com.soldaren.wpplugin.bean.CurrentVideoBean;

public class VideoLockScreenReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ThreadUtils.isForeground() || !CurrentVideoBean.getInstance().isLockScreenEnable() || intent == null) {
            return;
        }
        String action = intent.getAction();

        if (Intent.ACTION_SCREEN_ON.equals(action) || Intent.ACTION_SCREEN_OFF.equals(action)) {

            // A null TelephonyManager skips the launch rather than assuming the phone is idle.
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (manager == null) {
                return;
            }
            // 未在通话中
            if (manager.getCallState() == TelephonyManager.CALL_STATE_IDLE) {
                // 启动锁屏页
                VideoLockScreenActivity.start(BaseApplicatoin.getContext());
            }
        }
    }
}

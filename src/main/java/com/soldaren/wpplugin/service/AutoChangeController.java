/*
 * Runs a timer that advances image wallpapers. A Handler message fires after the configured play
 * time and calls playNextSilently. It then sends the enable broadcast, which comes back through
 * AutoChangeMessageReceiver to scheduleNextChange to arm the next message. Every scheduling path
 * clears the handler first, so at most one change message is pending. Each schedule records its
 * start in CurrentVideoBean, so onLockScreenOn can wait only for the remaining time.
 */
package com.soldaren.wpplugin.service;

import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;

import com.soldaren.common.BaseApplicatoin;
import com.soldaren.common.net.log.Logger;
import com.soldaren.wpplugin.bean.CurrentVideoBean;
import com.soldaren.wpplugin.remote.LiveWallpaperModule;

public class AutoChangeController {
    private static final String TAG = "AutoChangeController";

    private static final int MESSAGE_CHANGE_IMAGE = 1;

    /**
     * Set to null by release(); each method checks it, so calls after release do nothing.
     */
    private Handler handler = new ChangeHandler();
    /**
     * Holds a reference back to this controller until release() detaches it.
     */
    private AutoChangeMessageReceiver receiver = new AutoChangeMessageReceiver(this);

    public AutoChangeController() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(AutoChangeBroadcasts.ACTION_AUTO_CHANGE_SERVICE_MESSAGE);
        try {
            // A registration failure is only printed, and the first change is still scheduled
            // below.
            BaseApplicatoin.getContext().registerReceiver(receiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        scheduleNextChange();
    }

    public void stopHandler() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void onLockScreenOn() {
        Logger.debug(TAG, "lockScreenOn");
        if (!AutoChangeBroadcasts.isImageAutoChangeEnabled()) {
            return;
        }
        // The play mode counts minutes, so 2 gives 120000 ms. A value of 0 or below gives no
        // interval, and the method stops.
        long autoChangeTime = (long) (CurrentVideoBean.getInstance().getImagePlayMode() * 60 * 1000);
        if (autoChangeTime <= 0) {
            return;
        }
        if (handler == null) {
            return;
        }
        long previousChangeTime = CurrentVideoBean.getInstance().getChangeMessageTime();
        long intervalTime = System.currentTimeMillis() - previousChangeTime;
        long delayTime = 0;
        // The delay is what remains of the interval since the last schedule. For example, with
        // 120000 ms and 50000 ms elapsed, the message fires in 70000 ms; once the interval has
        // passed, the delay stays 0 and it fires at once.
        if (intervalTime < autoChangeTime) {
            delayTime = autoChangeTime - intervalTime;
        }
        Logger.debug(TAG, "autoChangeTime == " + autoChangeTime
                + " intervalTime == " + intervalTime + " delayTime == " + delayTime);
        // Clears any pending change so the new one is the only one. The change-message time is not
        // updated here, so repeated lock-screen events keep measuring from the same start.
        handler.removeCallbacksAndMessages(null);
        Message message = new Message();
        message.what = MESSAGE_CHANGE_IMAGE;
        handler.sendMessageDelayed(message, delayTime);
    }

    public void release() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (receiver != null) {
            try {
                BaseApplicatoin.getContext().unregisterReceiver(receiver);
                // detach() runs only if unregistering succeeds. On an exception the receiver keeps
                // its controller reference, though this field is still cleared.
                receiver.detach();
            } catch (Exception e) {
                e.printStackTrace();
            }
            receiver = null;
        }
    }

    public void scheduleNextChange() {
        if (!AutoChangeBroadcasts.isImageAutoChangeEnabled()) {
            return;
        }
        if (handler == null) {
            return;
        }
        handler.removeCallbacksAndMessages(null);
        Message message = new Message();
        message.what = MESSAGE_CHANGE_IMAGE;
        // 图片轮播时长
        long changeImageTime = (long) (CurrentVideoBean.getInstance().getImagePlayMode() * 60 * 1000);
        // For example, a play mode of 0 gives 0 ms, which is raised to 30000, so the message never
        // fires immediately.
        if (changeImageTime < 30000){
            // 极端情况
            changeImageTime = 30000;
        }
        handler.sendMessageDelayed(message, changeImageTime);
        // Stamped after sending, so onLockScreenOn measures elapsed time from this schedule.
        CurrentVideoBean.getInstance().setChangeMessageTime(System.currentTimeMillis());
    }

    private static class ChangeHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MESSAGE_CHANGE_IMAGE:
                    // Rechecked when the message fires, since the mode may have changed while it
                    // was pending. The enable broadcast then leads to the next scheduleNextChange.
                    if (AutoChangeBroadcasts.isImageAutoChangeEnabled()) {
                        LiveWallpaperModule.playNextSilently();
                        AutoChangeBroadcasts.sendEnableAutoChange();
                    }
                    break;
                default:
                    break;
            }
        }
    }

}

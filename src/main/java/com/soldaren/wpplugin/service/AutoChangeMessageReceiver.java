/*
 * Routes auto-change broadcasts to its controller. An ENABLE extra schedules or cancels the change
 * timer; otherwise a LOCK_SCREEN_ON extra resumes it with the remaining time. After detach() every
 * broadcast is ignored.
 */
package com.soldaren.wpplugin.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 接收自动切换的开关与锁屏广播
 *
 */

public class AutoChangeMessageReceiver extends BroadcastReceiver {
    private AutoChangeController controller;

    public AutoChangeMessageReceiver(AutoChangeController controller) {
        this.controller = controller;
    }

    public void detach() {
        controller = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (controller == null) {
            return;
        }
        // ENABLE is checked first, so an intent carrying both keys is handled only as
        // enable/disable.
        if (intent.hasExtra(AutoChangeBroadcasts.ACTION_AUTO_CHANGE_ENABLE)) {
            boolean autoChangeEnable = intent.getBooleanExtra(AutoChangeBroadcasts.ACTION_AUTO_CHANGE_ENABLE, true);
            if (autoChangeEnable) {
                controller.scheduleNextChange();
            } else {
                controller.stopHandler();
            }
        } else if (intent.hasExtra(AutoChangeBroadcasts.ACTION_AUTO_CHANGE_LOCK_SCREEN_ON)) {
            // A false lock-screen value falls through and does nothing.
            boolean lockScreenOn = intent.getBooleanExtra(AutoChangeBroadcasts.ACTION_AUTO_CHANGE_LOCK_SCREEN_ON, false);
            if (lockScreenOn) {
                controller.onLockScreenOn();
            }
        }
    }
}

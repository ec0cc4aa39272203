/*
 * Reads the current auto-change state from CurrentVideoBean and sends enable, disable and
 * lock-screen messages. All three messages use one action string, and AutoChangeMessageReceiver
 * tells them apart by which extra key is present. Each send catches and prints any exception, so
 * callers never see a failure.
 */
package com.soldaren.wpplugin.service;

import android.content.Intent;

import com.soldaren.common.BaseApplicatoin;
import com.soldaren.wpplugin.bean.CurrentVideoBean;

/**
 * 定义一系列action
 *
 */

public class AutoChangeBroadcasts {

    /**
     * Carries ENABLE=false. The receiver treats the presence of that key as an enable/disable
     * message, and false cancels the pending change.
     */
    public static void sendDisableAutoChange() {
        try {
            Intent intent = new Intent(ACTION_AUTO_CHANGE_SERVICE_MESSAGE);
            intent.putExtra(ACTION_AUTO_CHANGE_ENABLE, false);
            BaseApplicatoin.getContext().sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mode 202 turns off both kinds of auto change. Otherwise the image play mode decides: -1
     * allows video auto change, and any other value allows image auto change. The two checks are
     * therefore never true together.
     */
    public static boolean isVideoAutoChangeEnabled() {
        return CurrentVideoBean.getInstance().getMode() != 202
                && !isImageMode();
    }

    public static boolean isImageAutoChangeEnabled() {
        return CurrentVideoBean.getInstance().getMode() != 202
                && isImageMode();
    }

    public static boolean isImageMode() {
        return CurrentVideoBean.getInstance().getImagePlayMode() != -1;
    }

    /**
     * Uses its own extra key, which the receiver looks at only when the ENABLE key is absent.
     */
    public static void sendLockScreenOn() {
        try {
            Intent intent = new Intent(ACTION_AUTO_CHANGE_SERVICE_MESSAGE);
            intent.putExtra(ACTION_AUTO_CHANGE_LOCK_SCREEN_ON, true);
            BaseApplicatoin.getContext().sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void sendEnableAutoChange() {
        try {
            Intent intent = new Intent(ACTION_AUTO_CHANGE_SERVICE_MESSAGE);
            intent.putExtra(AutoChangeBroadcasts.ACTION_AUTO_CHANGE_ENABLE, true);
            BaseApplicatoin.getContext().sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static final String ACTION_AUTO_CHANGE_SERVICE_MESSAGE = "auto_change_service_message_handing_action";
    public static final String ACTION_AUTO_CHANGE_ENABLE = "auto_change_enable_action";
    public static final String ACTION_AUTO_CHANGE_LOCK_SCREEN_ON = "auto_change_lock_screen_On_action";

}

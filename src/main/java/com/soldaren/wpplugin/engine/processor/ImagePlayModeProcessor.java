/*
 * Applies an incoming image play mode only when it differs from the one CurrentVideoBean holds,
 * then turns auto-change on or off through AutoChangeBroadcasts. An equal mode causes no call at
 * all.
 */
package com.soldaren.wpplugin.engine.processor;

import android.os.Bundle;

import com.soldaren.common.net.log.Logger;
import com.soldaren.wpplugin.bean.CurrentVideoBean;
import com.soldaren.wpplugin.engine.action.ActionHandler;
import com.soldaren.wpplugin.remote.LiveWallpaperModule;
import com.soldaren.wpplugin.service.AutoChangeBroadcasts;

public class ImagePlayModeProcessor implements ActionHandler {

    private static final String TAG = "ImagePlayModeProcessor";

    @Override
    public void handle(Bundle data) {
        // A missing key reads as -1, so it is handled exactly like an explicit -1. The !=
        // comparison on floats is exact, so 1.0 and 1.0000001 count as different modes.
        float mode = data.getFloat("key_params_image_play_mode", -1.0f);
        float lastMode = CurrentVideoBean.getInstance().getImagePlayMode();
        Logger.log(TAG, "ChangeModeProcessor process() lastMode == " + lastMode + " mode == " + mode);
        if (lastMode != mode) {
            LiveWallpaperModule.changeImagePlayMode(mode);
            // As the play-mode dialog does: -1 switches on the desktop only, any other mode runs
            // the image timer.
            if (mode == -1) {
                AutoChangeBroadcasts.sendDisableAutoChange();
            } else {
                AutoChangeBroadcasts.sendEnableAutoChange();
            }
        }
    }
}

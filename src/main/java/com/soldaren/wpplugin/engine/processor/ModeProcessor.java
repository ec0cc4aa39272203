/*
 * Switches the wallpaper mode when the incoming value differs from CurrentVideoBean's. Only when
 * the current media type is 1 does it also toggle auto-change: mode 202 disables it and any other
 * mode enables it.
 */
package com.soldaren.wpplugin.engine.processor;

import android.os.Bundle;

import com.soldaren.common.net.log.Logger;
import com.soldaren.wpplugin.bean.CurrentVideoBean;
import com.soldaren.wpplugin.engine.action.ActionHandler;
import com.soldaren.wpplugin.remote.LiveWallpaperModule;
import com.soldaren.wpplugin.service.AutoChangeBroadcasts;

public class ModeProcessor implements ActionHandler {

    private static final String TAG = "ModeProcessor";

    @Override
    public void handle(Bundle data) {
        // A missing key reads as 201. Example: with a last mode of 201 and no key in the bundle,
        // nothing changes.
        int mode = data.getInt("key_params_mode", 201);
        int lastMode = CurrentVideoBean.getInstance().getMode();
        Logger.log(TAG, "ChangeModeProcessor process() lastMode == " + lastMode + " mode == " + mode);
        if (lastMode != mode) {
            LiveWallpaperModule.changeMode(mode);
            if (CurrentVideoBean.getInstance().getCurrentMediaType() == 1) {
                if (mode == 202) {
                    AutoChangeBroadcasts.sendDisableAutoChange();
                } else {
                    AutoChangeBroadcasts.sendEnableAutoChange();
                }
            }
        }
    }
}

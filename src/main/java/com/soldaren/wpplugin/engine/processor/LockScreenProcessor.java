/*
 * Reads key_params_change_lock_screen_enable, defaulting to false when absent, and passes it to
 * LiveWallpaperModule.changeLockScreen.
 */
package com.soldaren.wpplugin.engine.processor;

import android.os.Bundle;

import com.soldaren.wpplugin.engine.action.ActionHandler;
import com.soldaren.wpplugin.remote.LiveWallpaperModule;

public class LockScreenProcessor implements ActionHandler {
    @Override
    public void handle(Bundle data) {
        boolean enable = data.getBoolean("key_params_change_lock_screen_enable", false);
        LiveWallpaperModule.changeLockScreen(enable);
    }
}

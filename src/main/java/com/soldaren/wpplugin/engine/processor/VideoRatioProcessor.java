/*
 * Reads key_params_change_video_ratio, defaulting to true when absent, and passes it to
 * LiveWallpaperModule.changeVideoRatio.
 */
package com.soldaren.wpplugin.engine.processor;

import android.os.Bundle;

import com.soldaren.wpplugin.engine.action.ActionHandler;
import com.soldaren.wpplugin.remote.LiveWallpaperModule;

public class VideoRatioProcessor implements ActionHandler {
    @Override
    public void handle(Bundle data) {
        boolean isKeepVideoRatio = data.getBoolean("key_params_change_video_ratio", true);
        LiveWallpaperModule.changeVideoRatio(isKeepVideoRatio);
    }
}

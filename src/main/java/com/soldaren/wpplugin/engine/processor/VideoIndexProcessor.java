/*
 * Forwards a video index from the bundle to the VideoHelper setter that matches CurrentVideoBean's
 * plugin owner. Each owner string has its own setter, and unknown owners fall to the wallpaper
 * setter.
 */
package com.soldaren.wpplugin.engine.processor;

import android.os.Bundle;

import app.resources.media.helper.VideoHelper;

import com.soldaren.wpplugin.bean.CurrentVideoBean;
import com.soldaren.wpplugin.engine.action.ActionHandler;

public class VideoIndexProcessor implements ActionHandler {
    @Override
    public void handle(Bundle data) {
        // A missing key reads as 0, so the first position is selected without any error.
        int index = data.getInt("key_params_video_index");
        // 播放指定序号的视频
        switch (CurrentVideoBean.getInstance().getPluginOwner()) {
            case "plugin_owner_wallpaper": {
                VideoHelper.setWallpaperVideoIndex(index);
                break;
            }
            case "plugin_owner_videodesk": {
                VideoHelper.setVideodeskVideoIndex(index);
                break;
            }
            case "plugin_owner_hai_wallpaper": {
                VideoHelper.setHaiWallpaperVideoIndex(index);
                break;
            }
            default: {
                VideoHelper.setWallpaperVideoIndex(index);
            }
        }
    }
}

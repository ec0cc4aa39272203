/*
 * Replaces the video list for the current plugin owner. It reads the list and version strings from
 * the bundle and passes them, version first, to the VideoHelper setter chosen by
 * CurrentVideoBean's owner. Absent keys arrive as null and are passed on unchanged.
 */
package com.soldaren.wpplugin.engine.processor;

import android.os.Bundle;

import app.resources.media.helper.VideoHelper;

import com.soldaren.common.net.log.Logger;
import com.soldaren.wpplugin.bean.CurrentVideoBean;
import com.soldaren.wpplugin.engine.action.ActionHandler;

public class VideoListProcessor implements ActionHandler {

    private static final String TAG = "VideoListProcessor";

    @Override
    public void handle(Bundle data) {
        String videoList = data.getString("key_params_video_list");
        String version = data.getString("key_params_video_list_version");
        Logger.log(TAG, "process");
        // 替换视频列表
        switch (CurrentVideoBean.getInstance().getPluginOwner()) {
            // Each known owner keeps its own list, so a list sent for one owner never overwrites
            // another's.
            case "plugin_owner_wallpaper": {
                VideoHelper.setWallpaperVideoList(version, videoList);
                break;
            }
            case "plugin_owner_videodesk": {
                VideoHelper.setVideodeskVideoList(version, videoList);
                break;
            }
            case "plugin_owner_hai_wallpaper": {
                VideoHelper.setHaiWallpaperVideoList(version, videoList);
                break;
            }
            // Any other owner string, plugin_owner_unknown included, writes the wallpaper owner's
            // list.
            default: {
                VideoHelper.setWallpaperVideoList(version, videoList);
            }
        }
    }

}

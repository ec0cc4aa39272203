/*
 * Asks VideoMessageHandlingActivity in the caller's package to change the video, packing the path,
 * the id and optional settings into intent extras. It first checks that the intent resolves, and
 * it does nothing when it does not.
 */
package com.soldaren.common.engine.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.soldaren.common.net.log.Logger;

public class VideoChangeHelper {
    public static void requestChangeVideo(Context context, String path, String videoId, boolean isChange,
            Boolean containAudio, Integer interval, Boolean changeAppRatio){
        Bundle bundle = new Bundle();
        bundle.putInt("key_action", 112);
        bundle.putString("key_params_plugin_owner", null);
        bundle.putString("key_params_path", path);
        bundle.putString("key_params_video_id", videoId);
        // The three optional settings are put only when non-null, so the receiver sees an absent
        // key rather than a default value.
        if (containAudio != null){
            bundle.putBoolean("key_params_has_voice", containAudio);
        }
        if (interval != null){
            bundle.putInt("key_params_mode", interval);
        }
        if (changeAppRatio != null){
            bundle.putBoolean("key_params_change_video_ratio", changeAppRatio);
        }
        bundle.putString("key_params_log_url", null);
        Intent intent = new Intent();
        intent.setClassName(context, "com.soldaren.wpplugin.activity.VideoMessageHandlingActivity");
        intent.putExtras(bundle);
        if (context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null){
            // From an Activity, the request uses startActivityForResult with code 101, so the
            // reply arrives in that Activity's onActivityResult. Other contexts need
            // FLAG_ACTIVITY_NEW_TASK to start an activity.
            if (context instanceof Activity){
                try {
                    ((Activity)context).startActivityForResult(intent, 101);
                } catch (Exception e) {
                    Logger.log("MainHelper", "requestChangeVideo: " + e.getMessage());
                }
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }
}

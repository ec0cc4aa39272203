/*
 * Opens the auto-change live wallpaper list screen by class name inside the caller's package and
 * passes enable as an int extra. If startActivity throws, a short toast reports the failure
 * instead.
 */
package com.soldaren.common.engine.helper;

import android.content.Context;
import android.content.Intent;

import com.soldaren.common.net.ToastUtil;

public class AutoChangeLiveWallpaperLauncher {
    public static void openAutoChangeList(Context context, int enable) {
        Intent intent = new Intent();
        intent.setClassName(context, "com.soldaren.video.activity.AutoChangeLiveWallpaperListActivity");

        try {
            intent.putExtra("enable", enable);
            context.startActivity(intent);
        } catch (Exception e) {
            ToastUtil.showShort("Open the failure：com.soldaren.video.activity.AutoChangeLiveWallpaperListFragment");
        }
    }
}

/*
 * Resets the system wallpaper to its default through WallpaperManager, printing and swallowing the
 * IOException that clear can throw.
 */
package com.soldaren.wpplugin.util;

import android.app.WallpaperManager;
import android.content.Context;

import java.io.IOException;

public class WallpaperUtil {

    public static void clearWallpaper(Context context) {
        try {
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
            if (wallpaperManager != null ) {
                wallpaperManager.clear();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

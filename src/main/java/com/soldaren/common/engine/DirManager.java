/*
 * Resolves directory paths on shared external storage and in the app's cache areas, and creates
 * the directories as a side effect. The three public-storage getters join the external storage
 * root with a fixed name. They return null when storage is not mounted or the directory can
 * neither be found nor made. The cache getters start from the context given by BaseApplicatoin.
 * getExternalCacheDir falls back to the internal cache when no external cache is available.
 */
package com.soldaren.common.engine;

import android.os.Environment;

import com.soldaren.common.BaseApplicatoin;
import com.soldaren.common.engine.dirtype.CacheDirType;
import com.soldaren.common.engine.dirtype.ExternalDirType;
import com.soldaren.common.net.log.Logger;

import java.io.File;

public class DirManager {
    public static String getDuoHaiDirName() {
        return "/DuoHaiWP/";
    }

    /**
     * The result ends with a slash: a root of /storage/x gives /storage/x/DuoHaiWP/. isDirectory
     * is checked first, so mkdirs runs only when the folder is absent, and null comes back if it
     * still cannot be made.
     */
    public static String getDuoHaiDir() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String duohaiDir = Environment.getExternalStorageDirectory().toString() + getDuoHaiDirName();
            File dirFile = new File(duohaiDir);
            if (dirFile.isDirectory() || dirFile.mkdirs()) {
                return duohaiDir;
            }
        }
        return null;
    }

    public static String getDuoVideoDirName() {
        return "/DuoVideoWP/";
    }

    public static String getDuoVideoDir() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String duoVideoDir = Environment.getExternalStorageDirectory().toString() + getDuoVideoDirName();
            File dirFile = new File(duoVideoDir);
            if (dirFile.isDirectory() || dirFile.mkdirs()) {
                return duoVideoDir;
            }
        }
        return null;
    }

    public static String getWallpaperDirName() {
        return "/soldaren/Wallpaper/";
    }

    /**
     * Same rules as getDuoHaiDir, but with "/soldaren/Wallpaper/".
     */
    public static String getWallpaperDir() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String wallpaperDir = Environment.getExternalStorageDirectory().toString() + getWallpaperDirName();
            File dirFile = new File(wallpaperDir);
            if (dirFile.isDirectory() || dirFile.mkdirs()) {
                return wallpaperDir;
            }
        }
        return null;
    }

    public static String getListFileName() {
        return "999999983.list.tmp";
    }

    public static String getIndexFileName() {
        return "999999983.index.tmp";
    }

    public static String getVersionFileName() {
        return "999999983.version.tmp";
    }

    public static String getVideoDirName() {
        return "video/";
    }

    // 外部引用的方法都使用 string，不要暴露 File
    public static String getInternalCacheDir(ExternalDirType type) {
        // Unlike the CacheDirType overload, this one does not create the directory.
        // getExternalCacheDir appends to this path and makes the directory itself.
        return BaseApplicatoin.getContext().getCacheDir().getPath() + File.separator + type.getSubDir();
    }

    /**
     * mkdirs returns false both when the directory already exists and when creation fails. The
     * result is ignored, and the path is returned either way.
     */
    public static String getInternalCacheDir(CacheDirType type) {
        String path = BaseApplicatoin.getContext().getCacheDir().getPath() + File.separator + type.getSubDir();
        new File(path).mkdirs();
        return path;
    }

    public static String getExternalCacheDir(CacheDirType type) {
        final String cacheDirPath;

        if (!isSdCardMounted()) {
            Logger.log("DirManager", "getExternalCacheDir: sd card not mounted");
            // No separator is added here because EXTERNAL's sub-dir already ends in a slash:
            // cacheDir/external/ plus cache/ gives cacheDir/external/cache/.
            cacheDirPath = getInternalCacheDir(ExternalDirType.EXTERNAL) + type.getSubDir();
        } else {
            // Context.getExternalCacheDir can return null even when the state reads mounted, which
            // is why there is a second fallback below.
            File dirFile = BaseApplicatoin.getContext().getExternalCacheDir();
            if (dirFile != null) {
                cacheDirPath = dirFile.getPath() + File.separator + type.getSubDir();

            } else {
                cacheDirPath = getInternalCacheDir(ExternalDirType.EXTERNAL) + type.getSubDir();
            }
        }

        // The path is returned whether or not mkdirs succeeds.
        File dirFile = new File(cacheDirPath);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }

        return cacheDirPath;
    }

    public static boolean isSdCardMounted() {
        String state = Environment.getExternalStorageState();
        // A null state counts as not mounted instead of being dereferenced.
        if (state == null || !state.equals(Environment.MEDIA_MOUNTED)) {
            return false;
        }

        return true;
    }
}

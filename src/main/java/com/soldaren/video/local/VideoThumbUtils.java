/*
 * Static helpers that derive an id and a thumbnail location from a local video path. The scanner
 * uses hashId for item ids. getThumbnailPath reuses an existing thumbnail file under the app's
 * video directory or builds one with BitmapUtil and saves it, using getThumbnailName to choose the
 * file name it looks for.
 */
package com.soldaren.video.local;

import android.graphics.Bitmap;

import com.soldaren.common.engine.DirManager;
import com.soldaren.common.net.BitmapUtil;
import com.soldaren.common.net.FileNameUtil;
import com.soldaren.common.net.FileUtils;
import com.soldaren.common.net.StringUtil;

public class VideoThumbUtils {

    /**
     * 根据路径生成非正数的id
     */
    public static int hashId(String path){
        // A null or empty path gives 0.
        if(path == null || path.length() == 0){
            return 0;
        }
        int id = path.hashCode();
        // The result is never positive. Example: a hashCode of 5 gives -5, and -7 stays -7.
        return id<0?id:-id;
    }

    /**
     * 获取缩略图的路径，每次获取会产生IO操作，尽量避免在主UI线程中调用
     * @param path，本地视频路径
     * @return
     */
    public static String getThumbnailPath(String path){
        // An empty path returns "", while the failures below return null; callers checking only
        // for null treat the two differently.
        if(StringUtil.isEmpty(path)){
            return "";
        }
        //本地视频缓存路径
        String imagePath = DirManager.getWallpaperDir() + DirManager.getVideoDirName();
        //本地视频缩略图名称
        String imageName = getThumbnailName(path);
        //本地视频缩略图的完整路径
        String imageFullPath  = imagePath + imageName;

        //检测本地视频缩略图是否存在，若不存在则生成本地视频缩略图
        if(!FileUtils.exists(imageFullPath)){
            Bitmap bitmap = BitmapUtil.getVideoThumbnail(path,640);
            if(bitmap == null){
                return null;
            }
            // A failed save returns null so callers treat the thumbnail as missing.
            if(!FileUtils.saveBitmap(bitmap,imagePath,imageName,70)){
                return null;
            }
        }

        return imagePath + imageName;
    }

    /**
     * 获取缩略图的文件名
     * @param path
     * @return
     */
    public static String getThumbnailName(String path){
        String fileName = FileNameUtil.getFileName(path);
        // A null file name becomes "", so this method never returns null.
        if(fileName == null){
            fileName = "";
        }
        return fileName;
    }
}

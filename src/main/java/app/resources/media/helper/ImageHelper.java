/*
 * Saves the image list the host supplies as text files in the "image/" subfolder of the wallpaper
 * folder, and reads it back. It reuses VideoHelper's package-private write and read. setImageList
 * writes the list before its version, and getImages parses whichever list file is present.
 */
package app.resources.media.helper;

import com.soldaren.common.engine.DirManager;
import com.soldaren.common.net.JsonUtils;
import com.soldaren.video.bean.ImageData;

import java.util.List;

/**
 * The image list the host hands over, kept like the videos, in the wallpaper folder's "image/".
 */
public class ImageHelper {

    public static void setImageList(String version, String json) {
        VideoHelper.write(getImageDir(), DirManager.getListFileName(), json);
        VideoHelper.write(getImageDir(), DirManager.getVersionFileName(), version);
    }

    public static void setImageIndex(int index) {
        VideoHelper.write(getImageDir(), DirManager.getIndexFileName(), String.valueOf(index));
    }

    public static List<ImageData> getImages() {
        return JsonUtils.fromJsonList(VideoHelper.read(getImageDir(), DirManager.getListFileName()), ImageData.class);
    }

    private static String getImageDir() {
        String dir = DirManager.getWallpaperDir();
        // A null wallpaper folder gives a null dir. VideoHelper.write then skips the write, and
        // read returns null instead of opening a file.
        return dir == null ? null : dir + "image/";
    }
}

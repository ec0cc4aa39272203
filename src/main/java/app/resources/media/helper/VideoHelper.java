/*
 * Stores each host's video list as three small text files in that host's folder: the list JSON,
 * its version and the last index chosen. Every setter goes through the package-private write and
 * every getter through read, and ImageHelper uses the same pair for its own folder. getVideos,
 * saveVideos and recordVideo work on the wallpaper folder only, reading, changing and then
 * overwriting the whole list file.
 */
package app.resources.media.helper;

import android.content.Context;

import com.soldaren.common.engine.DirManager;
import com.soldaren.common.net.JsonUtils;
import com.soldaren.video.bean.VideoData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The video lists the host apps hand over, one folder per owner: the list (JSON), its version and
 * the index the host last chose. The wallpaper owner's list is also the auto-change list.
 */
public class VideoHelper {

    /**
     * Only resolves the three owner folders up front and throws the results away.
     */
    public static void init(Context context) {
        DirManager.getWallpaperDir();
        DirManager.getDuoVideoDir();
        DirManager.getDuoHaiDir();
    }

    public static void setWallpaperVideoList(String version, String json) {
        setVideoList(DirManager.getWallpaperDir(), version, json);
    }

    public static void setVideodeskVideoList(String version, String json) {
        setVideoList(DirManager.getDuoVideoDir(), version, json);
    }

    public static void setHaiWallpaperVideoList(String version, String json) {
        setVideoList(DirManager.getDuoHaiDir(), version, json);
    }

    public static void setWallpaperVideoIndex(int index) {
        write(DirManager.getWallpaperDir(), DirManager.getIndexFileName(), String.valueOf(index));
    }

    public static void setVideodeskVideoIndex(int index) {
        write(DirManager.getDuoVideoDir(), DirManager.getIndexFileName(), String.valueOf(index));
    }

    public static void setHaiWallpaperVideoIndex(int index) {
        write(DirManager.getDuoHaiDir(), DirManager.getIndexFileName(), String.valueOf(index));
    }

    public static List<VideoData> getWallpaperVideos() {
        return getVideos(DirManager.getWallpaperDir());
    }

    public static List<VideoData> getVideodeskVideos() {
        return getVideos(DirManager.getDuoVideoDir());
    }

    public static List<VideoData> getHaiVideos() {
        return getVideos(DirManager.getDuoHaiDir());
    }

    /**
     * Returns the stored index of the owner, not the length of its list. It returns 0 when the
     * file is absent or unreadable.
     */
    public static int getWallpaperCount() {
        return getIndex(DirManager.getWallpaperDir());
    }

    public static int getVideodeskCount() {
        return getIndex(DirManager.getDuoVideoDir());
    }

    public static int getHaiCount() {
        return getIndex(DirManager.getDuoHaiDir());
    }

    /**
     * The same as getWallpaperVideos. recordVideo reads the list through this method and
     * saveVideos writes it back to the same folder.
     */
    public static List<VideoData> getVideos() {
        return getWallpaperVideos();
    }

    public static void saveVideos(List<VideoData> videos) {
        write(DirManager.getWallpaperDir(), DirManager.getListFileName(), JsonUtils.toJson(videos));
    }

    /**
     * Appends the video to the wallpaper list unless an equal one is there.
     */
    public static void recordVideo(VideoData video) {
        List<VideoData> videos = getVideos();
        if (videos == null) {
            videos = new ArrayList<>();
        }
        // Membership uses VideoData.equals. A null video, or one already present, leaves the file
        // untouched. Otherwise the whole list is serialised again and the file is overwritten.
        if (video != null && !videos.contains(video)) {
            videos.add(video);
            saveVideos(videos);
        }
    }

    private static void setVideoList(String dir, String version, String json) {
        // The list is written before the version, so a version file never exists without a list
        // written in the same call.
        write(dir, DirManager.getListFileName(), json);
        write(dir, DirManager.getVersionFileName(), version);
    }

    private static List<VideoData> getVideos(String dir) {
        return JsonUtils.fromJsonList(read(dir, DirManager.getListFileName()), VideoData.class);
    }

    private static int getIndex(String dir) {
        String index = read(dir, DirManager.getIndexFileName());
        try {
            // Trimming accepts surrounding whitespace, so "12\n" gives 12. Text that is not a
            // number, such as "abc", falls to the catch and gives 0.
            return index == null ? 0 : Integer.parseInt(index.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static void write(String dir, String name, String text) {
        // A null dir or text writes nothing, so a null JSON leaves the previous list file in
        // place.
        if (dir == null || text == null) {
            return;
        }
        // The result of mkdirs is ignored. If the folder still does not exist, opening the stream
        // throws, and the catch below prints the error.
        new File(dir).mkdirs();
        // FileOutputStream truncates an existing file, so each write fully replaces the old
        // contents.
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static String read(String dir, String name) {
        File file = dir == null ? null : new File(dir, name);
        if (file == null || !file.isFile()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            // The buffer is sized from the file length, and one read call fills it.
            byte[] data = new byte[(int) file.length()];
            int len = in.read(data);
            // Math.max turns a -1 end-of-stream result into an empty string. The string covers
            // only the bytes that the single read reported.
            return new String(data, 0, Math.max(len, 0), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}

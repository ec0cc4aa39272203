/*
 * Switches the live-wallpaper video and stores the playback settings, all through the shared
 * CurrentVideoBean singleton. A next or previous request first picks a usable plugin owner
 * ("plugin_owner_wallpaper" or "plugin_owner_videodesk") from the installed version codes. For
 * older versions it hands the switch to an engine action. Otherwise it picks a new entry from the
 * owner's playlist according to the play mode (201, 202 or 203). changeVideo then writes every
 * setting into the bean and sends message 1 through LiveWallpaperUtil, while the voice and ratio
 * setters send messages 2 and 3. The position stored in the bean serves as a hint for finding the
 * current video in the playlist again.
 */
package com.soldaren.wpplugin.control;

import app.resources.media.helper.VideoHelper;

import com.soldaren.common.net.FileUtils;
import com.soldaren.common.net.ThreadUtils;
import com.soldaren.common.net.ValueUtil;
import com.soldaren.common.net.log.Logger;
import com.soldaren.common.util.StringUtils;
import com.soldaren.video.bean.VideoData;
import com.soldaren.wpplugin.bean.CurrentVideoBean;
import com.soldaren.wpplugin.engine.action.impl.BaseAction;
import com.soldaren.wpplugin.engine.action.impl.CustomOwnerAction;
import com.soldaren.wpplugin.engine.action.impl.PluginOwnerAction;
import com.soldaren.wpplugin.util.LiveWallpaperUtil;

import java.util.List;

public class WallpaperController {
    /**
     * Told the outcome of changeVideo; only that method uses it.
     */
    public interface Listener {
        void onSuccess();

        void onFailure();
    }

    /**
     * index is an in/out holder: it carries the remembered position in and the chosen position
     * out. Example: with 4 items and the current item at 3, the search starts at (3+1)%4 = 0 and
     * moves forward past null entries and entries whose file does not exist. If every other entry
     * fails, the loop comes back to the current index and returns the current video. If the
     * current video is not in the list, index is reset to 0 and the first item is returned without
     * the file check.
     */
    private static VideoData getNextVideo(int[] index, List<VideoData> list, int videoId, String videoPath) {
        if (list == null || list.size() == 0) {
            return null;
        }
        int currentIndex = findVideoIndex(index[0], list, videoId, videoPath);
        if (currentIndex != -1) {
            int nextIndex = (currentIndex + 1) % list.size();
            while (nextIndex != currentIndex) {
                if (list.get(nextIndex) != null && FileUtils.exists(list.get(nextIndex).getPath())) {
                    break;
                }
                nextIndex = (nextIndex + 1) % list.size();
            }
            index[0] = nextIndex;
            return list.get(index[0]);
        }
        index[0] = 0;
        return list.get(index[0]);
    }

    /**
     * Mirror of getNextVideo that walks backwards. Java's % keeps the sign, so from index 0 the
     * first candidate is -1, which is wrapped to size-1, e.g. 3 for 4 items.
     */
    private static VideoData getPreviousVideo(int[] index, List<VideoData> list, int videoId, String videoPath) {
        if (list == null || list.size() == 0) {
            return null;
        }
        int currentIndex = findVideoIndex(index[0], list, videoId, videoPath);
        if (currentIndex != -1) {
            int previousIndex = (currentIndex - 1) % list.size();
            if (previousIndex < 0) {
                previousIndex = list.size() - 1;
            }
            while (previousIndex != currentIndex) {
                if (list.get(previousIndex) != null && FileUtils.exists(list.get(previousIndex).getPath())) {
                    break;
                }
                previousIndex--;
                if (previousIndex < 0) {
                    previousIndex = list.size() - 1;
                }
            }
            index[0] = previousIndex;
            return list.get(index[0]);
        }
        index[0] = 0;
        return list.get(index[0]);
    }

    /**
     * Owner type comes only from the equals checks: 0 only for "plugin_owner_wallpaper", 1 only
     * for "plugin_owner_videodesk", -1 for anything else. A null owner throws NullPointerException
     * at hashCode.
     */
    public static int getPluginSourceType() {
        int ownerType;
        String pluginOwner = CurrentVideoBean.getInstance().getPluginOwner();
        int hashCode = pluginOwner.hashCode();
        if (hashCode != -2085370372) {
            if (hashCode == -1944095126 && pluginOwner.equals("plugin_owner_wallpaper")) {
                ownerType = 0;
            } else {
                ownerType = -1;
            }
        } else if (pluginOwner.equals("plugin_owner_videodesk")) {
            ownerType = 1;
        } else {
            ownerType = -1;
        }
        if (ownerType == 0) {
            return VideoHelper.getWallpaperCount();
        }
        if (ownerType == 1) {
            return VideoHelper.getVideodeskCount();
        }
        // An unrecognised owner falls back to the wallpaper count, the same as owner type 0.
        return VideoHelper.getWallpaperCount();
    }

    /**
     * Uses the same owner decoding as getPluginSourceType. An unknown owner gets the wallpaper
     * playlist.
     */
    public static List<VideoData> getPlaylistForOwner() {
        int ownerType;
        String pluginOwner = CurrentVideoBean.getInstance().getPluginOwner();
        int hashCode = pluginOwner.hashCode();
        if (hashCode != -2085370372) {
            if (hashCode == -1944095126 && pluginOwner.equals("plugin_owner_wallpaper")) {
                ownerType = 0;
            } else {
                ownerType = -1;
            }
        } else if (pluginOwner.equals("plugin_owner_videodesk")) {
            ownerType = 1;
        } else {
            ownerType = -1;
        }
        if (ownerType == 0) {
            return VideoHelper.getWallpaperVideos();
        }
        if (ownerType == 1) {
            return VideoHelper.getVideodeskVideos();
        }
        return VideoHelper.getWallpaperVideos();
    }

    /**
     * Builds a probe VideoData holding only the id and path and compares list entries to it with
     * VideoData.equals. The remembered position is tried first. If it is out of range or does not
     * match, every entry is scanned in order and the first match is returned, or -1 when none
     * matches.
     */
    private static int findVideoIndex(int position, List<VideoData> list, int videoId, String videoPath) {
        VideoData videoData = new VideoData();
        videoData.setDataid(videoId);
        videoData.setPath(videoPath);
        if (position < 0 || position >= list.size() || !list.get(position).equals(videoData)) {
            position = -1;
        }
        if (position < 0) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) != null && list.get(i).equals(videoData)) {
                    return i;
                }
            }
        }
        return position;
    }

    /**
     * next selects CustomOwnerAction, otherwise PluginOwnerAction. The result is whatever dispatch
     * returns.
     */
    private static boolean applyToEngine(boolean next, String pluginOwner) {
        BaseAction action;
        if (next) {
            action = CustomOwnerAction.create();
            ((CustomOwnerAction) action).setPluginOwner(pluginOwner);
        } else {
            action = PluginOwnerAction.create();
            ((PluginOwnerAction) action).setPluginOwner(pluginOwner);
        }
        return action.dispatch();
    }

    /**
     * Returns true when the switch was handed off or applied, and also when the live wallpaper
     * service check fails and nothing is done. It returns false only when an exception is thrown,
     * including a NullPointerException from a null owner in the bean. isNext picks the direction.
     * needPlay decides whether mode 202 moves on at all.
     */
    private static boolean changeVideoByMode(boolean isNext, boolean needPlay) {
        try {
            int wallpaperVersion = ThreadUtils.getWallpaperVersionCode();
            int videodeskVersion = ThreadUtils.getVideodeskVersionCode();
            String pluginOwner = CurrentVideoBean.getInstance().getPluginOwner();
            int ownerType;
            int hashCode = pluginOwner.hashCode();
            if (hashCode != -2085370372) {
                if (hashCode == -1944095126 && pluginOwner.equals("plugin_owner_wallpaper")) {
                    ownerType = 0;
                } else {
                    ownerType = -1;
                }
            } else if (pluginOwner.equals("plugin_owner_videodesk")) {
                ownerType = 1;
            } else {
                ownerType = -1;
            }
            // An owner whose version is not positive is replaced by one that is
            if ((ownerType == 0 && wallpaperVersion <= 0) || (ownerType == 1 && videodeskVersion <= 0)) {
                pluginOwner = null;
            }
            // Example: with an unusable owner, a wallpaper version of 0 and a positive videodesk
            // version, the owner becomes "plugin_owner_videodesk".
            if (pluginOwner == null) {
                pluginOwner = wallpaperVersion > 0 ? "plugin_owner_wallpaper" : videodeskVersion > 0 ? "plugin_owner_videodesk" : "plugin_owner_unknown";
            }
            if (!LiveWallpaperUtil.checkLiveWallpaperService()) {
                return true;
            }
            // The owner type is decoded again because pluginOwner may have been replaced above.
            // "plugin_owner_unknown" leaves it at -1, and such an owner skips the version check
            // and goes through the playlist path with the wallpaper playlist.
            int hashCode2 = pluginOwner.hashCode();
            ownerType = -1;
            if (hashCode2 != -2085370372) {
                if (hashCode2 == -1944095126 && pluginOwner.equals("plugin_owner_wallpaper")) {
                    ownerType = 0;
                }
            } else if (pluginOwner.equals("plugin_owner_videodesk")) {
                ownerType = 1;
            }
            // Below these versions the switch is delegated to an engine action
            if ((ownerType == 0 && wallpaperVersion < 3730) || (ownerType == 1 && videodeskVersion < 1130)) {
                return applyToEngine(isNext, pluginOwner);
            }
            Logger.log("LiveWallpaperModule", "requestChangeVideoByMode: plugin_owner = " + pluginOwner);
            int position = CurrentVideoBean.getInstance().getPosition();
            String videoId = CurrentVideoBean.getInstance().getVideoId();
            String path = CurrentVideoBean.getInstance().getPath();
            boolean hasVoice = CurrentVideoBean.getInstance().isHasVoice();
            int mode = CurrentVideoBean.getInstance().getMode();
            boolean keepVideoRatio = CurrentVideoBean.getInstance().isKeepVideoRatio();
            boolean lockScreenEnable = CurrentVideoBean.getInstance().isLockScreenEnable();
            int newPosition = position;
            // Mode 201 always steps through the playlist. Mode 202 steps only when needPlay is
            // true, so playNextWithoutRecord leaves the video as it is in that mode. Any other
            // mode except 203 keeps the current video.
            if (mode == 201 || (mode == 202 && needPlay)) {
                List<VideoData> playlistForOwner = getPlaylistForOwner();
                if (playlistForOwner == null) {
                    return applyToEngine(isNext, pluginOwner);
                }
                // With fewer than two entries there is nothing to switch to, and the current video
                // is sent again unchanged.
                if (playlistForOwner.size() >= 2) {
                    VideoData nextVideo;
                    // A one-element array lets getNextVideo and getPreviousVideo hand back the
                    // chosen index along with the video.
                    int[] positionHolder = {position};
                    if (isNext) {
                        nextVideo = getNextVideo(positionHolder, playlistForOwner, ValueUtil.toInt(videoId, 0), path);
                    } else {
                        nextVideo = getPreviousVideo(positionHolder, playlistForOwner, ValueUtil.toInt(videoId, 0), path);
                    }
                    if (nextVideo != null) {
                        newPosition = positionHolder[0];
                        videoId = String.valueOf(nextVideo.getDataid());
                        path = nextVideo.getPath();
                    }
                }
            } else if (mode == 203) {
                List<VideoData> playlistForOwner = getPlaylistForOwner();
                if (playlistForOwner == null) {
                    return applyToEngine(isNext, pluginOwner);
                }
                if (playlistForOwner.size() >= 2) {
                    int index = findVideoIndex(position, playlistForOwner, ValueUtil.toInt(videoId, 0), path);
                    // Random pick that skips the current video
                    int randomPosition = (int) (Math.random() * (playlistForOwner.size() - (index >= 0 ? 1 : 0)));
                    // Example: with 5 items and the current one at index 2, the random draw is 0
                    // to 3, and draws of 2 or 3 shift to 3 or 4, so every index except 2 is
                    // possible. When the current video is not found (index -1), all 5 are
                    // possible.
                    if (index >= 0 && randomPosition >= index) {
                        randomPosition++;
                    }
                    VideoData videoData = playlistForOwner.get(randomPosition);
                    if (videoData != null) {
                        newPosition = randomPosition;
                        videoId = String.valueOf(videoData.getDataid());
                        path = videoData.getPath();
                    }
                }
            }
            // Runs even when nothing changed, which writes the same settings back and sends
            // message 1 again. No listener is passed, so the caller learns nothing beyond the
            // returned true.
            changeVideo(newPosition, videoId, path, hasVoice, mode, pluginOwner, keepVideoRatio, lockScreenEnable, null);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean playNext() {
        Logger.log("LiveWallpaperModule", "requestNext");
        return changeVideoByMode(true, true);
    }

    public static boolean playPrevious() {
        Logger.log("LiveWallpaperModule", "requestLast");
        return changeVideoByMode(false, true);
    }

    public static boolean playNextWithoutRecord() {
        Logger.log("LiveWallpaperModule", "requestNext");
        return changeVideoByMode(true, false);
    }

    /**
     * Stores the flag first so the message sent next reads the new value from the bean.
     */
    public static void changeVoice(boolean hasVoice) {
        Logger.log("LiveWallpaperModule", "requestChangeVoice");
        CurrentVideoBean.getInstance().setHasVoice(hasVoice);
        LiveWallpaperUtil.sendLiveWallpaperMessage(2);
    }

    /**
     * Mode and lock-screen changes only update the bean and send no message; they are read by
     * later calls such as changeVideoByMode and changeVideo.
     */
    public static void changeMode(int mode) {
        Logger.log("LiveWallpaperModule", "requestChangeMode");
        CurrentVideoBean.getInstance().setMode(mode);
    }

    public static void changeVideoRatio(boolean keepVideoRatio) {
        Logger.log("LiveWallpaperModule", "requestChangeVideoRatio");
        CurrentVideoBean.getInstance().setKeepVideoRatio(keepVideoRatio);
        LiveWallpaperUtil.sendLiveWallpaperMessage(3);
    }

    public static void changeLockScreen(boolean lockScreenEnable) {
        Logger.log("LiveWallpaperModule", "requestChangeLockScreen");
        CurrentVideoBean.getInstance().setLockScreenEnable(lockScreenEnable);
    }

    /**
     * All settings are written to the bean before the message is sent. If the service check fails,
     * the new settings stay stored and the listener gets onFailure.
     */
    public static void changeVideo(int position, String videoId, String path, boolean hasVoice, int mode, String pluginOwner, boolean keepVideoRatio, boolean lockScreenEnable, Listener listener) {
        // An empty id or path leaves the bean untouched and still reports onSuccess.
        if (StringUtils.isEmpty(videoId) || StringUtils.isEmpty(path)) {
            if (listener != null) {
                listener.onSuccess();
            }
        } else {
            Logger.log("LiveWallpaperModule", "requestChangeVideo");
            CurrentVideoBean.getInstance().setPosition(position);
            CurrentVideoBean.getInstance().setVideoId(videoId);
            CurrentVideoBean.getInstance().setPath(path);
            CurrentVideoBean.getInstance().setHasVoice(hasVoice);
            CurrentVideoBean.getInstance().setMode(mode);
            CurrentVideoBean.getInstance().setPluginOwner(pluginOwner);
            CurrentVideoBean.getInstance().setKeepVideoRatio(keepVideoRatio);
            CurrentVideoBean.getInstance().setLockScreenEnable(lockScreenEnable);
            if (LiveWallpaperUtil.checkLiveWallpaperService()) {
                LiveWallpaperUtil.sendLiveWallpaperMessage(1);
                if (listener != null) {
                    listener.onSuccess();
                }
            } else if (listener != null) {
                listener.onFailure();
            }
        }
    }
}

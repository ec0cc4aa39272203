/*
 * Holds the wallpaper playback settings for the whole process, created lazily through
 * double-checked locking and filled from preferences in its constructor. Each setter ignores null
 * or unchanged input and writes the new value through PreferenceUtil under the same key it was
 * loaded from. A real change to mode or sound also sends an event name to ObserverRegistry
 * observers. Getters return the in-memory copies, so they reflect writes made through this
 * instance without reading preferences again.
 */
package com.soldaren.wpplugin.config;

import com.soldaren.wpplugin.engine.ObserverRegistry;
import com.soldaren.common.net.PreferenceUtil;

/**
 * 参数存储
 */
public class PluginParams {

    /**
     * volatile lets the double-checked locking in getInstance hand a fully built instance to other
     * threads.
     */
    private static volatile PluginParams instance;

    private String videoId;
    private String path;
    private boolean hasVoice;
    private String logUrl;
    private int mode;
    private String pluginOwner;

    private PluginParams() {
        loadParams();
    }

    public static PluginParams getInstance() {
        if (instance == null) {
            synchronized (PluginParams.class) {
                if (instance == null) {
                    instance = new PluginParams();
                }
            }
        }

        return instance;
    }

    /**
     * The string setters call equalsIgnoreCase on these fields, so they rely on getString
     * returning the non-null defaults given here.
     */
    private void loadParams() {
        videoId = PreferenceUtil.getString("key_params_video_id", "");
        path = PreferenceUtil.getString("key_params_path", "");
        hasVoice = PreferenceUtil.getBoolean("key_params_has_voice", false);
        logUrl = PreferenceUtil.getString("key_params_log_url", "");
        mode = PreferenceUtil.getInt("key_params_mode", 201);
        pluginOwner = PreferenceUtil.getString("key_params_plugin_owner", "plugin_owner_unknown");
    }

    public void setMode(int mode) {
        // Values outside 201–203 are silently dropped, and repeating the current mode neither
        // writes nor notifies.
        if (this.mode != mode) {
            // 201: 顺序播放, 202: 单曲循环, 203: 随机播放
            switch (mode) {
                case 201:
                case 202:
                case 203:
                    this.mode = mode;
                    PreferenceUtil.putInt("key_params_mode", mode);
                    ObserverRegistry.getInstance().notifyObservers("event_mode_changed");
                    break;
            }
        }
    }

    public void setVideoId(String videoId) {
        // The comparison ignores case, so an ID that differs only in letter case counts as
        // unchanged and is not stored.
        if (videoId != null && !this.videoId.equalsIgnoreCase(videoId)) {
            this.videoId = videoId;
            PreferenceUtil.putString("key_params_video_id", videoId);
        }
    }

    public void setHasVoice(boolean hasVoice) {
        // Observers hear only real changes: passing true twice fires event_voice_changed once.
        if (this.hasVoice != hasVoice) {
            this.hasVoice = hasVoice;
            PreferenceUtil.putBoolean("key_params_has_voice", hasVoice);
            ObserverRegistry.getInstance().notifyObservers("event_voice_changed");
        }
    }

    public String getVideoId() {
        return videoId;
    }

    public void setPath(String path) {
        if (path != null && !this.path.equalsIgnoreCase(path)) {
            this.path = path;
            PreferenceUtil.putString("key_params_path", path);
        }
    }

    public String getPath() {
        return path;
    }

    public void setLogUrl(String logUrl) {
        if (logUrl != null && !this.logUrl.equalsIgnoreCase(logUrl)) {
            this.logUrl = logUrl;
            PreferenceUtil.putString("key_params_log_url", logUrl);
        }
    }

    public void setPluginOwner(String pluginOwner) {
        if (pluginOwner != null && !this.pluginOwner.equalsIgnoreCase(pluginOwner)) {
            // The change check uses the raw input before mapping. For example, "foo" against a
            // stored plugin_owner_unknown passes the check, maps to plugin_owner_unknown, and
            // rewrites the same value.
            switch (pluginOwner) {
                case "plugin_owner_wallpaper":
                case "plugin_owner_videodesk":
                    break;
                default:
                    pluginOwner = "plugin_owner_unknown";
                    break;
            }
            this.pluginOwner = pluginOwner;
            PreferenceUtil.putString("key_params_plugin_owner", pluginOwner);
        }
    }

    public boolean isHasVoice() {
        return hasVoice;
    }

    public String getLogUrl() {
        return logUrl;
    }

    public int getMode() {
        return mode;
    }

    public String getPluginOwner() {
        return pluginOwner;
    }
}

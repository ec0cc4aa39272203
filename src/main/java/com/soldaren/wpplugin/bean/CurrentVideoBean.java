/*
 * Keeps the settings of the current wallpaper video in one lazily created shared instance and
 * mirrors each persisted field into preferences. The constructor loads every stored value through
 * the public setters. Each setter returns early when the value is unchanged; otherwise it stores
 * the value, writes it back, and for voice, video ratio, lock screen and mode it also sends an
 * event through ObserverRegistry after the write. Position is the one value kept only in memory.
 */
package com.soldaren.wpplugin.bean;

import com.soldaren.common.net.PreferenceUtil;
import com.soldaren.common.net.log.Logger;
import com.soldaren.wpplugin.engine.ObserverRegistry;

public class CurrentVideoBean {
    private static final String TAG = "CurrentVideoBean";

    /**
     * Created once by getInstance and reused for the life of the process, so every caller shares
     * the same field values.
     */
    private static CurrentVideoBean mInstance;

    private String mPath;

    private String mVideoId;

    private int mMode;

    private int mMediaType;

    private int mCurrentMediaType;

    /**
     * Stored as a float; -1.0F is the value loaded when no preference has been saved yet.
     */
    private float mImagePlayMode;

    /**
     * Not persisted: each new instance starts at -1 and only setPosition changes it.
     */
    private int mPosition;

    private boolean isHasVoice;

    private boolean isKeepVideoRatio; // 是否锁定视频比例

    private boolean isLockScreenEnable; // 是否开启锁屏功能

    private long mChangeMessageTime; // 发送切换消息的时间

    private String mPluginOwner; // 记录相应的插件所有者

    /**
     * Loads before setting the position, so the setters compare stored values against the fields'
     * zero, false and null defaults.
     */
    private CurrentVideoBean() {
        loadParamsFromSp();
        mPosition = -1;
    }

    /**
     * The outer check skips the lock once the instance exists; the inner check stops a second
     * instance when two threads both saw null before locking.
     */
    public static CurrentVideoBean getInstance() {
        if (mInstance == null) {
            synchronized (CurrentVideoBean.class) {
                if (mInstance == null) {
                    mInstance = new CurrentVideoBean();
                }
            }
        }
        return mInstance;
    }

    /**
     * Because the fields start at zero, false or null, any loaded value that differs from those is
     * written back and may fire an event during construction. For example, with nothing saved,
     * keep-video-ratio loads true, which differs from false, so it is persisted and
     * "event_video_ratio_changed" is sent. A stored mode outside 201 to 203 leaves mMode at 0, and
     * an unrecognized owner string is replaced by "plugin_owner_unknown".
     */
    private void loadParamsFromSp() {
        setVideoId(PreferenceUtil.getString("key_params_video_id", ""));
        setPath(PreferenceUtil.getString("key_params_path", ""));
        setHasVoice(PreferenceUtil.getBoolean("key_params_has_voice", false));
        setKeepVideoRatio(PreferenceUtil.getBoolean("key_params_change_video_ratio", true));
        setMode(PreferenceUtil.getInt("key_params_mode", 202));
        setPluginOwner(PreferenceUtil.getString("key_params_plugin_owner", "plugin_owner_unknown"));
        setLockScreenEnable(PreferenceUtil.getBoolean("key_params_open_video_lock_screen_page", false));

        setMediaType(PreferenceUtil.getInt("key_params_media_type", 0));
        setCurrentMediaType(PreferenceUtil.getInt("key_params_current_media_type", 0));
        setImagePlayMode(PreferenceUtil.getFloat("key_params_auto_change_play_mode", -1.0F));
        setChangeMessageTime(PreferenceUtil.getLong("key_auto_change_message_send_time", 0L));
    }

    public long getChangeMessageTime() {
        return mChangeMessageTime;
    }

    public int getCurrentMediaType() {
        return mCurrentMediaType;
    }

    public float getImagePlayMode() {
        return mImagePlayMode;
    }

    public int getMediaType() {
        return mMediaType;
    }

    public int getMode() {
        return mMode;
    }

    public String getPath() {
        return mPath;
    }

    public String getPluginOwner() {
        // Gives callers a non-null owner even if nothing was ever stored.
        if (mPluginOwner == null) {
            mPluginOwner = "plugin_owner_unknown";
        }
        return mPluginOwner;
    }

    public int getPosition() {
        return mPosition;
    }

    public String getVideoId() {
        return mVideoId;
    }

    public boolean isHasVoice() {
        return isHasVoice;
    }

    public boolean isKeepVideoRatio() {
        return isKeepVideoRatio;
    }

    public boolean isLockScreenEnable() {
        return isLockScreenEnable;
    }

    public void setChangeMessageTime(long changeMessageTime) {
        // Unchanged values return here, so repeated calls cost no preference write.
        if (this.mChangeMessageTime == changeMessageTime) {
            return;
        }
        this.mChangeMessageTime = changeMessageTime;
        PreferenceUtil.putLong("key_auto_change_message_send_time", changeMessageTime);
    }

    public void setCurrentMediaType(int currentMediaType) {
        if (this.mCurrentMediaType == currentMediaType) {
            return;
        }
        this.mCurrentMediaType = currentMediaType;
        PreferenceUtil.putInt("key_params_current_media_type", currentMediaType);
    }

    public void setHasVoice(boolean hasVoice) {
        if (isHasVoice == hasVoice) {
            return;
        }
        isHasVoice = hasVoice;
        PreferenceUtil.putBoolean("key_params_has_voice", hasVoice);
        // Observers are told only after the field and the preference both hold the new value, so a
        // listener that reads the bean sees the update.
        ObserverRegistry.getInstance().notifyObservers("event_voice_changed");
    }

    public void setImagePlayMode(float mode) {
        // Exact float comparison: only a bit-equal value counts as unchanged.
        if (mImagePlayMode == mode) {
            return;
        }
        mImagePlayMode = mode;
        PreferenceUtil.putFloat("key_params_auto_change_play_mode", mode);
    }

    public void setKeepVideoRatio(boolean keepVideoRatio) {
        // Logs on every call, including calls that change nothing.
        Logger.debug(TAG, "setKeepVideoRatio: keepVideoRatio = " + keepVideoRatio);
        if (isKeepVideoRatio == keepVideoRatio) {
            return;
        }
        isKeepVideoRatio = keepVideoRatio;
        PreferenceUtil.putBoolean("key_params_change_video_ratio", keepVideoRatio);
        // 发出视频比例变化的通知
        ObserverRegistry.getInstance().notifyObservers("event_video_ratio_changed");
    }

    public void setLockScreenEnable(boolean lockScreenEnable) {
        if (isLockScreenEnable == lockScreenEnable) {
            return;
        }
        isLockScreenEnable = lockScreenEnable;
        PreferenceUtil.putBoolean("key_params_open_video_lock_screen_page", lockScreenEnable);
        ObserverRegistry.getInstance().notifyObservers("event_open_lock_screen_changed");
    }

    public void setMediaType(int mediaType) {
        if (this.mMediaType == mediaType) {
            return;
        }
        this.mMediaType = mediaType;
        PreferenceUtil.putInt("key_params_media_type", mediaType);
    }

    public void setMode(int mode) {
        if (mMode == mode) {
            return;
        }
        // Only 201, 202 and 203 are accepted. Any other value, such as 204, is dropped silently:
        // the previous mode stays and no event is sent.
        switch (mode) {
            case 201:
            case 202:
            case 203:
                mMode = mode;
                PreferenceUtil.putInt("key_params_mode", mode);
                // 发出模式变化的通知
                ObserverRegistry.getInstance().notifyObservers("event_mode_changed");
                break;
        }
    }

    public void setPath(String path) {
        // Null is ignored, so the path can never be cleared back to null; an empty string is
        // accepted.
        if (path == null) {
            return;
        }
        // Case-insensitive: "/a/B.mp4" after "/A/b.mp4" counts as unchanged and is not stored. A
        // first non-null path always differs from null and is saved.
        if (!path.equalsIgnoreCase(mPath)) {
            mPath = path;
            PreferenceUtil.putString("key_params_path", path);
        }
    }

    public void setPluginOwner(String pluginOwner) {
        if (pluginOwner == null) {
            return;
        }

        // Compares the raw input before normalizing it, so an unrecognized owner still passes this
        // check and is rewritten as "plugin_owner_unknown".
        if (!pluginOwner.equalsIgnoreCase(mPluginOwner)) {
            // Three owner strings are kept as given; anything else becomes "plugin_owner_unknown"
            // before it is stored.
            switch (pluginOwner) {
                case "plugin_owner_hai_wallpaper":
                case "plugin_owner_wallpaper":
                case "plugin_owner_videodesk":
                    break;
                default:
                    pluginOwner = "plugin_owner_unknown";
                    break;
            }
            mPluginOwner = pluginOwner;
            PreferenceUtil.putString("key_params_plugin_owner", pluginOwner);
        }
    }

    public void setPosition(int pos) {
        // No change check and no persistence, unlike the other setters.
        mPosition = pos;
    }

    public void setVideoId(String videoId) {
        if (videoId == null) {
            return;
        }
        // Same case-insensitive rule as setPath: ids differing only in letter case are treated as
        // equal and not rewritten.
        if (!videoId.equalsIgnoreCase(mVideoId)) {
            mVideoId = videoId;
            PreferenceUtil.putString("key_params_video_id", videoId);
        }
    }
}

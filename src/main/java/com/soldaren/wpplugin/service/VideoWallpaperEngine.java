/*
 * Plays the current wallpaper video through a MediaPlayer drawn on the wallpaper surface. The host
 * calls onSurfaceAttached to bind the engine and register a phone-state receiver, then
 * onSurfaceCreated to build the player and its listeners. drawFrame loads CurrentVideoBean's path
 * and prepares it asynchronously, and onPrepared starts playback if the wallpaper is visible.
 * Visibility changes pause or resume playback, and completion either loops or reports and restarts
 * after two seconds. The shared canStart flag keeps every start, pause and volume call away from a
 * player that is idle or still preparing, and onSurfaceDestroyed releases the player.
 */
package com.soldaren.wpplugin.service;

import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Build;
import android.view.SurfaceHolder;

import com.soldaren.common.BaseApplicatoin;
import com.soldaren.common.net.FileUtils;
import com.soldaren.common.net.ThreadUtils;
import com.soldaren.common.net.log.Logger;
import com.soldaren.wpplugin.LiveWallpaperService;
import com.soldaren.wpplugin.bean.CurrentVideoBean;
import com.soldaren.wpplugin.remote.RemoteEvents;

public class VideoWallpaperEngine implements WallpaperRenderer {
    private static final String TAG = "VideoWallpaperEngine";
    /**
     * Created in onSurfaceCreated and nulled in onSurfaceDestroyed; other methods check it for
     * null before use.
     */
    private MediaPlayer mediaPlayer;
    private PhoneStateReceiver phoneStateReceiver;
    private LiveWallpaperService.VideoEngine wallpaperHost;
    /**
     * True only between onPrepared and the next reset or release; start, pause and volume calls
     * are skipped while it is false.
     */
    private boolean canStart = false;
    /**
     * Built once and reused so drawFrame can cancel a pending restart by identity with
     * removeMainCallbacks.
     */
    private Runnable delayedStartTask;
    public boolean muted;//设置全局的静音
    public boolean videoReady; //视频是否已准备好。用于在第一次prepared时设置声音

    private void handleCompletion(MediaPlayer player) {
        Logger.debug(TAG, "onVideoCompletion");
        // 循环模式：直接重新播放
        if (player != null && CurrentVideoBean.getInstance().getMode() == 202) {
            try {
                player.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
            Logger.debug(TAG, "onVideoCompletion: mode_looper");
            return;
        }

        RemoteEvents.notifyVideoCompleted();

        // Otherwise the completion is reported and playback resumes 2000 ms later; the task
        // rechecks canStart when it runs, so a player reset for a new video meanwhile is left
        // alone.
        if (delayedStartTask == null) {

            delayedStartTask = new Runnable() {
                @Override
                public void run() {
                    try {
                        if (canStart) {
                            mediaPlayer.start();
                        }
                    } catch (Exception e) {
                        Logger.error(TAG, "delayed start run: " + e.getMessage());
                    }

                }
            };
        }

        ThreadUtils.postMainDelayed(delayedStartTask, 2000);
    }

    @Override
    public void destroy() {
        if (phoneStateReceiver != null) {
            try {
                BaseApplicatoin.getContext().unregisterReceiver(phoneStateReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onSurfaceCreated(SurfaceHolder holder) {
        Logger.debug(TAG, "onSurfaceCreated: ");
        mediaPlayer = new MediaPlayer();
        // Stays false until this new player has prepared a source given in drawFrame.
        canStart = false;
        mediaPlayer.setSurface(holder.getSurface());

        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override public void onPrepared(MediaPlayer player) {
                canStart = true;

                // requestChangeVideo 发来的修改视频请求收到，若可见，播放视频
                if (wallpaperHost.isVisible()) {
                    try {
                        player.start();
                    } catch (Exception e) {
                        Logger.error(TAG, "requestChangeVideo: start " + e.getMessage());
                    }
                }
                videoReady = true;
                // Volume is applied here because changeVoiceState skips the player until canStart
                // and videoReady are both true.
                changeVoiceState();
            }
        });

        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override public boolean onError(MediaPlayer player, int what, int extra) {
                Logger.debug(TAG, "setOnErrorListener what == " + what + " extra == " + extra);
                // Returning true marks the error as handled, so MediaPlayer does not follow it
                // with an OnCompletionListener call; preview errors are swallowed without
                // notifying.
                if (ThreadUtils.shouldIgnorePlayerError()) {
                    return true;
                }
                if (wallpaperHost.isPreview()) {
                    Logger.debug(TAG, "setOnErrorListener: setOnCompletionListener isPreview = " +
                            wallpaperHost.isPreview());
                    return true;
                }
                RemoteEvents.notifyVideoError();
                return true;
            }
        });

        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer player) {
                //完成监听
                if (wallpaperHost.isPreview()) {
                    try {
                        player.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Logger.debug(TAG, "setOnCompletionListener isPreview = " +
                            wallpaperHost.isPreview());
                    return;
                }

                handleCompletion(player);
            }
        });
    }

    /**
     * Must run before the player callbacks fire, since they call wallpaperHost without a null
     * check; the receiver registered here is released in destroy.
     */
    @Override
    public void onSurfaceAttached(SurfaceHolder holder, LiveWallpaperService.VideoEngine videoEngine) {
        wallpaperHost = videoEngine;
        phoneStateReceiver = new PhoneStateReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.PHONE_STATE");
        filter.addAction("android.intent.action.NEW_OUTGOING_CALL");
        try {
            BaseApplicatoin.getContext().registerReceiver(phoneStateReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        CurrentVideoBean.getInstance().setCurrentMediaType(0);
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        changeVoiceState();
        try {
            if (visible) {
                if (mediaPlayer != null && canStart) {
                    mediaPlayer.start();
                }
            } else {
                if (mediaPlayer != null && canStart) {
                    mediaPlayer.pause();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns early until a host is attached, when no path is set, or when any measured size is
     * zero, which also avoids division by zero.
     */
    @Override
    public void changeVideoRatio() {
        if (wallpaperHost == null) {
            return;
        }

        boolean mKeepRatio = CurrentVideoBean.getInstance().isKeepVideoRatio();

        // for API 29 or later, scale the video through setVideoScalingMode():
        // VIDEO_SCALING_MODE_SCALE_TO_FIT and VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (mediaPlayer != null) {
                try {
                    if (mKeepRatio) {
                        mediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
                    } else {
                        mediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        String videoPath = CurrentVideoBean.getInstance().getPath();
        if (videoPath == null) {
            return;
        }

        float videoAspect = ThreadUtils.getVideoAspectRatio(videoPath);
        int maxWidth = ThreadUtils.getScreenWidth(BaseApplicatoin.getContext());
        int maxHeight = ThreadUtils.getScreenHeight(BaseApplicatoin.getContext());

        // parameter error
        if (videoAspect == 0 || maxHeight == 0 || maxWidth == 0) {
            return;
        }

        // Both aspects are height over width; the video value is used that way below, where width
        // times it gives a height.
        float screenAspect = maxHeight * 1.0f / maxWidth;
        Logger.debug(TAG, "screenHeight == " + maxHeight + " screenWidth == " + maxWidth);
        Logger.debug(TAG, "videoAspect == " + videoAspect + " screenAspect == " + screenAspect);

        // use different logics for different API
        if (!mKeepRatio || Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // 视频拉伸铺满可用区域，宽高比例无所谓
            wallpaperHost.setFixedSize(maxWidth, maxHeight);
        } else {
            // Example on a 1080x2340 screen (aspect about 2.17) with a 1920x1080 video (aspect
            // 0.5625): the video is shorter, so the surface becomes 1080x607 and the whole frame
            // shows unstretched.
            if (videoAspect < screenAspect) {
                // 视频较“矮”，按照屏幕宽度铺满
                wallpaperHost.setFixedSize(maxWidth, (int)(maxWidth * videoAspect));
            } else {
                // 视频较“高瘦”，按照屏幕高度铺满
                wallpaperHost.setFixedSize((int) (maxHeight / videoAspect), maxHeight);
            }
        }
    }

    @Override
    public void drawFrame(SurfaceHolder holder) {
        if (mediaPlayer == null) {
            return;
        }
        // A missing file leaves the current video playing untouched.
        if (!FileUtils.isFileExists(CurrentVideoBean.getInstance().getPath())) {
            Logger.error(TAG, "changeLiveWallpaper path not exits");
            return;
        } else {
            Logger.debug(TAG, "changeLiveWallpaper path = " + CurrentVideoBean.getInstance().getPath());
        }
        // reset returns the player to the idle state that setDataSource requires; canStart drops
        // first so visibility and volume calls skip the player until onPrepared.
        canStart = false;
        try {
            mediaPlayer.reset();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(TAG, "changeLiveWallpaper: " + e.getMessage());
        }

        // Cancels a completion restart still pending for the previous video.
        if (delayedStartTask != null) {
            ThreadUtils.removeMainCallbacks(delayedStartTask);
        }

        try {
            mediaPlayer.setDataSource(CurrentVideoBean.getInstance().getPath());
            // Runs after the source is set and before prepareAsync so the scaling mode and surface
            // size are in place when playback begins.
            changeVideoRatio();
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Logger.error(TAG, "requestChangeVideo: setDataSource/prepare " + e.getMessage());
        }
    }

    /**
     * Stores the flag only; the volume changes at the next changeVoiceState call.
     */
    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    @Override
    public void changeVoiceState() {
        // Volume is full only when the video has sound, the wallpaper is visible, it is not muted
        // and a video has prepared; any other case silences it.
        if (mediaPlayer != null && canStart) {
            //根据是否有声音设置
            if (CurrentVideoBean.getInstance().isHasVoice() && wallpaperHost.isVisible() && !muted
                    && videoReady) {
                try {
                    mediaPlayer.setVolume(1, 1);
                    Logger.debug(TAG, "changeVoiceState: setVolume 1");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    mediaPlayer.setVolume(0, 0);
                    Logger.debug(TAG, "changeVoiceState: setVolume 0");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onSurfaceDestroyed(SurfaceHolder holder) {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.reset();
                mediaPlayer.release();
            } catch (Exception e) {
                e.printStackTrace();
                Logger.error(TAG, "onSurfaceDestroyed: " + e.getMessage());
            }
            // Nulling the player turns drawFrame and visibility calls into no-ops until
            // onSurfaceCreated builds a new one.
            canStart = false;
            mediaPlayer = null;
        }
    }
}

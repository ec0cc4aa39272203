/*
 * Changes the wallpaper video in response to an incoming bundle, but only after runtime storage
 * permissions are granted. handle goes through checkPermissionAndRequest, which on grant calls
 * requestChangeVideo. That method merges the bundle with CurrentVideoBean's current values and
 * calls LiveWallpaperModule.changeVideo. Results reach the caller through ChangeVideoListener,
 * while PermissionListener brackets the permission step. Call setActivity before handle, because
 * the permission request, the dialog and the wallpaper fallback all use the activity.
 */
package com.soldaren.wpplugin.engine.processor;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;

import com.soldaren.common.net.StringUtil;
import com.soldaren.common.net.log.Logger;
import com.soldaren.common.view.ActionDialog;
import com.soldaren.wpplugin.LiveWallpaperService;
import com.soldaren.wpplugin.bean.CurrentVideoBean;
import com.soldaren.wpplugin.engine.action.ActionHandler;
import com.soldaren.wpplugin.remote.LiveWallpaperModule;
import com.soldaren.wpplugin.util.LiveWallpaperUtil;
import com.yanzhenjie.permission.AndPermission;

public class VideoChangeProcessor implements ActionHandler {

    private static final String TAG = "VideoChangeProcessor";

    /**
     * onError receives 1 when setting the live wallpaper fails, 2 when no video id or path is
     * usable, 3 when changeVideo fails without an activity, and 4 when the user cancels the
     * permission dialog.
     */
    public interface ChangeVideoListener {
        void onChanged();
        void onError(int error);
        void onSetWallpaper();
    }
    /**
     * onRequestStart fires before each permission request. onRequestEnd fires on grant or on
     * cancel in the dialog, but not when the settings page is opened.
     */
    public interface PermissionListener {
        void onRequestEnd();
        void onRequestStart();
    }

    private ChangeVideoListener changeListener = null;
    private PermissionListener permissionListener = null;
    /**
     * Set only by setActivity with a non-null argument; the failure path checks both this flag and
     * the field.
     */
    private boolean hasActivity = false;
    private Activity activity = null;

    /**
     * Kept so that a later denial dismisses the previous dialog before a new one is shown.
     */
    private ActionDialog dialog;

    /**
     * A null argument is ignored, so an activity set earlier stays.
     */
    public void setActivity(Activity activity) {
        if (activity != null) {
            this.activity = activity;
            hasActivity = true;
        }
    }

    @Override
    public void handle(Bundle data) {
        // Every request passes the permission check first, even when the video id and path turn
        // out to be missing.
        checkPermissionAndRequest(data);
    }

    /**
     * Snapshots the current state so that any field the bundle leaves out keeps its present value.
     */
    private void requestChangeVideo(Bundle data) {
        final String lastVideoId = CurrentVideoBean.getInstance().getVideoId();
        final String lastPath = CurrentVideoBean.getInstance().getPath();
        final boolean lastHasVoice = CurrentVideoBean.getInstance().isHasVoice();
        final int lastMode = CurrentVideoBean.getInstance().getMode();
        final String lastOwner = CurrentVideoBean.getInstance().getPluginOwner();
        final boolean lastIsKeepVideoRatio = CurrentVideoBean.getInstance().isKeepVideoRatio();
        final boolean lastIsLockScreenEnable = CurrentVideoBean.getInstance().isLockScreenEnable();
        final int lastMediaType = CurrentVideoBean.getInstance().getMediaType();

        String videoId = data.getString("key_params_video_id");
        String path = data.getString("key_params_path");
        boolean hasVoice = lastHasVoice;
        int mode = lastMode;
        int mediaType = lastMediaType;
        boolean isKeepVideoRatio = lastIsKeepVideoRatio;
        boolean isLockScreenEnable = lastIsLockScreenEnable;
        String owner = lastOwner;

        // If either id or path is empty, the request re-applies the current video with its current
        // settings, and the other bundle keys are ignored. Example: a bundle with only a path
        // keeps both the old id and the old path.
        if (StringUtil.isEmpty(videoId) || StringUtil.isEmpty(path)) {
            videoId = lastVideoId;
            path = lastPath;
        } else {
            hasVoice = data.getBoolean("key_params_has_voice", lastHasVoice);
            mode = data.getInt("key_params_mode", lastMode);
            // Unlike the other fields, a missing owner does not keep the last owner but becomes
            // plugin_owner_unknown.
            owner = data.getString("key_params_plugin_owner");
            if (owner == null) {
                owner = "plugin_owner_unknown";
            }
            isKeepVideoRatio = data.getBoolean("key_params_change_video_ratio", CurrentVideoBean.getInstance().isKeepVideoRatio());
            isLockScreenEnable = data.getBoolean("key_params_lock_screen_enable", CurrentVideoBean.getInstance().isLockScreenEnable());
            // A missing media type becomes 0 rather than the last type.
            mediaType = data.getInt("key_params_media_type", 0);
        }
        // Empty values reach this point only when the current video has none either.
        if (StringUtil.isEmpty(videoId) || StringUtil.isEmpty(path)) {
            if (changeListener != null) {
                changeListener.onError(2);
            }
            return;
        }
        Logger.log(TAG, "requestChangeVideo videoId == " + videoId);
        Logger.log(TAG, "requestChangeVideo path == " + path);
        Logger.log(TAG, "requestChangeVideo hasVoice == " + hasVoice);
        Logger.log(TAG, "requestChangeVideo mode == " + mode);
        Logger.log(TAG, "requestChangeVideo mediaType == " + mediaType);
        Logger.log(TAG, "requestChangeVideo isKeepVideoRatio == " + isKeepVideoRatio);
        Logger.log(TAG, "requestChangeVideo isLockScreenEnable == " + isLockScreenEnable);
        LiveWallpaperModule.changeVideo(-1, videoId, path, hasVoice, mode, mediaType, owner, isKeepVideoRatio, isLockScreenEnable, new LiveWallpaperModule.ChangeListener() {
            @Override
            public void onSuccess() {
                if (changeListener != null) {
                    changeListener.onChanged();
                }
            }

            @Override
            public void onFailure() {
                // When changeVideo fails and an activity is available, the system is asked to set
                // this app's LiveWallpaperService. If that succeeds, onSetWallpaper is reported
                // instead of onChanged.
                if (hasActivity && activity != null) {
                    if (!LiveWallpaperUtil.setLiveWallpaper(activity, activity.getPackageName(), LiveWallpaperService.class.getName())) {
                        if (changeListener != null) {
                            changeListener.onError(1);
                        }
                    } else {
                        if (changeListener != null) {
                            changeListener.onSetWallpaper();
                        }
                    }
                } else {
                    if (changeListener != null) {
                        changeListener.onError(3);
                    }
                }
            }
        });
    }

    /**
     * Runs again on retry: the right button without a permanent denial calls this with the same
     * bundle, which fires onRequestStart once more.
     */
    private void checkPermissionAndRequest(Bundle data) {
        if (permissionListener != null) {
            permissionListener.onRequestStart();
        }
        AndPermission.with(activity)
                .runtime()
                .permission("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
                .onGranted(permissions -> {
                    if (permissionListener != null) {
                        permissionListener.onRequestEnd();
                    }
                    requestChangeVideo(data);
                })
                .onDenied(permissions -> {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    ActionDialog.Builder builder = new ActionDialog.Builder(activity);
                    builder.setTitle("多多桌面小助手需要（存储空间）权限，以保证正常访问视频");
                    builder.setRightButtonColor(Color.rgb(0x53, 0x9E, 0xFF));
                    builder.setLeftButtonColor(Color.rgb(0x70, 0x79, 0x7F));
                    builder.setRightButton("设置权限", actionDialog -> {
                        // On a permanent denial, the app's permission settings open with request
                        // code 1001, and the video change is not retried from here. The dialog is
                        // dismissed in either case.
                        if (AndPermission.hasAlwaysDeniedPermission(activity, permissions)) {
                            AndPermission.with(activity).runtime().setting().start(1001);
                        } else {
                            checkPermissionAndRequest(data);
                        }
                        actionDialog.dismiss();
                    });
                    // Cancel ends the flow: the permission listener is notified first, then
                    // onError(4).
                    builder.setLeftButton("取消", actionDialog -> {
                        if (permissionListener != null) {
                            permissionListener.onRequestEnd();
                        }
                        if (changeListener != null) {
                            changeListener.onError(4);
                        }
                        actionDialog.dismiss();
                    });
                    // The dialog ignores back presses and outside taps, so one of the two buttons
                    // must be chosen.
                    builder.setCancelable(false);
                    builder.setCanceledOnTouchOutside(false);
                    dialog = builder.show();
                })
                .start();
    }

    public void setListener(ChangeVideoListener listener) {
        this.changeListener = listener;
    }

    public void setPermissionListener(PermissionListener permissionListener) {
        this.permissionListener = permissionListener;
    }
}

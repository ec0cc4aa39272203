/*
 * Reads a command code and wallpaper settings from its launching intent, stores them in
 * CurrentVideoBean and PluginParams, and then either messages an already running wallpaper service
 * or asks for LiveWallpaperService to be set as the wallpaper. onCreate dispatches on key_action,
 * and nearly every branch finishes at once. The one exception is a successful wallpaper request,
 * which leaves the activity open until onActivityResult finishes it.
 */
package com.soldaren.wpplugin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.soldaren.common.net.ToastUtil;
import com.soldaren.wpplugin.LiveWallpaperService;
import com.soldaren.wpplugin.bean.CurrentVideoBean;
import com.soldaren.wpplugin.config.PluginParams;
import com.soldaren.wpplugin.util.LiveWallpaperUtil;

/**
 * 根据传入的Intent，设置动态壁纸参数
 */
public class WallpaperMessageHandlingActivity extends Activity {

    /**
     * getStringExtra yields null for any missing string extra, while sound defaults to on and mode
     * to 201, so a launch without extras still carries a full set of values.
     */
    private void applyParams(Intent intent) {
        String videoId = intent.getStringExtra("key_params_video_id");
        String path = intent.getStringExtra("key_params_path");
        boolean hasVoice = intent.getBooleanExtra("key_params_has_voice", true);
        int mode = intent.getIntExtra("key_params_mode", 201);
        String logUrl = intent.getStringExtra("key_params_log_url");
        String owner = intent.getStringExtra("key_params_plugin_owner");
        CurrentVideoBean.getInstance().setVideoId(videoId);
        CurrentVideoBean.getInstance().setPath(path);
        CurrentVideoBean.getInstance().setHasVoice(hasVoice);
        // PluginParams ignores a null log URL, so a missing extra keeps the stored value.
        PluginParams.getInstance().setLogUrl(logUrl);
        CurrentVideoBean.getInstance().setMode(mode);
        CurrentVideoBean.getInstance().setPluginOwner(owner);

        //动态壁纸已生效时只通知服务更新
        if (LiveWallpaperUtil.checkLiveWallpaperService()) {
            // The service is already live, so code 1 is sent instead of setting the wallpaper
            // again.
            LiveWallpaperUtil.sendLiveWallpaperMessage(1);
            finish();
        } else {
            boolean result = LiveWallpaperUtil.setLiveWallpaper(this, getPackageName(), LiveWallpaperService.class.getName());
            // A failed request ends the activity with a toast, while a successful one leaves it
            // running for onActivityResult to close.
            if (!result) {
                ToastUtil.showShort("设置失败，该手机不支持动态壁纸");
                finish();
            }
        }
    }

    private void applyVoice(Intent intent) {
        // Sound defaults to true, so an intent without this extra turns sound on before code 2 is
        // sent to the service.
        boolean hasVoice = intent.getBooleanExtra("key_params_has_voice", true);
        CurrentVideoBean.getInstance().setHasVoice(hasVoice);
        LiveWallpaperUtil.sendLiveWallpaperMessage(2);
        finish();
    }

    private void applyMode(Intent intent) {
        int mode = intent.getIntExtra("key_params_mode", 201);
        // Unlike the other branches, this stores the mode and sends no wallpaper message.
        CurrentVideoBean.getInstance().setMode(mode);
        finish();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        finish();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before any content is attached, which is why this
        // comes before the dispatch.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Intent intent = getIntent();
        // A missing key_action counts as 112, so a bare launch applies the full parameter set, and
        // codes other than 112–114 just close the activity.
        switch (intent.getIntExtra("key_action", 112)) {
            case 112:
                applyParams(intent);
                break;
            case 113:
                applyMode(intent);
                break;
            case 114:
                applyVoice(intent);
                break;
            default:
                finish();
                break;
        }
    }

}

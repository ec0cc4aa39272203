/*
 * Routes control broadcasts to the VideoEngine given at construction. The int extra "key_action"
 * picks an engine call directly. Only when that extra is absent or not 1 to 3 is the "action"
 * extra read, which sets the shared CurrentVideoBean voice flag before asking the engine to
 * refresh its surface.
 */
package com.soldaren.wpplugin.engine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.soldaren.wpplugin.LiveWallpaperService;
import com.soldaren.wpplugin.bean.CurrentVideoBean;

/**
 * 接收动态壁纸控制的广播
 */
public class LiveWallpaperServiceMessageReceiver extends BroadcastReceiver {
    private LiveWallpaperService.VideoEngine callback;

    public LiveWallpaperServiceMessageReceiver(LiveWallpaperService.VideoEngine callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A receiver built with a null engine ignores every broadcast.
        if (callback == null) {
            return;
        }
        int keyAction = intent.getIntExtra("key_action", -1);
        switch (keyAction) {
            case 1:
                callback.updateSurface();
                break;
            case 2:
                callback.changeVoiceState();
                break;
            case 3:
                callback.changeVideoRatio();
                break;
            default:
                // Also reached when key_action is missing, since getIntExtra then yields -1; any
                // action other than 110 or 111 does nothing.
                int action = intent.getIntExtra("action", -1);
                switch (action) {
                    case 110: // 关闭声音
                        CurrentVideoBean.getInstance().setHasVoice(false);
                        callback.updateSurface();
                        break;
                    case 111: // 开启声音
                        CurrentVideoBean.getInstance().setHasVoice(true);
                        callback.updateSurface();
                        break;
                }
                break;
        }
    }
}

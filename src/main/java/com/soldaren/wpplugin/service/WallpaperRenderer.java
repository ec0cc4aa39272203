/*
 * Lifecycle and event callbacks a wallpaper renderer implements. onSurfaceAttached receives the
 * surface holder and the VideoEngine, and the others carry surface, visibility, ratio, voice and
 * draw requests. destroy releases what the renderer holds.
 */
package com.soldaren.wpplugin.service;

import android.view.SurfaceHolder;

import com.soldaren.wpplugin.LiveWallpaperService;

/**
 * 统一壁纸画布产生的动作接口
 *
 */

public interface WallpaperRenderer {

    void destroy();

    void onSurfaceCreated(SurfaceHolder surfaceHolder);

    void onSurfaceAttached(SurfaceHolder surfaceHolder,
                           LiveWallpaperService.VideoEngine videoEngine);

    void onVisibilityChanged(boolean visible);

    void changeVideoRatio();

    void drawFrame(SurfaceHolder surfaceHolder);

    void changeVoiceState();

    void onSurfaceDestroyed(SurfaceHolder surfaceHolder);
}

/*
 * Renders a still image as the wallpaper. Each drawFrame decodes the file at CurrentVideoBean's
 * path at screen size, can crop it to the screen's aspect ratio, draws it and recycles it, so no
 * bitmap is held between frames. onSurfaceAttached sets the media type and starts an
 * AutoChangeController for timed image changes, and destroy releases it. onVisibilityChanged moves
 * to the next item when a non-preview wallpaper is hidden, skipping callbacks within five seconds
 * of a preview.
 */
package com.soldaren.wpplugin.service;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.SurfaceHolder;

import com.soldaren.common.net.BitmapUtil;
import com.soldaren.common.net.FileUtils;
import com.soldaren.common.net.ScreenUtil;
import com.soldaren.common.net.log.Logger;
import com.soldaren.wpplugin.LiveWallpaperService;
import com.soldaren.wpplugin.activity.VideoControlActivity;
import com.soldaren.wpplugin.bean.CurrentVideoBean;
import com.soldaren.wpplugin.remote.LiveWallpaperModule;

public class VideoRenderer implements WallpaperRenderer {
    private static final String TAG = "VideoRenderer";

    /**
     * Null before onSurfaceAttached and after destroy; the methods that use it check it first.
     */
    private LiveWallpaperService.VideoEngine wallpaperService;

    private AutoChangeController controller;

    private Bitmap bitmap;

    private Paint paint;

    /**
     * Static, so the time of the last preview callback is shared across renderer instances and a
     * non-preview renderer can see when a preview last ran.
     */
    private static long lastPreviewTime = 0;

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(5);
    }

    private void recycleBitmap() {
        try {
            // The field is cleared only when this call recycles the bitmap; one already recycled
            // elsewhere stays referenced.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
                bitmap = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSurfaceAttached(SurfaceHolder surfaceHolder, LiveWallpaperService.VideoEngine videoEngine) {
        wallpaperService = videoEngine;
        initPaint();
        CurrentVideoBean.getInstance().setCurrentMediaType(1);
        // A new controller is made on each attach. Its constructor registers the receiver and arms
        // the first timed change.
        controller = new AutoChangeController();
    }

    @Override
    public void destroy() {
        recycleBitmap();
        if (wallpaperService != null) {
            wallpaperService = null;
        }
        if (controller != null) {
            // release() cancels pending changes and unregisters the controller's receiver.
            controller.release();
            controller = null;
        }
    }

    @Override
    public void onSurfaceCreated(SurfaceHolder surfaceHolder) {
        drawFrame(surfaceHolder);
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        if (wallpaperService == null) {
            return;
        }

        boolean isPreview = wallpaperService.isPreview();
        long currentTimeMillis = System.currentTimeMillis();
        // Preview callbacks are never skipped; they only stamp the time.
        if (isPreview) {
            lastPreviewTime = currentTimeMillis;
            Logger.debug(TAG, "previewTime == " + lastPreviewTime);
        } else {
            // 距上次预览不足 5 秒的回调不切换壁纸
            long period = currentTimeMillis - lastPreviewTime;
            Logger.debug(TAG, "System.currentTimeMillis() - previewTime == " + period);
            // For example, a preview at t=10000 and a non-preview callback at t=13000 give a
            // period of 3000, so the callback is dropped; at t=16000 it would go ahead.
            if (period < 5 * 1000) {
                return;
            }
        }
        Logger.debug(TAG, "onVisibilityChanged visible == " + visible
                + " isPreview == " + isPreview);
        // Only hiding a non-preview wallpaper triggers a change, so the switch happens while
        // nothing is shown.
        if (!isPreview && !visible) {
            // True only outside mode 202 and when the image play mode is -1; image changes are
            // left to the controller's timer.
            if (AutoChangeBroadcasts.isVideoAutoChangeEnabled()) {
                if (VideoControlActivity.isActivityResumed()) {
                    // 播放设置页被启动时不能切换
                    return;
                }
                LiveWallpaperModule.playNextSilently();
            }
        }
    }

    @Override
    public void changeVideoRatio() {
        if (wallpaperService != null) {
            drawFrame(wallpaperService.getSurfaceHolder());
        }
    }

    /**
     * Crops the centre of the bitmap to the canvas aspect (height over width). Equal amounts are
     * trimmed from top and bottom when the picture is taller, and from both sides otherwise. For
     * example, a 1000x3000 picture on a 1080x1920 canvas has picAspect 3.0 and screenAspect about
     * 1.778, giving new height 1777 and y 611. Zero sizes or a failing createBitmap return the
     * input.
     */
    private Bitmap scaleToScreen(Canvas canvas, Bitmap bitmap) {
        int picWidth = bitmap.getWidth();
        int picHeight = bitmap.getHeight();
        int screenWidth = canvas.getWidth();
        int screenHeight = canvas.getHeight();
        if (screenHeight == 0 || screenWidth == 0 || picHeight == 0 || picWidth == 0) {
            return bitmap;
        }
        float picAspect = (picHeight * 1.0f) / picWidth;
        float screenAspect = (screenHeight * 1.0f) / screenWidth;
        Logger.debug(TAG, "picWidth == " + picWidth + " picHeight == " + picHeight
                + " screenWidth == " + screenWidth + " screenHeight == " + screenHeight);
        Logger.debug(TAG, "picAspect == " + picAspect
                + " screenAspect == " + screenAspect);
        int x = 0, y = 0;
        int newWidth = picWidth;
        int newHeight = picHeight;
        if (picAspect > screenAspect) {
            float scaledHeight = picWidth * screenAspect;
            newHeight = (int) scaledHeight;
            y = (int) (picHeight - scaledHeight) / 2;
        } else {
            float scaledWidth = picHeight / screenAspect;
            newWidth = (int) scaledWidth;
            x = (int) (picWidth - scaledWidth) / 2;
        }
        try {
            return Bitmap.createBitmap(bitmap, x, y, newWidth, newHeight);
        } catch (Exception e) {
            e.printStackTrace();
            return bitmap;
        }
    }

    @Override
    public void drawFrame(SurfaceHolder surfaceHolder) {
        String path = CurrentVideoBean.getInstance().getPath();
        if (!FileUtils.exists(path)) {
            return;
        }
        // Decoded anew on every draw, so a changed path or file shows up on the next frame.
        bitmap = BitmapUtil.decodeFileScaled(path, ScreenUtil.getScreenWidth(), ScreenUtil.getScreenHeight());
        // A null or recycled result draws nothing and leaves the surface as it was.
        if (bitmap == null || bitmap.isRecycled()) {
            recycleBitmap();
            return;
        }

        Canvas canvas = null;
        try {
            canvas = surfaceHolder.lockCanvas();
            if (canvas != null) {
                boolean isKeepVideoRatio = CurrentVideoBean.getInstance().isKeepVideoRatio();
                Logger.debug(TAG, "isKeepVideoRatio == " + isKeepVideoRatio);
                if (isKeepVideoRatio) {
                    Bitmap scaleBitmap = scaleToScreen(canvas, bitmap);
                    // The original is recycled only when a distinct bitmap came back.
                    // scaleToScreen returns the input on zero sizes or failure, and createBitmap
                    // can return its source when the crop covers it whole.
                    if (scaleBitmap != bitmap) {
                        if (scaleBitmap != null && !scaleBitmap.isRecycled()) {
                            bitmap.recycle();
                            bitmap = scaleBitmap;
                        }
                    }
                }
                Rect dstRect = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());
                // Fills the canvas with black first; dstRect then stretches the possibly cropped
                // bitmap over the whole canvas.
                canvas.drawRGB(0, 0, 0);
                canvas.drawBitmap(bitmap, null, dstRect, paint);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (canvas != null) {
                // Posting in finally releases the surface lock even when drawing throws.
                surfaceHolder.unlockCanvasAndPost(canvas);
            }
        }

        // Frees the decoded bitmap right after posting; the next frame decodes the file again.
        recycleBitmap();
    }

    @Override
    public void changeVoiceState() {

    }

    @Override
    public void onSurfaceDestroyed(SurfaceHolder surfaceHolder) {

    }
}

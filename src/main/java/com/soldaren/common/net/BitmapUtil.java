/*
 * Produces smaller bitmaps from an existing bitmap, a video frame or an image file. The video and
 * file paths read the source size first and shrink only when it exceeds the given limits. They
 * return null when the source cannot be read or decoded.
 */
package com.soldaren.common.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaMetadataRetriever;

import com.soldaren.common.net.log.Logger;

public class BitmapUtil {

    /**
     * One factor scales both axes, so 0.5 turns 200x100 into 100x50; a null source gives null.
     */
    public static Bitmap scaleBitmap(Bitmap src, float scale) {
        if (src == null) {
            return null;
        }
        Matrix m = new Matrix();
        m.postScale(scale, scale);
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), m, true);
    }

    /**
     * Returns null if the file cannot be read. Otherwise the longer side is capped at maxSide.
     */
    public static Bitmap getVideoThumbnail(String filePath, int maxSide) {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        Bitmap b = null;
        try {
            mmr.setDataSource(filePath);
            // api time unit is microseconds
            b = mmr.getFrameAtTime(-1);

        } catch (RuntimeException e) {
            b = null;
        } finally {
            try {
                // Runs on success and on failure alike; an error from release itself is ignored.
                mmr.release();
            } catch (Exception e) {
                ;
            }
        }
        if (b == null) {
            return null;
        }
        int originalWidth = b.getWidth();
        int originalHeight = b.getHeight();
        int longSide = Math.max(originalWidth, originalHeight);
        // Frames already within maxSide are returned at full size; there is no upscaling.
        if (longSide > maxSide) {
            // Example: 1920x1080 with maxSide 720 gives scale 0.375 and a 720x405 result.
            float scale = maxSide * 1.0f / longSide;
            b = Bitmap.createScaledBitmap(b, 
                Math.round(originalWidth * scale), 
                Math.round(originalHeight * scale), true);
        }
        return b;
    }

    public static Bitmap decodeFileScaled(String filePath, int maxWidth, int maxHeight) {
        return decodeFileScaledWithConfig(filePath, maxWidth, maxHeight, Bitmap.Config.ARGB_8888, null);
    }

    public static Bitmap decodeFileScaledWithConfig(String filePath, int maxWidth, int maxHeight, Bitmap.Config defaultConfig, Bitmap bitmap) {
        Logger.debug("BitmapUtil", "zoom: filePath =  " + filePath  + "  maxWidth = " + maxWidth + "  maxHeight = "+ maxHeight);
        BitmapFactory.Options op = new BitmapFactory.Options();
        // Bounds-only pass: fills outWidth and outHeight without allocating pixels, so the sample
        // size can be chosen before the real decode.
        op.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, op);
        op.inSampleSize = 1;
        // A limit of zero or less skips that axis, and an unreadable file leaves the size at 1.
        // The larger of the two ratios wins: 4000x3000 with limits 1000x1000 gives ceil 4 and ceil
        // 3, so 4; 1500 wide with limit 1000 gives ceil(1.5) = 2.
        if (maxWidth > 0 && op.outWidth > 0 && op.outWidth > maxWidth) {
            op.inSampleSize = (int) Math.ceil(op.outWidth * 1.0 / maxWidth);
        }
        if (maxHeight > 0 && op.outHeight > 0 && op.outHeight > maxHeight) {
            int s = (int) Math.ceil(op.outHeight * 1.0 / maxHeight);
            op.inSampleSize = Math.max(op.inSampleSize, s);
        }
        Logger.debug("BitmapUtil", "zoom: inSampleSize = " + op.inSampleSize);
        op.inJustDecodeBounds = false;
        if (defaultConfig != null) {
            op.inPreferredConfig = defaultConfig;
        }
        // A caller's bitmap is offered for reuse; null means a new one is allocated.
        op.inBitmap = bitmap;
        try {
             // Exceptions are logged and turned into null.
             return BitmapFactory.decodeFile(filePath, op);
        } catch (Exception e) {
            Logger.error("BitmapUtil", "zoom: " + e.getMessage());
            return null;
        }
    }

    public static void init(Context context) {
        context.getApplicationContext();
    }
}

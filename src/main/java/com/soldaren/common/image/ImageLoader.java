/*
 * Wraps Glide to build image requests from a URL string or a file path, with a shared placeholder
 * and error drawable. It can also clear Glide's memory cache.
 */
package com.soldaren.common.image;

import android.content.Context;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.soldaren.common.DrawableRes;

import java.io.File;

public class ImageLoader {
    /**
     * Returns a configured but unstarted request, or null for a null context. The caller still has
     * to target it, for example with into.
     */
    public static DrawableTypeRequest<String> loadImage(Context context, String imgUrl) {
        if (context == null) {
            return null;
        }
        DrawableTypeRequest<String> request = Glide.with(context).load(imgUrl);
        request.crossFade();
        request.dontAnimate();
        request.error(DrawableRes.common_default_images_loading);
        request.placeholder(DrawableRes.common_default_images_loading);
        return request;
    }

    public static DrawableTypeRequest<File> loadImageFile(Context context, String imgUrl) {
        if (context == null) {
            return null;
        }
        // A null path becomes an empty one, so new File does not throw NullPointerException.
        if (imgUrl == null) {
            imgUrl = "";
        }

        File imgFile = new File(imgUrl);

        DrawableTypeRequest<File> request = Glide.with(context).load(imgFile);
        request.crossFade();
        request.dontAnimate();
        // Disk caching is off for local files, so a changed file at the same path is not served
        // from the disk cache.
        request.diskCacheStrategy(DiskCacheStrategy.NONE);
        request.error(DrawableRes.common_default_images_loading);
        request.placeholder(DrawableRes.common_default_images_loading);

        return request;
    }

    /**
     * Only the memory cache is cleared, and a null context is ignored.
     */
    public static void clearMemory(Context context) {
        if (context != null) {
            Glide.get(context).clearMemory();
        }
    }
}

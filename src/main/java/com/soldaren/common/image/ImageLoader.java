package com.soldaren.common.image;

import android.content.Context;

import b.b.a.d;
import b.b.a.h;
import b.b.a.o.i.b_2;

import com.soldaren.common.DrawableRes;

import java.io.File;

public class ImageLoader {
    /**
     * Returns null when context is null, so callers must check before using the request.
     */
    public static d<String> loadImage(Context context, String imgUrl) {
        if (context == null) {
            return null;
        }
        d<String> request = h.b(context).a(imgUrl);
        request.e();
        request.c_5();
        request.a_6(DrawableRes.common_default_images_loading);
        request.b_5(DrawableRes.common_default_images_loading);
        return request;
    }

    public static d<File> loadImageFile(Context context, String imgUrl) {
        if (context == null) {
            return null;
        }
        // A null url is replaced so that new File does not throw NullPointerException.
        if (imgUrl == null) {
            imgUrl = "";
        }

        File imgFile = new File(imgUrl);

        d<File> request = h.b(context).a(imgFile);
        request.e();
        request.c_5();
        request.a_11(b_2.NONE);
        request.a_6(DrawableRes.common_default_images_loading);
        request.b_5(DrawableRes.common_default_images_loading);

        return request;
    }

    /**
     * A null context is ignored.
     */
    public static void clearMemory(Context context) {
        if (context != null) {
            h.a(context).a();
        }
    }
}

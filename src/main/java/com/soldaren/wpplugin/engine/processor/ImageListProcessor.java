/*
 * Hands an image list and its version string from the bundle to ImageHelper.setImageList, version
 * first. Either may be null when its key is absent, and both are passed through unchecked.
 */
package com.soldaren.wpplugin.engine.processor;

import android.os.Bundle;

import app.resources.media.helper.ImageHelper;

import com.soldaren.common.net.log.Logger;
import com.soldaren.wpplugin.engine.action.ActionHandler;

public class ImageListProcessor implements ActionHandler {

    public static final String TAG = "ImageListProcessor";

    @Override
    public void handle(Bundle data) {
        String imageList = data.getString("key_params_image_list");
        String version = data.getString("key_params_image_list_version");
        Logger.log(TAG, "process");
        ImageHelper.setImageList(version, imageList);
    }
}

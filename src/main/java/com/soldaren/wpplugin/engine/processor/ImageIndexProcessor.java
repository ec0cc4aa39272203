/*
 * Passes key_params_image_index to ImageHelper.setImageIndex; a missing key yields 0, the default
 * of Bundle.getInt.
 */
package com.soldaren.wpplugin.engine.processor;

import android.os.Bundle;

import app.resources.media.helper.ImageHelper;

import com.soldaren.wpplugin.engine.action.ActionHandler;

public class ImageIndexProcessor implements ActionHandler {

    @Override
    public void handle(Bundle data) {
        int index = data.getInt("key_params_image_index");
        ImageHelper.setImageIndex(index);
    }
}

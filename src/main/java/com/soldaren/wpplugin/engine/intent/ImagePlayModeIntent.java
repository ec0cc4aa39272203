/*
 * Sends action 132 with a float play mode under key_params_image_play_mode; send(float) creates
 * the intent and dispatches it through BaseIntent in one call.
 */
package com.soldaren.wpplugin.engine.intent;

import android.os.Bundle;

public class ImagePlayModeIntent extends BaseIntent {

    private float playMode;

    public ImagePlayModeIntent(float playMode) {
        this.playMode = playMode;
    }

    public static boolean send(float playMode) {
        return new ImagePlayModeIntent(playMode).send();
    }

    @Override
    protected Bundle buildBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("key_action", 132);
        bundle.putFloat("key_params_image_play_mode", playMode);
        return bundle;
    }
}

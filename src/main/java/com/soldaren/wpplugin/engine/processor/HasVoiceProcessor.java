/*
 * Reads key_params_has_voice from an incoming bundle, defaulting to true when the key is absent,
 * and passes the value to LiveWallpaperModule.changeVoice.
 */
package com.soldaren.wpplugin.engine.processor;

import android.os.Bundle;

import com.soldaren.wpplugin.engine.action.ActionHandler;
import com.soldaren.wpplugin.remote.LiveWallpaperModule;

public class HasVoiceProcessor implements ActionHandler {
    @Override
    public void handle(Bundle data) {
        boolean hasVoice = data.getBoolean("key_params_has_voice", true);
        LiveWallpaperModule.changeVoice(hasVoice);
    }
}

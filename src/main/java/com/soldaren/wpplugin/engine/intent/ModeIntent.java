/*
 * Sends action 113 with an int mode under key_params_mode; send(int) creates the intent and
 * dispatches it through BaseIntent.
 */
package com.soldaren.wpplugin.engine.intent;

import android.os.Bundle;

public class ModeIntent extends BaseIntent {

    private int mode;

    public ModeIntent(int mode) {
        this.mode = mode;
    }

    public static boolean send(int mode) {
        return new ModeIntent(mode).send();
    }

    @Override
    protected Bundle buildBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("key_action", 113);
        bundle.putInt("key_params_mode", mode);
        return bundle;
    }
}

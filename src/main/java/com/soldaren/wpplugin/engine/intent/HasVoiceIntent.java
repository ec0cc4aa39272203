/*
 * Tells the host app whether audio is on by sending action 114 with the flag under
 * key_params_has_voice; send(boolean) builds and dispatches it in one call.
 */
package com.soldaren.wpplugin.engine.intent;

import android.os.Bundle;

public class HasVoiceIntent extends BaseIntent {

    private boolean hasVoice;

    public HasVoiceIntent(boolean hasVoice) {
        this.hasVoice = hasVoice;
    }

    public static boolean send(boolean hasVoice) {
        return new HasVoiceIntent(hasVoice).send();
    }

    @Override
    protected Bundle buildBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("key_action", 114);
        bundle.putBoolean("key_params_has_voice", hasVoice);
        return bundle;
    }
}

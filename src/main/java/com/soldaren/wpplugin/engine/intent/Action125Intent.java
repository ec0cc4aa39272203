/*
 * Sends a bundle holding only action code 125 through BaseIntent's dispatch; sendNow creates and
 * sends it in one call.
 */
package com.soldaren.wpplugin.engine.intent;

import android.os.Bundle;

public class Action125Intent extends BaseIntent {

    public static boolean sendNow() {
        return new Action125Intent().send();
    }

    @Override
    protected Bundle buildBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("key_action", 125);
        return bundle;
    }
}

/*
 * Copies three user fields from the bundle into PrefStore.saveUserInfo in the order utoken, suid,
 * user_from; absent keys arrive as null.
 */
package com.soldaren.wpplugin.engine.processor;

import android.os.Bundle;

import com.soldaren.wpplugin.engine.action.ActionHandler;
import com.soldaren.wpplugin.remote.storage.PrefStore;

public class UserSessionProcessor implements ActionHandler {
    @Override
    public void handle(Bundle data) {
        String utoken = data.getString("key_params_utoken");
        String suid = data.getString("key_params_suid");
        String user_from = data.getString("key_params_user_from");
        PrefStore.getInstance().saveUserInfo(utoken, suid, user_from);
    }
}

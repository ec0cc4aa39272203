/*
 * Ignores the bundle's contents and launches VideoControlActivity from BaseApplicatoin's context,
 * passing the fixed string "icon".
 */
package com.soldaren.wpplugin.engine.processor;

import android.os.Bundle;

import com.soldaren.common.BaseApplicatoin;
import com.soldaren.wpplugin.activity.VideoControlActivity;
import com.soldaren.wpplugin.engine.action.ActionHandler;

public class VideoControlProcessor implements ActionHandler {
    @Override
    public void handle(Bundle data) {
        VideoControlActivity.launch(BaseApplicatoin.getContext(), "icon");
    }
}

/*
 * Answers an incoming action by sending the user back to the desktop and then opening
 * GuideActivity from the activity given to the constructor. When PrefStore's isShowGuide is true,
 * nothing happens. The activity must be non-null, since both steps use it.
 */
package com.soldaren.wpplugin.engine.processor;

import android.app.Activity;
import android.os.Bundle;

import com.soldaren.wpplugin.activity.GuideActivity;
import com.soldaren.wpplugin.engine.action.ActionHandler;
import com.soldaren.wpplugin.remote.storage.PrefStore;
import com.soldaren.wpplugin.util.LiveWallpaperUtil;

public class GuideProcessor implements ActionHandler {

    private Activity activity;

    public GuideProcessor(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void handle(Bundle data) {
        if (PrefStore.getInstance().isShowGuide()) {
            return;
        }
        LiveWallpaperUtil.returnToDesktop(activity);
        GuideActivity.start(activity);
    }
}

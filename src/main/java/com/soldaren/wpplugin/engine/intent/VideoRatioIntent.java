/*
 * Sends action 121 carrying whether the video keeps its ratio, under
 * key_params_change_video_ratio; send(boolean) creates the intent and dispatches it through
 * BaseIntent, returning whether an activity started.
 */
package com.soldaren.wpplugin.engine.intent;

import android.os.Bundle;

public class VideoRatioIntent extends BaseIntent {

    private boolean keepVideoRatio;

    public VideoRatioIntent(boolean keepVideoRatio) {
        this.keepVideoRatio = keepVideoRatio;
    }

    public static boolean send(boolean keepVideoRatio) {
        return new VideoRatioIntent(keepVideoRatio).send();
    }

    @Override
    protected Bundle buildBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("key_action", 121);
        bundle.putBoolean("key_params_change_video_ratio", keepVideoRatio);
        return bundle;
    }
}

/*
 * Sends action 126 with a video list string and a position in it; send(String, int) creates the
 * intent and dispatches it in one call. Both values go into the bundle as given, a null list
 * included, and nothing checks that the position fits the list.
 */
package com.soldaren.wpplugin.engine.intent;

import android.os.Bundle;

public class VideoPositionIntent extends BaseIntent {

    private String videoList;
    private int position;

    public VideoPositionIntent(String videoList, int position) {
        this.videoList = videoList;
        this.position = position;
    }

    public static boolean send(String videoList, int position) {
        return new VideoPositionIntent(videoList, position).send();
    }

    @Override
    protected Bundle buildBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("key_action", 126);
        bundle.putString("key_params_video_list", videoList);
        bundle.putInt("key_params_position", position);
        return bundle;
    }
}

/*
 * Chooses one touch recognizer per instance and feeds it every touch event. Either recognizer, on
 * its gesture, opens VideoControlActivity with the source "gesture", unless
 * ThreadUtils.isFrequentCall reports a call too soon after the last.
 */
package com.soldaren.wpplugin.engine;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.soldaren.common.BaseApplicatoin;
import com.soldaren.common.net.ThreadUtils;
import com.soldaren.common.net.DeviceUtil;
import com.soldaren.wpplugin.LiveWallpaperService;
import com.soldaren.wpplugin.activity.VideoControlActivity;

/**
 *
 * Passes touch events to a double-tap {@link GestureDetector}, or to a {@link TapDetector}
 * when {@link DeviceUtil#isVivo()} is true.
 *
 */
public class GestureHandler {

    private GestureDetector gestureDetector;
    private TapDetector tapDetector;

    /**
     * Exactly one of the two detector fields is set, so handleTouchEvent feeds only one of them.
     */
    public GestureHandler(LiveWallpaperService.VideoEngine liveEngine) {
        if (DeviceUtil.isVivo()) {
            tapDetector = new TapAction();
        } else {
            gestureDetector = new GestureDetector(BaseApplicatoin.getContext(), new DoubleTapListener());
        }
    }

    public void handleTouchEvent(MotionEvent event) {
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(event);
        }
        if (tapDetector != null) {
            tapDetector.handleMotionEvent(event);
        }
    }

    /**
     * double tap listener
     */
    private class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent event) {
            // Returning true marks the double tap as handled even when the launch is suppressed.
            if (ThreadUtils.isFrequentCall()) return true;
            VideoControlActivity.launch(BaseApplicatoin.getContext(), "gesture");
            return true;
        }
    }

    /**
     * onTap listener
     */
    private class TapAction extends TapDetector {

        @Override
        public void onTap() {
            // Repeated taps in quick succession are dropped by this throttle check.
            if (ThreadUtils.isFrequentCall()) return;
            VideoControlActivity.launch(BaseApplicatoin.getContext(), "gesture");
        }
    }
}

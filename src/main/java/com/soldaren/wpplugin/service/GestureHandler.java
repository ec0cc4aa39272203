/*
 * Turns touches on the wallpaper into a launch of VideoControlActivity with source "gesture". A
 * two-finger tap does it when DeviceUtil.isVivo() returns true, and a double tap does it
 * otherwise. Only one of the two detectors is created, and onTouch feeds each event to whichever
 * exists. Both paths skip launches that ThreadUtils.isFrequentCall reports as too frequent.
 */
package com.soldaren.wpplugin.service;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.soldaren.common.BaseApplicatoin;
import com.soldaren.common.net.DeviceUtil;
import com.soldaren.common.net.ThreadUtils;
import com.soldaren.wpplugin.LiveWallpaperService;
import com.soldaren.wpplugin.activity.VideoControlActivity;
import com.soldaren.wpplugin.engine.TwoFingerTapDetector;

public class GestureHandler {

	private GestureDetector gestureDetector;

	private TwoFingerTapDetector tapHandler;

	public GestureHandler(LiveWallpaperService.VideoEngine engine) {
		if (DeviceUtil.isVivo()) {
			tapHandler = new TapHandler();
		} else {
			gestureDetector = new GestureDetector(BaseApplicatoin.getContext(), new DoubleTapListener());
		}
	}

	/**
	 * Exactly one of the two fields is non-null after construction, so each event reaches a single
	 * detector.
	 */
	public void onTouch(MotionEvent touchEvent) {
		if (gestureDetector != null) {
			gestureDetector.onTouchEvent(touchEvent);
		}
		if (tapHandler != null) {
			tapHandler.onTouchEvent(touchEvent);
		}
	}

	private class TapHandler extends TwoFingerTapDetector {

		@Override
		public void onTwoFingerTap() {
			// isFrequentCall drops rapid repeats, so the control screen is not launched twice.
			if (ThreadUtils.isFrequentCall()) {
				return;
			}
			VideoControlActivity.launch(BaseApplicatoin.getContext(), "gesture");
		}
	}

	private class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDoubleTap(MotionEvent event) {
			// Returns true in both branches, so the double tap counts as handled even when the
			// launch is skipped.
			if (ThreadUtils.isFrequentCall()) {
				return true;
			}
			VideoControlActivity.launch(BaseApplicatoin.getContext(), "gesture");
			return true;
		}
	}
}

/*
 * Turns fling gestures into wheel motion by passing only the vertical velocity to the wheel's
 * fling method; horizontal velocity is dropped and each fling is reported as consumed.
 */
package com.soldaren.common.view.wheel.gesture;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.soldaren.common.view.wheelview.view.WheelView;

public final class WheelFlingListener extends GestureDetector.SimpleOnGestureListener {
    private final WheelView wheelView;

    public WheelFlingListener(WheelView wheelView) {
        this.wheelView = wheelView;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                                 float velocityY) {
        this.wheelView.fling(velocityY);
        return true;
    }
}

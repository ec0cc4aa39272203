/*
 * Recognizes a tap by two fingers from raw MotionEvents. ACTION_DOWN records time, position and
 * pointer id, and a second pointer going down arms tapPending. A third pointer, or moving the
 * first pointer beyond touchSlop, disarms it. ACTION_UP or ACTION_CANCEL within tapTimeout of the
 * first down calls onTap, which subclasses implement.
 */
package com.soldaren.wpplugin.engine;

import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.soldaren.common.BaseApplicatoin;

public abstract class TapDetector {
    private static final int tapTimeout;
    private static final int touchSlop;
    static {
        // Computed once at class load, so the application context must already be available. The
        // timeout adds 100 ms to the system tap timeout and the slop adds 5 px to the scaled touch
        // slop.
        tapTimeout = ViewConfiguration.getTapTimeout() + 100;
        touchSlop = ViewConfiguration.get(BaseApplicatoin.getContext()).getScaledTouchSlop() + 5;
    }

    /**
     * -1 means no pointer is tracked.
     */
    private int activePointerId = -1;
    private long downTime = 0;
    private float downX = 0, downY = 0;
    private boolean tapPending = false;

    private void reset() {
        activePointerId = -1;
        downTime = 0;
        downX = 0; downY = 0;
        tapPending = false;
    }

    /**
     * Returns true only when a tap fires, or on a move while the tap is still armed.
     */
    public boolean handleMotionEvent(MotionEvent ev) {
        final int action = ev.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                reset();
                downTime = System.currentTimeMillis();
                downX = ev.getX();
                downY = ev.getY();
                int idx = ev.getActionIndex();
                activePointerId = ev.getPointerId(idx);
                break;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (tapPending) {
                    long now = System.currentTimeMillis();
                    // Uses wall-clock time. For example, if getTapTimeout returned 100, the limit
                    // is 200, so an up 150 ms after the down fires and one after 250 ms does not.
                    if (now - downTime <= tapTimeout) {
                        onTap();
                        reset();
                        return true;
                    } else {
                        reset();
                    }
                } else {
                    reset();
                }
                break;
            }

            case MotionEvent.ACTION_POINTER_DOWN: {
                final int pointerCount = ev.getPointerCount();
                // The count includes the pointer just added, so only a second finger arms the tap.
                // A later down that brings the count back to two re-arms it.
                if (pointerCount > 2) {
                    tapPending = false;
                } else {
                    tapPending = true;
                }
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                if (!tapPending) {
                    break;
                }

                try {
                    int pidx = ev.findPointerIndex(activePointerId);
                    // findPointerIndex returns -1 once the tracked pointer is gone, and then no
                    // slop check is made.
                    if (pidx >= 0) {
                        float x = ev.getX(pidx);
                        float y = ev.getY(pidx);

                        if ((Math.abs(downX - x) > touchSlop) || (Math.abs(downY - y) > touchSlop)) {
                            tapPending = false;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    tapPending = false;
                }
                return tapPending;
            }

            default: {
                break;
            }
        }

        return false;
    }

    public abstract void onTap();
}

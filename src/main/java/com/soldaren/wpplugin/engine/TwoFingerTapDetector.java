/*
 * Recognizes a quick two-finger tap from the raw touch stream. A subclass feeds every MotionEvent
 * of a gesture into onTouchEvent and implements onTwoFingerTap. The first finger's id, time and
 * position are recorded on down. A second finger arms tapPending, and moving the first finger past
 * the slop disarms it. The final up or cancel fires the callback only if the tap is still armed
 * and inside the time limit. All state sits in instance fields, so one detector follows one
 * gesture stream at a time.
 */
package com.soldaren.wpplugin.engine;

import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.soldaren.common.BaseApplicatoin;

/**
 * 双指点击检测器
 *
 * 功能：检测用户双指点击的手势动作
 */
public abstract class TwoFingerTapDetector {
    /**
     * Id of the first finger; on move it is turned back into an index, because pointer indices
     * shift as fingers are added or lifted.
     */
    private int pointerId = -1;
    private long downTime = 0L;
    private float downX = 0;
    private float downY = 0;
    private boolean tapPending = false;

    /**
     * Both limits are looser than the system values: 100 ms more time and 5 more pixels of slop.
     */
    private static final int tapTimeout = ViewConfiguration.getTapTimeout() + 100;
    private static final int touchSlop = ViewConfiguration.get(BaseApplicatoin.getContext()).getScaledTouchSlop() + 5;

    private void reset() {
        pointerId = -1;
        downTime = 0L;
        downX = 0;
        downY = 0;
        tapPending = false;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                reset();

                downTime = System.currentTimeMillis();
                downX = event.getX();
                downY = event.getY();
                pointerId = event.getPointerId(event.getActionIndex());
                break;
            }

            case MotionEvent.ACTION_POINTER_DOWN: {
                // The count includes the finger just added, so a third finger disarms the tap for
                // the rest of the gesture.
                if (event.getPointerCount() > 2) {
                    // 不满足双指点击事件，等待后续的Up或Cancel等事件直接忽略
                    tapPending = false;
                    break;
                }

                // 等待手指抬起事件
                tapPending = true;
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                if (!tapPending) {
                    // 只有tapPending时，才处理手指滑动事件
                    break;
                }

                try {
                    int index = event.findPointerIndex(pointerId);
                    if (index >= 0) {
                        float x = event.getX(index);
                        float y = event.getY(index);
                        if (Math.abs(downX - x) > touchSlop || Math.abs(downY - y) > touchSlop) {
                            tapPending = false;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    tapPending = false;
                }
                // While the tap is still possible, the move is reported as consumed.
                return tapPending;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // Time runs from the first finger's down, not the second. With a 200 ms limit, for
                // example, a last up at 250 ms after the first down fails even if the second
                // finger was brief.
                if (tapPending && System.currentTimeMillis() - downTime <= tapTimeout) {
                    onTwoFingerTap();
                    reset();
                    return true;
                }

                reset();
                break;
            }
        }

        return false;
    }

    public abstract void onTwoFingerTap();
}

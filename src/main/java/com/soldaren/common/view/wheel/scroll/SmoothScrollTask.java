/*
 * Animates a wheel fling one step per run by moving the wheel's total scroll offset and decaying
 * the velocity. Each run shifts the offset by the velocity divided by 100, moves the velocity 20
 * toward zero and posts a redraw. Once the speed is 20 or less, the task cancels itself and posts
 * the settle message. On a non-looping wheel, reaching a bound clamps the offset and ends the
 * fling on the next run.
 */
package com.soldaren.common.view.wheel.scroll;

import com.soldaren.common.view.wheelview.view.WheelView;

import java.util.TimerTask;

public final class SmoothScrollTask extends TimerTask {
    private final WheelView wheelView;
    private float currentVelocity;
    private final float initialVelocity;

    public SmoothScrollTask(WheelView wheelview, float initialVelocity) {
        this.wheelView = wheelview;
        this.initialVelocity = initialVelocity;
        // Integer.MAX_VALUE marks a velocity that has not been taken over yet
        this.currentVelocity = Integer.MAX_VALUE;
    }

    @Override
    public final void run() {
        int step;
        if (this.currentVelocity == Integer.MAX_VALUE) {
            // The speed is clamped to 2000 either way: 3500 becomes 2000, giving a first step of
            // 20 pixels and 99 moving runs before the stop.
            if (Math.abs(this.initialVelocity) > 2000.0F) {
                this.currentVelocity = this.initialVelocity > 0 ? 2000.0F : -2000.0F;
            } else {
                this.currentVelocity = this.initialVelocity;
            }
        }

        step = (int) (this.currentVelocity / 100.0F);
        float maxY;
        int pos;
        float minY;
        if (Math.abs(this.currentVelocity) >= 0.0F && Math.abs(this.currentVelocity) <= 20.0F) {
            this.wheelView.cancelScrollTask();
            this.wheelView.getHandler().sendEmptyMessage(2000);
        } else {
            float scrollY = this.wheelView.getTotalScrollY() - (float) step;
            this.wheelView.setTotalScrollY(scrollY);
            if (!this.wheelView.isLoop()) {
                float itemHeight = this.wheelView.getItemHeight();
                pos = this.wheelView.getInitPosition();
                minY = -((float) pos) * itemHeight;
                // With initial position 2, items 50 high and 10 items, minY is -100 and maxY is
                // 350.
                maxY = (this.wheelView.getItemsCount() - 1 - pos) * itemHeight;
                // Within a quarter item of a bound, that bound moves to the offset from before
                // this step, so the check below clamps back there.
                if (this.wheelView.getTotalScrollY() - itemHeight * 0.25D < minY) {
                    minY = this.wheelView.getTotalScrollY() + step;
                } else if (this.wheelView.getTotalScrollY() + itemHeight * 0.25D > maxY) {
                    maxY = this.wheelView.getTotalScrollY() + step;
                }

                // Hitting a bound sets a speed of 40 away from it; the decay below leaves 20,
                // which stops the task on the next run.
                if (this.wheelView.getTotalScrollY() <= minY) {
                    this.currentVelocity = 40.0F;
                    this.wheelView.setTotalScrollY((int) minY);
                } else if (this.wheelView.getTotalScrollY() >= maxY) {
                    this.wheelView.setTotalScrollY((int) maxY);
                    this.currentVelocity = -40.0F;
                }
            }

            if (this.currentVelocity < 0) {
                this.currentVelocity += 20.0F;
            } else {
                this.currentVelocity -= 20.0F;
            }

            this.wheelView.getHandler().sendEmptyMessage(1000);
        }
    }
}

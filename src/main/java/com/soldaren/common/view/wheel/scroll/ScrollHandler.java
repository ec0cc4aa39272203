/*
 * Runs wheel updates on the handler's thread, chosen by message code: 1000 redraws, 2000 starts a
 * fling-mode smooth scroll, 3000 reports the selected item, and other codes are ignored.
 * SmoothScrollTask posts 1000 and 2000.
 */
package com.soldaren.common.view.wheel.scroll;

import android.os.Handler;
import android.os.Message;

import com.soldaren.common.view.wheelview.view.WheelView;

public final class ScrollHandler extends Handler {
    private final WheelView wheelView;

    public ScrollHandler(WheelView wheelView) {
        this.wheelView = wheelView;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1000:
                this.wheelView.invalidate();
                break;
            case 2000:
                this.wheelView.smoothScroll(WheelView.ScrollMode.FLING);
                break;
            case 3000:
                this.wheelView.onItemSelected();
        }

    }
}

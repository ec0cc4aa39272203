/*
 * A lock-screen clock view that inflates its time, date and weekday labels on first attach. It
 * refreshes them with a Runnable that reposts itself on whole-second boundaries. The ticker runs
 * only while attached: attach posts it, and detach removes it and drops the date listener.
 * updateEnabled pauses the text updates without stopping the ticker, and the optional listener
 * receives each refreshed Date.
 */
package com.soldaren.wpplugin.view;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soldaren.wpplugin.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class VideoLockScreenCalenderControl extends RelativeLayout {
    /**
     * When false, ticks keep rescheduling but leave the labels and the listener untouched.
     */
    private boolean updateEnabled = true;
    private TextView dateView, timeView,  weekView;
    private OnDateChangeListener dateListener;
    private ClockTicker ticker;

    public VideoLockScreenCalenderControl(Context context) {
        super(context);
    }

    public VideoLockScreenCalenderControl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoLockScreenCalenderControl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setUpdateEnabled(boolean enabled) {
        updateEnabled = enabled;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The clock layout is added on the first attach only; a later attach restarts its ticker.
        if (ticker == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            View view = inflater.inflate(R.layout.wpplugin_video_lock_screen_calender, this, false);
            timeView = view.findViewById(R.id.time_tv);
            dateView = view.findViewById(R.id.date_tv);
            weekView = view.findViewById(R.id.week_tv);

            ticker = new ClockTicker();

            addView(view);
        }
        // Posting on every attach, including a reattach, restarts the loop that
        // onDetachedFromWindow stopped.
        post(ticker);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Because the listener is cleared here, a caller must call setListener again after
        // reattaching to keep receiving dates.
        dateListener = null;

        // Removing the pending callback breaks the repost chain, so no ticks run while the view is
        // detached.
        removeCallbacks(ticker);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);

        // Close system dialogs (e.g. the notification shade) when focus is lost
        if (!hasWindowFocus){
            getContext().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        }
    }

    public void setListener(OnDateChangeListener listener) {
        dateListener = listener;
    }

    private class ClockTicker implements Runnable {
        /**
         * The formatters are created once per ticker and used only through View.post on the UI
         * thread, which matters because SimpleDateFormat is not thread-safe.
         */
        private SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日", Locale.getDefault());
        private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        private SimpleDateFormat weekFormat = new SimpleDateFormat("E", Locale.getDefault());

        @Override
        public void run() {
            if (updateEnabled) {
                Date date = new Date(System.currentTimeMillis());

                String dateText = dateFormat.format(date);
                String timeText = timeFormat.format(date);
                String weekText = weekFormat.format(date);
                dateView.setText(dateText);
                timeView.setText(timeText);
                weekView.setText(weekText);

                if (dateListener != null) {
                    dateListener.onDateChanged(date);
                }

                invalidate();
            }

            // Run again at the start of the next second
            long uptimeMillis = SystemClock.uptimeMillis();
            // Example: at uptime 12345 ms, 12345 % 1000 = 345, so the next time is 13000 and the
            // delay is 655 ms; exactly on a boundary, the delay is a full 1000 ms.
            long nextFrameTime = uptimeMillis + (1000 - uptimeMillis % 1000);

            postDelayed(this, nextFrameTime - uptimeMillis);
        }
    }

    public interface OnDateChangeListener {
        void onDateChanged(Date date);
    }
}

/*
 * A lock-screen toolbar that inflates four tool buttons on first attach and reports each tap to
 * one listener. The view itself is the click listener for all four buttons, so callers tell them
 * apart by the view id passed to onToolItemClick.
 */
package com.soldaren.wpplugin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.soldaren.wpplugin.R;

public class VideoLockScreenToolBarControl extends FrameLayout implements View.OnClickListener {

    private OnToolItemClickListener toolItemListener;

    public VideoLockScreenToolBarControl(Context context) {
        super(context);
    }

    public VideoLockScreenToolBarControl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoLockScreenToolBarControl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The buttons are added on the first attach only.
        if (getChildCount() > 0) {
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.wpplugin_video_lock_screen_tool_bar, this, false);
        view.findViewById(R.id.camera_ll).setOnClickListener(this);
        view.findViewById(R.id.lighter_ll).setOnClickListener(this);
        view.findViewById(R.id.night_mode_ll).setOnClickListener(this);
        view.findViewById(R.id.change_ll).setOnClickListener(this);

        addView(view);
    }

    @Override
    public void onClick(View view) {
        // Taps made before a listener is set are dropped.
        if (toolItemListener != null) {
            toolItemListener.onToolItemClick(view.getId());
        }
    }

    /**
     * Only one listener is kept, and each call replaces the previous one; null stops reporting.
     */
    public void setOnToolItemClickListener(OnToolItemClickListener listener) {
        toolItemListener = listener;
    }

    public interface OnToolItemClickListener {
        void onToolItemClick(int id);
    }
}

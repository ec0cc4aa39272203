package com.soldaren.wpplugin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Lock-screen toolbar whose four buttons all report through one listener, passing the clicked
 * view's id.
 */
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
        View view = inflater.inflate(2131296332, this, false);
        view.findViewById(2131165234).setOnClickListener(this);
        view.findViewById(2131165315).setOnClickListener(this);
        view.findViewById(2131165339).setOnClickListener(this);
        view.findViewById(2131165239).setOnClickListener(this);

        addView(view);
    }

    @Override
    public void onClick(View view) {
        // Clicks before setOnToolItemClickListener is called are dropped.
        if (toolItemListener != null) {
            toolItemListener.onToolItemClick(view.getId());
        }
    }

    public void setOnToolItemClickListener(OnToolItemClickListener listener) {
        toolItemListener = listener;
    }

    /**
     * id is the clicked child's resource id, so receivers compare it against the ids wired up in
     * onAttachedToWindow.
     */
    public interface OnToolItemClickListener {
        void onToolItemClick(int id);
    }
}

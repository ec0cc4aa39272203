/*
 * A TextView that takes its label through setCurrentText and keeps a maximum progress value of its
 * own.
 */
package com.soldaren.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The preview's "set as wallpaper" button: a text button that keeps the progress range of the
 * download it may show.
 */
public class DownloadProgressButton extends TextView {

    /**
     * 100 until setMaxProgress replaces it. The value is stored without any range check.
     */
    private int maxProgress = 100;

    public DownloadProgressButton(Context context) {
        super(context);
    }

    public DownloadProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Forwards to setText unchanged.
     */
    public void setCurrentText(CharSequence text) {
        setText(text);
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }
}

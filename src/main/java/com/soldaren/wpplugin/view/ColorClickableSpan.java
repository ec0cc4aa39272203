/*
 * A clickable text span that passes taps to an optional listener and draws its text in one fixed
 * link color, underlined or not as chosen at construction.
 */
package com.soldaren.wpplugin.view;

import android.annotation.SuppressLint;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.soldaren.common.BaseApplicatoin;
import com.soldaren.wpplugin.R;

public class ColorClickableSpan extends ClickableSpan {
    private boolean underlineText = false;
    private View.OnClickListener clickListener;

    @SuppressLint("ResourceType")
    public ColorClickableSpan(View.OnClickListener clickListener, boolean underline) {
        this.clickListener = clickListener;
        this.underlineText = underline;
    }

    @Override
    public void onClick(View widget) {
        if (clickListener != null) {
            clickListener.onClick(widget);
        }
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        // The color is read from the application's resources on every redraw, so it overrides the
        // surrounding text color; since super is not called, the underline is exactly the
        // constructor flag.
        paint.setColor(BaseApplicatoin.getContext().getResources().getColor(R.color.wpplugin_privacy_link_color));
        paint.setUnderlineText(underlineText);
    }
}

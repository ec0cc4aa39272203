/*
 * A ViewPager subclass that adds no behaviour. Its two standard constructors let it be built from
 * code or inflated from a layout.
 */
package com.soldaren.video.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The local picker's pager of the two tabs.
 */
public class FixViewPager extends ViewPager {

    public FixViewPager(Context context) {
        super(context);
    }

    public FixViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

/*
 * A ViewPager subclass that adds no behaviour. Its two standard constructors let it be built from
 * code or inflated from a layout.
 */
package com.soldaren.common.view.hvviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The wallpaper preview pager.
 */
public class HVViewPager extends ViewPager {

    public HVViewPager(Context context) {
        super(context);
    }

    public HVViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

/*
 * Converts dp to pixels using the display metrics of the application context saved by init, which
 * must run before dipToPx.
 */
package com.soldaren.common.net;

import android.content.Context;
import android.util.TypedValue;

public class DensityUtil {
    private static Context appContext;
    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dipToPx(float dpValue) {
        // The cast truncates: 1 dp at density 1.5 gives 1.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, appContext.getResources().getDisplayMetrics());
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }
 }

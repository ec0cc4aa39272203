/*
 * Answers screen-size questions from the application context's resources, which init must set
 * first.
 */
package com.soldaren.common.util;

import android.content.Context;

public class ScreenUtils {
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * 获取屏幕宽度
     */
    public static int getScreenWidth() {
        // Width in pixels from the current display metrics; calling this before init throws
        // NullPointerException.
        return appContext.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 获取顶部状态栏高
     */
    public static int getStatusBarHeight() {
        int statusBarHeight = 0;
        try {
            //获取status_bar_height资源的ID
            int resourceId = appContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
            //根据资源ID获取响应的尺寸值
            statusBarHeight = appContext.getResources().getDimensionPixelSize(resourceId);
        } catch (Exception ignored) {

        }

        return statusBarHeight;
    }

}

/*
 * Fetches the active network from the system connectivity service through the application context,
 * returning null when that service is unavailable or no network is connected, so callers must
 * check for null.
 */
package com.soldaren.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.soldaren.common.BaseApplicatoin;

/**
 * 网络相关的工具方法
 */
public class NetworkUtils {

    /**
     * 获取当前的联网信息
     *
     * @return 如果当前没有连接任何网络，或者无法获取ConnectivityManager，均会返回null
     */
    public static NetworkInfo getActiveNetworkInfo() {
        ConnectivityManager cm = (ConnectivityManager) BaseApplicatoin.getContext().
                getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return null;
        }
        return cm.getActiveNetworkInfo();
    }
}

/*
 * Starts the analytics layer for the application with a fixed app key, a null push secret and a
 * null channel, then switches its logging off.
 */
package com.soldaren.umengsdk;

import android.app.Application;

import com.soldaren.umengsdk.analytics.UmengStats;

public class UmengsdkModule {
    public static final String pushSecret = null;
    public static final String channel = null;

    public static void init(Application application) {
        UmengStats.init(application, "YOUR_UMENG_APPKEY", pushSecret, channel);
        UmengStats.setLogEnabled(false);
    }
}

/*
 * Declares the statistics operations that UmengStats forwards to: pause and resume, page start and
 * end, three kinds of event (plain, labelled, or with a string map), plus initialization and log
 * switching.
 */
package com.soldaren.umengsdk.analytics;

import android.content.Context;

import java.util.HashMap;

public interface StatsApi {

    void onPause(Context context);

    void onEvent(Context context, String eventId);

    void onEventWithLabel(Context context, String eventId, String label);

    void init(Context context, String appKey, String pushSecret, String channel);

    void onEventWithMap(Context context, String eventId, HashMap<String, String> map);

    void onPageEnd(String pageName);

    void setLogEnabled(boolean enabled);

    void onResume(Context context);

    void onPageStart(String pageName);
}

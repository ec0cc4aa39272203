/*
 * Acts as a static front for analytics: each public method lazily creates one MobclickStats
 * implementation and forwards to it. Before forwarding, a null label becomes an empty string, and
 * a map is copied without null keys or values. init also subscribes handlers on the shared
 * EventBus for seven named events, so other modules can trigger statistics by posting a message
 * with a params map instead of calling this class. The handler unpacks the context, page name,
 * event id, label or map from those params and calls the matching static method. Handlers exist
 * only after init, so messages must be posted after it runs.
 */
package com.soldaren.umengsdk.analytics;

import android.content.Context;

import com.soldaren.common.event.EventBus;
import com.soldaren.common.event.EventListener;
import com.soldaren.common.event.EventMessage;
import com.soldaren.common.event.ListenerGroup;

import java.util.HashMap;
import java.util.Map;

public class UmengStats {

    /**
     * Created on first use by getImpl and not replaced afterwards.
     */
    private static StatsApi impl;

    /**
     * Synchronized so that two threads making their first call at the same time do not each build
     * an implementation.
     */
    private synchronized static StatsApi getImpl() {
        if (impl == null) {
            impl = new MobclickStats();
        }
        return impl;
    }

    /**
     * Always returns a new map, even for null input, so the implementation never receives null;
     * for example {a=1, b=null} becomes {a=1}.
     */
    private static HashMap<String, String> toNonNullMap(Map<String, String> map) {
        HashMap<String, String> hashMap = new HashMap<>();
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if (entry.getValue() != null && entry.getKey() != null) {
                    hashMap.put(entry.getKey(), entry.getValue());
                }
            }
        }
        return hashMap;
    }

    public static void onPause(Context context) {
        getImpl().onPause(context);
    }

    public static void onEvent(Context context, String eventId) {
        getImpl().onEvent(context, eventId);
    }

    public static void onEventWithLabel(Context context, String eventId, String label) {
        if (label == null) {
            label = "";
        }
        getImpl().onEventWithLabel(context, eventId, label);
    }

    public static void init(Context context, String appKey, String pushSecret, String channel) {
        // 注册统计事件
        EventBus.getInstance().register("event_umeng_sdk_statistics_onresume", new UmengEventHandler());
        // Each event name gets its own handler instance, but every instance dispatches on the
        // message name, so the instances behave the same.
        EventBus.getInstance().register("event_umeng_sdk_statistics_onpause", new UmengEventHandler());
        EventBus.getInstance().register("event_umeng_sdk_statistics_onpagestart", new UmengEventHandler());
        EventBus.getInstance().register("event_umeng_sdk_statistics_onpageend", new UmengEventHandler());
        EventBus.getInstance().register("event_umeng_sdk_statistics_onevent1", new UmengEventHandler());
        EventBus.getInstance().register("event_umeng_sdk_statistics_onevent2", new UmengEventHandler());
        EventBus.getInstance().register("event_umeng_sdk_statistics_onevent3", new UmengEventHandler());

        // The SDK is set up after the bus subscriptions, with the keys passed through unchanged.
        getImpl().init(context, appKey, pushSecret, channel);
    }

    public static void onEventWithMap(Context context, String eventId, Map<String, String> map) {
        getImpl().onEventWithMap(context, eventId, toNonNullMap(map));
    }

    public static void onPageEnd(String pageName) {
        getImpl().onPageEnd(pageName);
    }

    public static void setLogEnabled(boolean enabled) {
        getImpl().setLogEnabled(enabled);
    }

    public static void onResume(Context context) {
        getImpl().onResume(context);
    }

    public static void onPageStart(String pageName) {
        getImpl().onPageStart(pageName);
    }

    /**
     * Dispatches a posted message to the static method that matches its name; messages without
     * params are dropped, and names outside the seven are ignored.
     */
    private static class UmengEventHandler implements EventListener {
        @Override
        public void onEvent(ListenerGroup sender, EventMessage msg) {
            if (msg.getParams() == null) {
                return;
            }

            // Params are read by fixed keys (context, pagename, eventid, label, map); a missing
            // key yields null, which is passed on as it is, apart from a null label, which becomes
            // an empty string.
            String name = msg.getName();
            HashMap<String, Object> params = msg.getParams();
            if (name.equals("event_umeng_sdk_statistics_onresume")) {
                UmengStats.onResume((Context) params.get("context"));
            } else if (name.equals("event_umeng_sdk_statistics_onpause")) {
                UmengStats.onPause((Context) params.get("context"));
            } else if (name.equals("event_umeng_sdk_statistics_onpagestart")) {
                UmengStats.onPageStart((String) params.get("pagename"));
            } else if (name.equals("event_umeng_sdk_statistics_onpageend")) {
                UmengStats.onPageEnd((String) params.get("pagename"));
            } else if (name.equals("event_umeng_sdk_statistics_onevent1")) {
                UmengStats.onEvent((Context) params.get("context"), (String) params.get("eventid"));
            } else if (name.equals("event_umeng_sdk_statistics_onevent2")) {
                UmengStats.onEventWithLabel((Context) params.get("context"), (String) params.get("eventid"), (String) params.get("label"));
            } else if (name.equals("event_umeng_sdk_statistics_onevent3")) {
                // The map is copied by onEventWithMap, which drops entries whose key or value is
                // null.
                UmengStats.onEventWithMap((Context) params.get("context"), (String) params.get("eventid"), (Map) params.get("map"));
            }
        }
    }
}

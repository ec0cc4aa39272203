/*
 * Robolectric shadows that replace UMConfigure.init and both MobclickAgent.onEvent overloads when
 * a test lists them in @Config(shadows). Each call appends to a static list for assertions, and
 * the SDK's own code does not run. The lists are never cleared here, so they keep entries across
 * tests in one JVM unless a test clears them. CopyOnWriteArrayList lets background threads add
 * while the test reads.
 */
package com.soldaren.wpplugin.testing;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Test shadows of the Umeng SDK: they record what the app hands to it instead of sending it.
 */
public class UmengShadows {
    public static final List<String> inits = new CopyOnWriteArrayList<>();
    public static final List<String> events = new CopyOnWriteArrayList<>();

    @Implements(UMConfigure.class)
    public static class ShadowUMConfigure {
        @Implementation
        protected static void init(Context context, String appKey, String channel, int type, String secret) {
            // Only the app key is kept; channel, type and secret are dropped.
            inits.add(appKey);
        }
    }

    @Implements(MobclickAgent.class)
    public static class ShadowMobclickAgent {
        @Implementation
        protected static void onEvent(Context context, String eventId) {
            events.add(eventId);
        }

        @Implementation
        protected static void onEvent(Context context, String eventId, Map<String, String> map) {
            // Recorded as the id, a space and the map's toString, e.g. "play {id=3}".
            events.add(eventId + " " + map);
        }
    }
}

/*
 * Implements the statistics interface by passing each call straight to the Umeng MobclickAgent and
 * UMConfigure APIs. Event calls hand the SDK the application context rather than the caller's
 * context, while pause and resume pass the given context unchanged. Initialization skips the SDK
 * setup when the SDK already reports itself initialized, and then applies the encryption,
 * process-event and page-collection settings on every call.
 */
package com.soldaren.umengsdk.analytics;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.HashMap;

class MobclickStats implements StatsApi {

    @Override
    public void onPause(Context context) {
        MobclickAgent.onPause(context);
    }

    @Override
    public void onEvent(Context context, String eventId) {
        MobclickAgent.onEvent(context.getApplicationContext(), eventId);
    }

    @Override
    public void onEventWithLabel(Context context, String eventId, String label) {
        MobclickAgent.onEvent(context.getApplicationContext(), eventId, label);
    }

    @Override
    public void init(Context context, String appKey, String pushSecret, String channel) {
        // Because of this guard, a repeated init call does not set up the SDK a second time, but
        // the settings below are still applied again.
        if (!UMConfigure.getInitStatus()) {
            UMConfigure.init(context.getApplicationContext(), appKey, channel, UMConfigure.DEVICE_TYPE_PHONE, pushSecret);
        }
        UMConfigure.setEncryptEnabled(true);
        UMConfigure.setProcessEvent(true);

        // In manual page mode, page statistics come from the onPageStart and onPageEnd calls in
        // this class.
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_MANUAL);
    }

    @Override
    public void onEventWithMap(Context context, String eventId, HashMap<String, String> map) {
        MobclickAgent.onEvent(context.getApplicationContext(), eventId, map);
    }

    @Override
    public void onPageEnd(String pageName) {
        MobclickAgent.onPageEnd(pageName);
    }

    @Override
    public void setLogEnabled(boolean enabled) {
        UMConfigure.setLogEnabled(enabled);
    }

    @Override
    public void onResume(Context context) {
        MobclickAgent.onResume(context);
    }

    @Override
    public void onPageStart(String pageName) {
        MobclickAgent.onPageStart(pageName);
    }
}

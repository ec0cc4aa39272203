/*
 * Forwards analytics calls without a compile-time dependency on the analytics module. initUmeng
 * loads a class by name and calls its static init(Application) by reflection, so a build without
 * that class only prints a stack trace. Each lifecycle and event method wraps its arguments in a
 * map and posts it to EventBus under a fixed event name. Whatever subscribes to those names does
 * the handling.
 */
package com.soldaren.common.engine.helper;

import android.app.Application;
import android.content.Context;

import com.soldaren.common.event.EventBus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class UmengHelper {
    private static final String UMENG_MODULE_CLASS_NAME = "com.soldaren.umengsdk.UmengsdkModule";
    private static final String UMENG_INIT_METHOD_NAME = "init";
    // init
    public static void initUmeng(Application context){
        // invoke gets null as its target, so init must be static. Any exception is caught and
        // printed rather than passed up, including one thrown inside init and wrapped in
        // InvocationTargetException.
        try {
            Class<?> initClz = Class.forName(UMENG_MODULE_CLASS_NAME);
            // 获取 init 方法
            Method method = initClz.getDeclaredMethod(UMENG_INIT_METHOD_NAME, Application.class);
            // 调用 init 方法
            method.invoke(null, context);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    // onPause context
    public static void onPause(Context context) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("context", context);
        EventBus.getInstance().post("event_umeng_sdk_statistics_onpause", params);
    }

    // onEvent context eventId
    public static void onEvent(Context context, String eventId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("context", context);
        params.put("eventid", eventId);
        EventBus.getInstance().post("event_umeng_sdk_statistics_onevent1", params);
    }

    // onEvent context eventId headers
    public static void onEventWithMap(Context context, String eventId, Map<String, String> headers) {
        // The keys context, eventid and map, and the event names, must match what the subscriber
        // reads. The onevent1 and onevent3 names separate the call without headers from the one
        // with them.
        HashMap<String, Object> params = new HashMap<>();
        params.put("context", context);
        params.put("eventid", eventId);
        params.put("map", headers);
        EventBus.getInstance().post("event_umeng_sdk_statistics_onevent3", params);
    }

    // onResume context
    public static void onResume(Context context) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("context", context);
        EventBus.getInstance().post("event_umeng_sdk_statistics_onresume", params);
    }
}

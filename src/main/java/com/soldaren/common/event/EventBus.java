/*
 * Routes named events from posters to the listeners registered under the same name, through one
 * process-wide instance. Each name maps to a ListenerGroup that orders its listeners by priority.
 * post looks up the group and hands a new EventMessage to ThreadUtils.runOnMainThread, and the
 * Runnable it passes calls dispatch. register is serialized by the bus lock, while post and
 * unregister rely on the concurrent map and the group's own locking. A group is created on the
 * first registration for its name and is never removed from the map.
 */
package com.soldaren.common.event;

import android.os.Bundle;

import com.soldaren.common.net.ThreadUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 事件总线类
 *
 * 模块通信中最简单的模式。
 * <p>事件总线通过几条简单的规则为模块间通信提供了一种方式：
 * <ul><li>1. 子模块通过register(String name, EventListener listener)方法注册自己关注的事件及其事件处理回调</li>
 * <li>2. 当有事情产生时，子模块通过post(String name, Bundle bundle, HashMap&lt;String, Object&gt; params)方法发送一个事件消息</li></ul>
 */
public class EventBus {

    /**
     * volatile makes the double-checked creation in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile EventBus instance = null;

    /**
     * Maps an event name to its listener group; an entry stays in the map after all of its
     * listeners unregister.
     */
    private Map<String, ListenerGroup> channels = new ConcurrentHashMap<>();

    private EventBus() {
    }

    public static EventBus getInstance() {
        if (instance == null) {
            synchronized (EventBus.class) {
                if (instance == null) {
                    instance = new EventBus();
                }
            }
        }
        return instance;
    }

    /**
     * 注册事件监听器
     *
     * <p>事件监听器的注册说明：<br>
     * 1，一般逻辑优先级注册参数用5
     * 2，编号越小，越先收到事件
     * 3，范围1~10，超出范围的取边界值
     *
     */
    public synchronized void register(String name, int priority, EventListener listener) {
        if (name == null || name.isEmpty() || listener == null) {
            return;
        }

        ListenerGroup group = null;
        // This check-then-put is atomic only because register is synchronized; without the lock,
        // two registrations could each create a group and one would replace the other.
        if (!channels.containsKey(name)) {
            group = new ListenerGroup();
            channels.put(name, group);
        } else {
            group = channels.get(name);
        }

        // Priority is clamped by the group, so 0 is stored as 1 and 15 as 10; a listener
        // registered with 0 therefore hears the event before one registered with the default 5.
        group.addListener(listener, priority);
    }

    public void register(String name, EventListener listener) {
        register(name, 5, listener);
    }

    /**
     * 发出事件消息
     */
    public void post(final String name, final Bundle bundle) {
        post(name, bundle, null);
    }

    /**
     * 发出事件消息
     */
    public void post(final String name, final Bundle bundle, final HashMap<String, Object> params) {
        if (name == null || name.isEmpty()) {
            return;
        }

        if (!channels.containsKey(name)) {
            return;
        }

        final ListenerGroup group = channels.get(name);

        // An empty group, for example after every listener unregistered, skips the thread hop;
        // listeners added after this check but before dispatch still run.
        if(group.getListenerCount() == 0) {
            return;
        }

        ThreadUtils.runOnMainThread(new Runnable() {

            @Override
            public void run() {
                // One message per post is shared by every listener of the group, including the
                // same bundle and params references.
                group.dispatch(new EventMessage(name, bundle, params));
            }
        });
    }

    /**
     * 发出事件消息
     */
    public void post(final String name, final HashMap<String, Object> params) {
        post(name, null, params);
    }

    /**
     * 取消指定监听器对该事件名的监听
     */
    public void unregister(final String name, final EventListener listener) {
        if (name == null || name.isEmpty() || listener == null) {
            return;
        }
        if (!channels.containsKey(name)) {
            return;
        }
        ListenerGroup group = channels.get(name);
        // Removes the listener from every priority slot under this name; the group itself stays in
        // channels.
        group.removeListener(listener);
    }
}

/*
 * A process-wide bus that maps event names to SubscriberLists. register adds a subscriber at a
 * priority, 5 by default, which SubscriberList clamps to 1 through 9. post builds an Event and
 * hands it to ThreadUtils.runOnMainThread, where dispatch calls subscribers in ascending priority
 * number, so a subscriber at 2 runs before one at 5. Lists are created on first register and stay
 * in the map after their subscribers are removed.
 */
package com.soldaren.common.util.event;

import android.os.Bundle;

import com.soldaren.common.net.ThreadUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 这是“事件总线”，为程序内的模块间通讯提供一种简洁高效的机制。
 */
public class EventBus {
    /**
     * volatile makes the double-checked lock publish a fully constructed instance to other
     * threads.
     */
    private static volatile EventBus instance;
    /**
     * The concurrent map lets post and unregister read without taking the lock that register
     * holds.
     */
    private Map<String, SubscriberList> subscribers;

    private EventBus() {
        this.subscribers = new ConcurrentHashMap<>();
    }

    /**
     * 获得EventBus的单例
     */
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
     * 注册订阅者
     *
     * @param eventName  订阅的事件的名称，该名称用于以后识别，必须非空
     * @param subscriber 订阅者，必须非空
     */
    public void register(String eventName, Subscriber subscriber) {
        register(eventName, 5, subscriber);
    }

    /**
     * 注册订阅者，并提供参数，来描述某个订阅者的优先级
     */
    public synchronized void register(String eventName, int priority, Subscriber subscriber) {
        if (eventName == null || eventName.isEmpty() || subscriber == null) {
            return;
        }

        SubscriberList subscriberList;
        // Only register writes to the map, so this check and the get stay consistent under its
        // lock.
        if (this.subscribers.containsKey(eventName)) {
            subscriberList = this.subscribers.get(eventName);
        } else {
            subscriberList = new SubscriberList();
            this.subscribers.put(eventName, subscriberList);
        }

        subscriberList.add(subscriber, priority);
    }

    /**
     * 取消某个订阅者
     */
    public void unregister(String eventName, Subscriber subscriber) {
        if (eventName == null || eventName.isEmpty() || subscriber == null) {
            return;
        }

        if (subscribers.containsKey(eventName)) {
            // Entries are never removed from the map, so get after containsKey does not return
            // null here.
            subscribers.get(eventName).remove(subscriber);
        }
    }

    /**
     * 按照指定的参数来触发本事件。
     * <p>
     * 为了方便外部使用，将触发事件的功能分解到了三个方法中，均可以用于触发本事件。
     *
     * @param eventName 事件的名称，必须非空
     * @param bundle    事件的参数对象
     */
    public void post(String eventName, Bundle bundle) {
        post(eventName, bundle, null);
    }

    public void post(String eventName, HashMap<String, Object> params) {
        post(eventName, null, params);
    }

    public void post(String eventName, Bundle bundle, HashMap<String, Object> params) {
        if (eventName == null || eventName.isEmpty()) {
            return;
        }

        if (!subscribers.containsKey(eventName)) {
            return;
        }

        final SubscriberList subscriberList = subscribers.get(eventName);

        // Lists emptied by unregister remain mapped, so this count check is what skips posting for
        // them.
        if (subscriberList.getSubscriberCount() == 0) {
            return;
        }

        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The Event is built inside the runnable, and the same captured bundle and params
                // are shared with every subscriber.
                subscriberList.dispatch(new Event(eventName, bundle, params));
            }
        });
    }
}

/*
 * Keeps one event name's listeners in ten priority slots and delivers a message to them slot by
 * slot. Slots are created lazily by addListener. The add and remove methods and getListenerCount
 * hold the group's lock. dispatch holds the lock only while copying each slot and calls listeners
 * outside it.
 */
package com.soldaren.common.event;

import java.util.ArrayList;

/**
 * 事件监听组，处理单个事件监听器的分组
 */
public class ListenerGroup {

    /**
     * 有监听器的优先级，数组里每个监听器数组代表相同优先级的监听器集合
     */
    private final ArrayList<EventListener> listenersByPriority[] = new ArrayList[10];

    /**
     * 获取有效的监听器数量
     */
    public synchronized int getListenerCount() {
        int count = 0;
        for (ArrayList<EventListener> listeners : listenersByPriority) {
            if (listeners != null) {
                count += listeners.size();
            }
        }
        return count;
    }

    public void dispatch(EventMessage eventMessage) {
        // Slot 0 (priority 1) is delivered first. Within a slot, listeners run in registration
        // order. Each slot is copied first, so a listener may add or remove listeners meanwhile.
        for (ArrayList<EventListener> listeners : listenersByPriority) {
            if (listeners != null) {
                EventListener[] snapshot;
                synchronized (this) {
                    snapshot = listeners.toArray(new EventListener[0]);
                }
                for (EventListener listener : snapshot) {
                    // A listener added to a later slot during this dispatch still receives this
                    // message, because that slot is copied only when the loop reaches it.
                    listener.onEvent(this, eventMessage);
                }
            }
        }
    }

    public synchronized void removeListener(EventListener listener) {
        for (ArrayList<EventListener> listeners : listenersByPriority) {
            if (listeners != null) {
                listeners.remove(listener);
            }
        }
    }

    public synchronized void addListener(EventListener listener, int priority) {
        if (listener == null) {
            throw new NullPointerException();
        }
        // Out-of-range priorities are clamped rather than rejected: -3 becomes 1 and 42 becomes
        // 10.
        if (priority <= 0) {
            priority = 1;
        }
        if (priority > 10) {
            priority = 10;
        }
        // 优先级1~10对应数组下标0~9
        ArrayList<EventListener> listeners = listenersByPriority[priority - 1];
        if (listeners == null) {
            listeners = new ArrayList<EventListener>();
            listenersByPriority[priority - 1] = listeners;
        }
        // Duplicates are rejected only within one slot; the same listener added at priorities 3
        // and 7 sits in both and is called twice per dispatch, while removeListener drops it from
        // both.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }
}

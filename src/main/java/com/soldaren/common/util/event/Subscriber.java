/*
 * Callback that SubscriberList.dispatch invokes with itself and the posted event.
 */
package com.soldaren.common.util.event;

public interface Subscriber {
    void onEvent(SubscriberList subs, Event event);
}

package com.soldaren.common.util.event;

import java.util.ArrayList;

/**
 * Subscribers are grouped by priority; a lower number is called first, and within one priority in
 * order of registration.
 */
public class SubscriberList {
    // Changing NUM_PRIORITIES changes the range.  In general 1 (only one priority is too few)
    // and 10 (is probably more than you need) are good values.
    private static final int NUM_PRIORITIES = 10;
    // 0 is reserved for top priority for now.
    private final ArrayList<Subscriber>[] subscribersByPriority = new ArrayList[NUM_PRIORITIES];

    public synchronized int getSubscriberCount() {
        int result = 0;
        for (ArrayList<Subscriber> subscribers : subscribersByPriority) {
            if (subscribers != null) {
                result += subscribers.size();
            }
        }
        return result;
    }

    public void dispatch(Event event) {
        // Each priority is copied first, so a subscriber may add or remove subscribers meanwhile.
        for (ArrayList<Subscriber> subscribers : subscribersByPriority) {
            if (subscribers != null) {
                Subscriber[] snapshot;
                synchronized (this) {
                    snapshot = subscribers.toArray(new Subscriber[0]);
                }
                for (Subscriber subscriber : snapshot) {
                    subscriber.onEvent(this, event);
                }
            }
        }
    }

    public synchronized void remove(Subscriber subscriber) {
        for (ArrayList<Subscriber> subscribers : subscribersByPriority) {
            if (subscribers != null) {
                subscribers.remove(subscriber);
            }
        }
    }

    /**
     * Priority is clamped: 0 or below becomes 1, and 10 or above becomes 9, so slot 0 is never
     * filled here.
     */
    public synchronized void add(Subscriber subscriber, int priority) {
        // Null subscribers are rejected.
        // by no means are we trying to support multi threading, the Subscriber threads will always be called on the GUI thread
        if (subscriber == null) {
            throw new NullPointerException();
        }

        // Ensure priority is in valid range
        if (priority <= 0) {
            // maybe it's better to throw and not support priority < 1.
            priority = 1;
        }
        if (priority >= NUM_PRIORITIES) {
            priority = NUM_PRIORITIES - 1;
        }

        // Get type and create if it doesn't exist.
        ArrayList<Subscriber> subscribers = subscribersByPriority[priority];
        if (subscribers == null) {
            subscribers = new ArrayList<>();
            subscribersByPriority[priority] = subscribers;
        }

        // Duplicates are ignored only within one priority; the same subscriber may still sit at
        // several priorities.
        if (!subscribers.contains(subscriber)) {
            subscribers.add(subscriber);
        }
    }
}

/*
 * Carries an event name with a Bundle and a map of parameters. EventBus passes null for whichever
 * of the two its post overload does not take, and the getters return the stored references without
 * copying.
 */
package com.soldaren.common.util.event;

import android.os.Bundle;

import java.util.HashMap;

public class Event {
    private String name;
    private Bundle bundle;
    private HashMap<String, Object> params;

    public Event(String name, Bundle bundle, HashMap<String, Object> params) {
        this.name = name;
        this.bundle = bundle;
        this.params = params;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public String getName() {
        return name;
    }

    public HashMap<String, Object> getParams() {
        return params;
    }
}

package com.soldaren.wpplugin.engine;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 *
 * 按名称管理观察者并向其分发通知的单例。
 *
 */
public class ObserverRegistry {
    /**
     * Holds one Observable per name, created on the first addObserver. Entries are never removed,
     * even when empty.
     */
    private Map<String, Observable> observers = new HashMap<>();

    /**
     * An {@link Observable} that marks itself changed before each notification.
     */
    private class NotifyingObservable extends Observable {
        @Override
        public void notifyObservers() {
            // java.util.Observable skips notification unless the changed flag is set, so each call
            // sets it first.
            setChanged();
            super.notifyObservers();
        }

        @Override
        public void notifyObservers(Object object) {
            setChanged();
            super.notifyObservers(object);
        }
    }

    private static volatile ObserverRegistry instance = null;
    private ObserverRegistry() {
    }

    /**
     * Lazily creates the single instance with a double check under the class lock.
     */
    public static ObserverRegistry getInstance() {
        if (instance == null) {
            synchronized (ObserverRegistry.class) {
                if (instance == null) {
                    instance = new ObserverRegistry();
                }
            }
        }
        return instance;
    }

    public void notifyObservers(String name) {
        notifyObserversWithData(name, null);
    }

    /**
     * Ignores a null or empty name, an unregistered name, or a name with no observers. Observers
     * receive a RegistryEvent holding the name and the object.
     */
    public void notifyObserversWithData(String name, Object object) {
        if (name == null || name.isEmpty()) {
            return;
        }

        // 没有注册过该名称时忽略事件
        if (!observers.containsKey(name)) {
            return;
        }

        Observable observable = observers.get(name);
        if (observable.countObservers() == 0) {
            return;
        }

        RegistryEvent event = new RegistryEvent(name, object);
        observable.notifyObservers(event);
    }

    /**
     * Observable.addObserver ignores an observer already registered under the same name.
     */
    public void addObserver(String name, Observer observer) {
        if (name == null || name.isEmpty() || observer == null) {
            return;
        }

        Observable observable = null;
        if (!observers.containsKey(name)) {
            observable = new NotifyingObservable();
            observers.put(name, observable);
        } else {
            observable = observers.get(name);
        }

        observable.addObserver(observer);
    }

    /**
     * Removes an <code>Observer</code> that was registered under <code>name</code> via
     * {@link ObserverRegistry#addObserver(String, Observer)}.
     * @param name A notification name of interest to the <code>Observer</code> being removed.
     * @param observer The <code>Observer</code> that should be removed from listening to
     *                 the specified notification.
     */
    public void removeObserver(String name, Observer observer) {
        if (name == null || name.isEmpty() || observer == null) {
            return;
        }

        if (!observers.containsKey(name)) {
            return;
        }
        Observable observable = observers.get(name);
        // Removing the last observer keeps the empty Observable, so later notifications stop at
        // the count check.
        observable.deleteObserver(observer);
    }

    /**
     * An object (arg) of type <code>RegistryEvent</code> is emitted to
     * inform observers of the <code>ObserverRegistry</code>.
     */
    public class RegistryEvent {
        private String name;
        private Object object;

        public RegistryEvent (String name, Object object) {
            this.name = name;
            this.object = object;
        }

        public String getName() {
            return name;
        }

        public Object getObject() {
            return object;
        }
    }
}

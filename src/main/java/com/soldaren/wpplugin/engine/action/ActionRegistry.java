/*
 * Singleton map from int action codes to handler classes; the holder class creates the instance on
 * first getInstance. Registration is package-private, so only code in this package adds entries,
 * and a later put for the same code replaces the earlier one.
 */
package com.soldaren.wpplugin.engine.action;

import android.util.SparseArray;

public class ActionRegistry {
    private SparseArray<Class<? extends ActionHandler>> handlers = new SparseArray<>();

    private ActionRegistry() {
    }

    public static ActionRegistry getInstance() {
        return holder.INSTANCE;
    }

    private static final class holder {
        private static final ActionRegistry INSTANCE = new ActionRegistry();
    }

    public Class<? extends ActionHandler> getHandlerClass(int action) {
        return handlers.get(action);
    }

    void register(int action, Class<? extends ActionHandler> handler) {
        handlers.put(action, handler);
    }
}

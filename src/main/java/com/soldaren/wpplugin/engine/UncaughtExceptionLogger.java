/*
 * Logs an uncaught exception's message and then forwards it to the handler that was the default
 * when this object was constructed.
 */
package com.soldaren.wpplugin.engine;

import com.soldaren.common.net.log.Logger;

/**
 * Logs uncaught exceptions and passes them on to the previous default handler.
 *
 */
public class UncaughtExceptionLogger implements Thread.UncaughtExceptionHandler {

    private Thread.UncaughtExceptionHandler defaultHandler = null;

    public UncaughtExceptionLogger() {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        Logger.error("PluginUncaughtExceptionHandler",
                "uncaughtException: " + e.getMessage());
        // Forwarding keeps the previous handler's behavior, such as process termination, in effect
        // after logging.
        defaultHandler.uncaughtException(thread, e);
    }
}

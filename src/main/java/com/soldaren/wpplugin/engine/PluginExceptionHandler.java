/*
 * Logs the message of each uncaught exception, then passes the thread and the exception on to the
 * handler that was the default when this object was built.
 */
package com.soldaren.wpplugin.engine;

import com.soldaren.common.net.log.Logger;

/**
 * 插件未捕获异常处理类，记录日志后交给默认处理器
 */
public class PluginExceptionHandler implements Thread.UncaughtExceptionHandler {
    private Thread.UncaughtExceptionHandler defaultHandler = null;
    public PluginExceptionHandler() {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        Logger.error("PluginUncaughtExceptionHandler", "uncaughtException: " + e.getMessage());

        defaultHandler.uncaughtException(thread, e);
    }
}

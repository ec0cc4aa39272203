/*
 * Holds one process-wide cached thread pool behind a singleton that is built eagerly. Callers
 * submit background tasks through getExecutor.
 */
package com.soldaren.common;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The one shared pool for background work (requests, config refresh).
 */
public class AppExecutors {

    private static final AppExecutors INSTANCE = new AppExecutors();

    /**
     * A cached pool reuses idle threads and creates a new one when none is free, so a submitted
     * task does not wait behind running ones.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static AppExecutors getInstance() {
        return INSTANCE;
    }

    public Executor getExecutor() {
        return executor;
    }
}

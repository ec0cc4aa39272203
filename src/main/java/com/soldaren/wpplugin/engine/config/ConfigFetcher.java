/*
 * Supplies raw configuration text for a given host, plus the single host used when the application
 * is not enabled.
 */
package com.soldaren.wpplugin.engine.config;

public interface ConfigFetcher {
    String fetchConfig(String host);

    String getDefaultServer();
}

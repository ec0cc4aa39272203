/*
 * Keeps the current ConfigData and refreshes it in the background. On creation it loads the JSON
 * cached in preferences, falls back to defaults, and schedules an hourly refresh on the main
 * thread. Each refresh runs on an executor and tries hosts until one returns parseable JSON. Under
 * the manager's lock it then swaps the config, re-caches the text and notifies listeners. Until
 * setFetcher is called, refreshes fetch nothing and leave the config unchanged.
 */
package com.soldaren.wpplugin.engine.config;

import com.soldaren.common.BaseApplicatoin;
import com.soldaren.common.AppExecutors;
import com.soldaren.common.net.JsonUtils;
import com.soldaren.common.net.PreferenceUtil;
import com.soldaren.common.net.ThreadUtils;
import com.soldaren.common.net.log.Logger;

import java.util.LinkedList;
import java.util.List;

public class ConfigManager {
    /**
     * Eager singleton: the cache load and the scheduling in the constructor run when this class is
     * initialized.
     */
    private static final ConfigManager INSTANCE = new ConfigManager();

    private ConfigData config;
    private List<OnConfigChangedListener> listeners;
    private ConfigFetcher fetcher;

    private ConfigManager() {
        if (!loadCachedConfig()) {
            createDefaultConfig();
        }

        scheduleRefresh();
    }

    private void scheduleRefresh() {
        // 60 * 60 * 1000 = 3,600,000 ms, one hour; the first refresh also waits a full period.
        final long SchedulePeriod = 60 * 60 * 1000L;
        ThreadUtils.postMainDelayed(new Runnable() {
            @Override
            public void run() {
                refreshConfig();

                // Each run queues the next, keeping a fixed one-hour cadence.
                ThreadUtils.postMainDelayed(this, SchedulePeriod);
            }
        }, SchedulePeriod);
    }

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    private synchronized void createDefaultConfig() {
        config = new ConfigData();
    }

    private synchronized boolean loadCachedConfig() {
        final String key = "pref_config_info";

        // Both a missing key and text that fails to parse return false, so the constructor falls
        // back to defaults.
        String configStr = PreferenceUtil.getString(key, null);
        if (configStr == null) {
            return false;
        }

        ConfigData data = JsonUtils.fromJson(configStr, ConfigData.class);
        if (data == null) {
            return false;
        }

        config = data;
        return true;
    }

    public synchronized ConfigData getConfig() {
        return config;
    }

    /**
     * 注册配置监听器
     *
     * @param listener 监听器
     */
    public synchronized void addListener(OnConfigChangedListener listener) {
        // Null is ignored; adding the same listener twice makes it notified twice.
        if (listener == null) {
            return;
        }
        if (listeners == null) {
            listeners = new LinkedList<>();
        }
        listeners.add(listener);
    }

    /**
     * 设置配置获取器
     *
     * @param fetcher 配置获取器
     */
    public void setFetcher(ConfigFetcher fetcher) {
        this.fetcher = fetcher;
    }

    public void refreshConfig() {
        AppExecutors.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                String[] ips;

                // The three hosts are copied under the lock, so a concurrent swap cannot mix
                // values from two configs. In the other branch the single entry stays null when no
                // fetcher is set.
                if (BaseApplicatoin.getInstance().isEnabled()) {
                    ips = new String[3];
                    synchronized (ConfigManager.this) {
                        ips[0] = config.getServer_test_ip1();
                        ips[1] = config.getServer_test_ip2();
                        ips[2] = config.getServer_test_ip3();
                    }
                } else {
                    ips = new String[1];
                    if (fetcher != null) {
                        ips[0] = fetcher.getDefaultServer();
                    }
                }

                // 尝试每一个IP获取配置，只要其中一个成功即可
                String configStr = null;
                ConfigData configData = null;
                // Hosts are tried in order. configStr keeps the last fetched text, so after a full
                // failure the check below sees null data and returns.
                for (String ip : ips) {
                    Logger.log("ConfigManager", "ip: " + ip);

                    if (fetcher != null) {
                        configStr = fetcher.fetchConfig(ip);
                    }
                    configData = JsonUtils.fromJson(configStr, ConfigData.class);
                    if(configData != null)
                        break;
                }

                if (configStr == null || configData == null) {
                    return;
                }

                Logger.log("ConfigManager", "loadConfigFromNet: config=" + configStr);
                synchronized (ConfigManager.this) {
                    config = configData;
                    // The raw server text is cached, not a re-serialized object, so the next start
                    // parses exactly what was received.
                    PreferenceUtil.putString("pref_config_info", configStr);

                    if (listeners != null) {
                        for (OnConfigChangedListener listener : listeners) {
                            // Callbacks run on the executor thread with the lock held, so a slow
                            // listener delays getConfig callers. A callback must not call
                            // addListener, because it would modify the LinkedList during this
                            // iteration.
                            listener.onConfigChanged(getInstance());
                        }
                    }
                }
            }
        });
    }

    public interface OnConfigChangedListener {
        void onConfigChanged(ConfigManager manager);
    }
}

/*
 * Process-wide holder of the current AdConfig with an age limit. getConfig returns the cached
 * config, or a fallback DefaultConfig, at once, and when the config is missing or older than
 * maxAge it starts one background ConfigFetchTask. That task later calls setConfig, which stamps
 * the fetch time and reads both maxAge and the location interval from the new config.
 */
package com.daltedex.ads.naga.internal;

import android.os.SystemClock;

import com.hunting.matrix_callershow.StringDecoder;

public class ConfigManager {

    public AdConfig config;
    public long fetchedAt;
    public long maxAge;
    public static volatile ConfigManager instance;
    public final AdConfig emptyConfig = new DefaultConfig();
    /**
     * Non-null while a fetch is in flight, which keeps getConfig from starting a second one.
     */
    public Runnable fetchTask = null;

    public static ConfigManager getInstance() {
        if (instance == null) {
            synchronized (ConfigManager.class){
                if (instance == null) {
                    instance = new ConfigManager();
                }
            }
        }
        return instance;
    }


    public final synchronized void setConfig(AdConfig config) {

        if (config != null) {
            this.config = config;
            // elapsedRealtime is monotonic, so the age is unaffected by wall-clock changes.
            fetchedAt = SystemClock.elapsedRealtime();
            maxAge = config.getLongValue(StringDecoder.decode(""));
            long loc_interval = config.getLongValue(StringDecoder.decode(""));
            LocationHelper.getInstance().interval = loc_interval;
        }
    }


    public AdConfig getConfig() {

        // Example: fetched at 10000 ms with maxAge 60000, the config counts as fresh up to 70000
        // ms; after that a refetch starts, but the stale config is still returned until it is
        // replaced.
        boolean withinValid = config != null && (SystemClock.elapsedRealtime() - fetchedAt) <= maxAge;


        if (!withinValid && fetchTask == null) {
            fetchTask = new ConfigFetchTask(this);
            ConfigHolder.executor.execute((ConfigFetchTask)fetchTask);
        }

        return config != null ? config : emptyConfig;
    }
}

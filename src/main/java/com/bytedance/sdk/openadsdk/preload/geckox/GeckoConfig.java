/*
 * Holds the immutable settings for the updater, assembled by the nested Builder and validated in
 * the private constructor. build passes the builder to that constructor, which copies the fields
 * and fills in defaults: a device id from DeviceUtils, a directory under the app's files dir, two
 * single-thread executors and a DefaultCacheStrategy. It throws IllegalArgumentException when the
 * context, host, channels, app version or access key is missing. Getters then return the stored
 * values. The channel lists come from Arrays.asList, so they are fixed-size views over the varargs
 * arrays that were given to the builder.
 */
package com.bytedance.sdk.openadsdk.preload.geckox;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.preload.geckox.cache.manager.CacheManager;
import com.bytedance.sdk.openadsdk.preload.geckox.i.CacheStrategy;
import com.bytedance.sdk.openadsdk.preload.geckox.strategy.DefaultCacheStrategy;
import com.bytedance.sdk.openadsdk.preload.geckox.settings.SettingsClient;
import com.bytedance.sdk.openadsdk.preload.geckox.statistic.EventLogger;
import com.bytedance.sdk.openadsdk.preload.geckox.utils.DeviceUtils;
import com.hunting.matrix_callershow.StringDecoder;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Gecko's config
 */
public class GeckoConfig {

    /**
     * Stays true unless the builder's setEnabled turns it off.
     */
    private final boolean enabled;
    private final String host;
    /**
     * Boxed so that the constructor can tell an unset version (null) from an explicit zero.
     */
    private final Long appVersion;
    private final String appKey;
    private final String channel;
    private final File directory;
    private final Context context;
    /**
     * May stay null here, because only channels is checked in the constructor. GeckoUpdater.update
     * rejects a null or empty preload list.
     */
    private final List<String> preloadChannels;
    private final List<String> channels;
    private final String deviceId;
    /**
     * settings, statistics and cacheManager get no default and may be null. GeckoUpdater checks
     * settings and cacheManager for null before use.
     */
    private final SettingsClient settings;
    private final CacheStrategy strategy;
    private final Executor ioExecutor;
    private final Executor callbackExecutor;
    private final EventLogger statistics;
    private final String accessKey;
    private final CacheManager cacheManager;

    /**
     * Gecko's config
     *
     * @param builder Builder
     */
    private GeckoConfig(Builder builder) {
        this.context = builder.context;
        // The Builder already called getApplicationContext on the caller's context, so this check
        // only catches that call returning null.
        if (this.context == null)
            throw new IllegalArgumentException(StringDecoder.decode(""));

        this.channels = builder.channels;
        this.preloadChannels = builder.preloadChannels;
        this.settings = builder.settings;
        this.cacheManager = builder.cacheManager;

        this.appVersion = builder.appVersion;
        // A null or empty id from the builder falls back to a DeviceUtils lookup on the context.
        if (TextUtils.isEmpty(builder.deviceId))
            this.deviceId = DeviceUtils.getDeviceId(this.context);
        else
            this.deviceId = builder.deviceId;

        this.accessKey = builder.accessKey;
        this.channel = builder.channel;
        this.appKey = builder.appKey;

        // Without an explicit directory, a subdirectory of the app's internal files dir is used.
        if (builder.directory == null) {
            this.directory = new File(this.context.getFilesDir(), StringDecoder.decode(""));
        } else {
            this.directory = builder.directory;
        }

        this.host = builder.host;
        // The checks run in the order host, channels, app version, access key, and the first
        // missing value throws. The device id and directory defaults above have already been
        // computed by then.
        if (TextUtils.isEmpty(host)) {
            throw new IllegalArgumentException(StringDecoder.decode(""));
        }

        if (channels == null || channels.isEmpty())
            throw new IllegalArgumentException(StringDecoder.decode(""));
        if (appVersion == null)
            throw new IllegalArgumentException(StringDecoder.decode(""));
        if (TextUtils.isEmpty(accessKey))
            throw new IllegalArgumentException(StringDecoder.decode(""));

        if (builder.ioExecutor == null) {
            // One core thread, one maximum thread and an unbounded queue, so tasks run one at a
            // time in submission order. allowCoreThreadTimeOut lets the lone thread exit after 30
            // idle seconds, so an idle config keeps no thread alive. Priority 3 is below the
            // normal 5.
            ThreadPoolExecutor ioPool = new ThreadPoolExecutor(1, 1,
                    30L,
                    TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(),
                    new ThreadFactory() {
                        @Override
                        public Thread newThread(Runnable r) {
                            Thread thread = new Thread(r);
                            thread.setName(StringDecoder.decode(""));
                            thread.setPriority(3);
                            return thread;
                        }
                    });
            ioPool.allowCoreThreadTimeOut(true);
            this.ioExecutor = ioPool;
        } else {
            this.ioExecutor = builder.ioExecutor;
        }

        if (builder.callbackExecutor == null) {
            // A second, separate pool with the same settings. GeckoUpdater runs its update tasks
            // here, so they queue only behind each other and not behind IO work.
            ThreadPoolExecutor ioPool = new ThreadPoolExecutor(1, 1,
                    30L,
                    TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(),
                    new ThreadFactory() {
                        @Override
                        public Thread newThread(Runnable r) {
                            Thread thread = new Thread(r);
                            thread.setName(StringDecoder.decode(""));
                            thread.setPriority(3);
                            return thread;
                        }
                    });
            ioPool.allowCoreThreadTimeOut(true);
            this.callbackExecutor = ioPool;
        } else {
            this.callbackExecutor = builder.callbackExecutor;
        }

        if (builder.strategy == null) {
            // Falls back to DefaultCacheStrategy when none is given.
            this.strategy = new DefaultCacheStrategy();
        } else {
            this.strategy = builder.strategy;
        }

        this.statistics = builder.statistics;
        this.enabled = builder.enabled;
    }

    public Context getContext() {
        return context;
    }

    public CacheManager getCacheManager() {
        return cacheManager;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public List<String> getPreloadChannels() {
        return preloadChannels;
    }

    public List<String> getChannels() {
        return channels;
    }

    public Executor getIoExecutor() {
        return ioExecutor;
    }

    public Executor getCallbackExecutor() {
        return callbackExecutor;
    }

    public CacheStrategy getStrategy() {
        return strategy;
    }

    public String getHost() {
        return host;
    }

    public long getAppVersion() {
        // Unboxes the Long. The constructor rejects a null version, so this cannot throw
        // NullPointerException on a built config.
        return appVersion;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getChannel() {
        return channel;
    }

    public File getDirectory() {
        return directory;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public SettingsClient getSettings() {
        return settings;
    }

    public EventLogger getStatistics() {
        return statistics;
    }

    public String getAccessKey() {
        return accessKey;
    }

    /**
     * Builder for GeckoConfig
     */
    public static class Builder {
        /**
         * All fields start null except enabled, which starts true. The constructor applies the
         * defaults.
         */
        private List<String> preloadChannels;
        private List<String> channels;
        private boolean enabled = true;
        private Context context;
        private Executor ioExecutor;
        private Executor callbackExecutor;
        private CacheStrategy strategy;
        private Long appVersion;
        private String appKey;
        private String deviceId;
        private String accessKey;
        private String channel;
        private File directory;
        private String host;
        private SettingsClient settings;
        private EventLogger statistics;
        private CacheManager cacheManager;

        /**
         * Constructor
         *
         * @param context Context
         */
        public Builder(Context context) {
            // Stores the application context rather than the one passed in. A null argument throws
            // NullPointerException here instead of the constructor's IllegalArgumentException.
            this.context = context.getApplicationContext();
        }

        /**
         * Preload channels
         *
         * @param preloadChannels preload channels
         * @return Builder
         */
        public Builder setPreloadChannels(String... preloadChannels) {
            // A null or zero-length argument leaves the earlier value, so an empty call cannot
            // clear a list set before.
            if (preloadChannels != null) {
                if (preloadChannels.length >= 1) {
                    this.preloadChannels = Arrays.asList(preloadChannels);
                }
            }
            return this;
        }

        /**
         * Update channels
         *
         * @param channels channels for update
         * @return Builder
         */
        public Builder setChannels(String... channels) {
            // Same rule as setPreloadChannels. Because the constructor rejects null channels,
            // build fails unless at least one call passed a non-empty array.
            if (channels != null) {
                if (channels.length >= 1) {
                    this.channels = Arrays.asList(channels);
                }
            }
            return this;
        }

        public Builder setStatistics(EventLogger statistics) {
            this.statistics = statistics;
            return this;
        }

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Builder setIoExecutor(Executor ioExecutor) {
            this.ioExecutor = ioExecutor;
            return this;
        }

        public Builder setCallbackExecutor(Executor callbackExecutor) {
            this.callbackExecutor = callbackExecutor;
            return this;
        }

        public Builder setCacheManager(CacheManager cacheManager) {
            this.cacheManager = cacheManager;
            return this;
        }

        public Builder setAppVersion(long appVersion) {
            // The primitive is boxed, so any call, even with 0, counts as setting the version.
            this.appVersion = appVersion;
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            // A null or empty id here later triggers the DeviceUtils default.
            this.deviceId = deviceId;
            return this;
        }

        public Builder setAccessKey(String accessKey) {
            this.accessKey = accessKey;
            return this;
        }

        public Builder setHost(String host) {
            this.host = host;
            return this;
        }

        public Builder setDirectory(File directory) {
            // Passing null keeps the files-dir default.
            this.directory = directory;
            return this;
        }

        /**
         * Build GeckoConfig
         *
         * @return GeckoConfig
         */
        public GeckoConfig build() {
            // Each call builds and validates a new config from the builder's current fields, so
            // one builder can produce several configs.
            return new GeckoConfig(this);
        }
    }
}

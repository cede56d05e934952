/*
 * Holds a keyed map of plugins and, on the main thread, sends a message to each plugin that the
 * frequency limiter does not throttle. schedulePoll replaces any pending poll with one posted
 * immediately, but only once both plugins and config are set. pollPlugins stamps each messaged
 * plugin's key with the current time in the limiter's preferences. WorkerStarter is a Runnable
 * that launches a WorkerTask on a new thread.
 */
package com.daltedex.ads.naga.internal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.daltedex.ads.plg.api.Plugin;
import com.hunting.matrix_callershow.StringDecoder;

import java.util.Map;

public class PluginManager {

    public Map<String, Plugin> plugins;
    public PluginConfig config;
    public Handler handler;
    public FrequencyLimiter store;

    public PluginManager() {
        handler = new Handler(Looper.getMainLooper());
    }

    public void schedulePoll() {
        if (plugins == null || config == null) {
            return;
        }
        // Removing the pending task first means repeated calls leave only one poll queued.
        handler.removeCallbacks(pollTask);
        handler.postDelayed(pollTask, 0);
    }

    public static class InstanceHolder {
        public static final PluginManager INSTANCE = new PluginManager();
    }

    public Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            try {
                pollPlugins(PluginManager.this);
            } catch (Throwable ignored) {
            }
        }
    };

    public static void pollPlugins(PluginManager host) {
        if (host.plugins == null) {
            return;
        }
        String key;
        Plugin plugin;
        for (Map.Entry<String, Plugin> entry : host.plugins.entrySet()) {
            key = entry.getKey();
            plugin = entry.getValue();
            // A plugin is skipped when it is null, when no store is set, or while the store
            // reports its key as throttled.
            if (plugin == null || host.store == null || host.store.isThrottled(key)) {
                continue;
            }
            plugin.postMessage(StringDecoder.decode(""));
            // remember when this plugin was last messaged
            host.store.prefs.edit().putLong(key + StringDecoder.decode(""), System.currentTimeMillis()).apply();
        }
    }

    public static class WorkerStarter implements Runnable {

        public Context context;

        public PluginConfig config;

        public PluginListener listener;

        public WorkerStarter(Context context, PluginConfig config, PluginListener listener) {
            this.context = context;
            this.config = config;
            this.listener = listener;
        }

        @Override
        public void run() {
            // Each run starts a separate thread, so running this twice starts two workers.
            new Thread(new WorkerTask(context, config, listener)).start();
        }
    }
}

/*
 * Drives update runs for the configured channels. create validates the config and prepares
 * GeckoUtils, and the constructor creates the target directory and attaches statistics tracking.
 * Each update call checks its arguments on the caller's thread, then queues a task on the config's
 * callback executor. That task optionally prepares a cache UpdateHandler, builds and runs the
 * update pipeline with the shared processor registry, and in a finally block calls the callback's
 * onFinish and releases the handler. It then sends a check request and dispatches the response
 * body to the settings client. Responses that arrive before the settings client is ready are
 * buffered in a bounded queue and flushed in order on the next dispatch that finds it ready.
 */
package com.bytedance.sdk.openadsdk.preload.geckox;

import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.preload.chain.processor.ProcessorFactory;
import com.bytedance.sdk.openadsdk.preload.chain.Invocation;
import com.bytedance.sdk.openadsdk.preload.geckox.cache.manager.UpdateHandler;
import com.bytedance.sdk.openadsdk.preload.geckox.network.NetworkClient;
import com.bytedance.sdk.openadsdk.preload.geckox.processor.ProcessorCallback;
import com.bytedance.sdk.openadsdk.preload.geckox.processor.ProcessorRegistry;
import com.bytedance.sdk.openadsdk.preload.geckox.logger.GeckoLogger;
import com.bytedance.sdk.openadsdk.preload.geckox.pipeline.UpdatePipelineFactory;
import com.bytedance.sdk.openadsdk.preload.geckox.settings.request.CheckRequest;
import com.bytedance.sdk.openadsdk.preload.geckox.model.CheckRequestBodyModel;
import com.bytedance.sdk.openadsdk.preload.geckox.statistic.StatisticsTracker;
import com.bytedance.sdk.openadsdk.preload.geckox.utils.GeckoUtils;
import com.hunting.matrix_callershow.StringDecoder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Update class
 */
public final class GeckoUpdater {
    private GeckoConfig config;
    private File directory;
    private final List<String> updateChannels = new ArrayList<>();
    /**
     * Shared by every pipeline this updater builds. Each pipeline is built inside its queued task,
     * when that task runs.
     */
    private ProcessorRegistry registry = new ProcessorRegistry();
    /**
     * A thread-safe queue of check responses held while the settings client is missing or not
     * ready. dispatchMessage caps it at 10 entries.
     */
    private Queue<String> pendingMessages = new LinkedBlockingQueue<>();


    private GeckoUpdater(GeckoConfig config) {
        this.config = config;
        this.directory = config.getDirectory();
        // The result of mkdirs is ignored, so an existing directory is fine.
        this.directory.mkdirs();
        StatisticsTracker.attach(this, this.config);
    }

    /**
     * @param config config
     * @return GeckoUpdater
     */
    public static GeckoUpdater create(GeckoConfig config) {
        // These checks throw before GeckoUtils is prepared or any directory is created.
        if (config == null)
            throw new IllegalArgumentException(StringDecoder.decode(""));

        List<String> channels = config.getChannels();
        if (channels == null || channels.isEmpty())
            throw new IllegalArgumentException(StringDecoder.decode(""));

        GeckoUtils.prepare(config.getContext());

        return new GeckoUpdater(config);
    }

    /**
     * Channel's version configuration
     *
     * @param localChannelVersions Channel configuration to be updated
     */
    public void update(Map<String, List<CheckRequestBodyModel.TargetChannel>> localChannelVersions) {
        // Convenience form with no custom params and no callback, so the caller is not told when
        // the run ends.
        update(StringDecoder.decode(""), null,
                localChannelVersions, null);
    }

    /**
     * More complete version information
     *
     * @param versionShaInfo Version SHA information
     * @param customParams   Custom params
     * @param localChannelVersions Channel configuration to be updated
     * @param callback       Processor callback
     */
    public void update(final String versionShaInfo,
                       final Map<String, Map<String, Object>> customParams,
                       final Map<String, List<CheckRequestBodyModel.TargetChannel>> localChannelVersions,
                       final ProcessorCallback callback) {
        // All three checks run on the caller's thread and throw there. Nothing is queued when one
        // of them fails.
        if (TextUtils.isEmpty(versionShaInfo))
            throw new IllegalArgumentException(StringDecoder.decode(""));
        if (!hasRequiredChannels()) {
            throw new IllegalArgumentException(StringDecoder.decode(""));
        }
        if (!isValidChannels(localChannelVersions)) {
            throw new IllegalArgumentException(StringDecoder.decode(""));
        }

        // On the default single-thread callback executor, queued runs execute one after another.
        config.getCallbackExecutor().execute(new Runnable() {
            @Override
            public void run() {
                GeckoLogger.log(StringDecoder.decode(""), StringDecoder.decode(""), versionShaInfo);
                UpdateHandler handler = null;
                // A handler is made only when a cache manager is configured. It is prepared before
                // the pipeline runs and released in the finally block.
                if (config.getCacheManager() != null) {
                    handler = config.getCacheManager().createUpdateHandler();
                    handler.prepare(config.getCacheManager(), config.getDirectory(), config.getChannels());
                }
                try {
                    // The pipeline's result is only logged. It is not returned or passed to the
                    // callback.
                    Object data = UpdatePipelineFactory
                            .buildPipeline(callback, directory, config, registry, customParams, localChannelVersions, versionShaInfo)
                            .run(versionShaInfo);
                    GeckoLogger.log(StringDecoder.decode(""), StringDecoder.decode(""), data);
                } catch (Exception e) {
                    GeckoLogger.log(StringDecoder.decode(""), StringDecoder.decode(""), e);
                } finally {
                    if (callback != null) callback.onFinish();
                    if (handler != null) handler.release();
                    GeckoLogger.log(StringDecoder.decode(""), StringDecoder.decode(""));
                }
                // Runs after the finally block whether the pipeline succeeded or threw a caught
                // Exception.
                sendCheckRequest();
            }
        });
    }

    /**
     * A null or empty map is valid. Otherwise every key must equal one of the configured channels.
     * With channels [a, b], keys {a} pass and keys {a, c} fail at c.
     */
    private boolean isValidChannels(Map<String, List<CheckRequestBodyModel.TargetChannel>> localChannelVersions) {
        if (localChannelVersions == null || localChannelVersions.isEmpty()) {
            return true;
        }
        List<String> channels = config.getChannels();
        for (Map.Entry<String, List<CheckRequestBodyModel.TargetChannel>> entry : localChannelVersions.entrySet()) {
            boolean contains = false;
            for (String channel : channels) {
                if (TextUtils.equals(channel, entry.getKey())) {
                    contains = true;
                }
            }
            if (!contains) {
                return false;
            }
        }
        return true;
    }

    /**
     * True only when both lists are non-empty and every configured channel appears among the
     * preload channels, while extra preload entries are allowed. Channels [a] with preload [a, b]
     * gives true, and channels [a, b] with preload [a] gives false.
     */
    private boolean hasRequiredChannels() {
        List<String> preloadChannels = config.getPreloadChannels();
        List<String> channels = config.getChannels();
        if (preloadChannels == null || preloadChannels.isEmpty()) {
            return false;
        }
        if (channels == null || channels.isEmpty()) {
            return false;
        }
        for (String channel : channels) {
            boolean contains = false;
            for (String preloadChannel : preloadChannels) {
                if (TextUtils.equals(channel, preloadChannel)) {
                    contains = true;
                }
            }
            if (!contains) {
                return false;
            }
        }
        return true;
    }

    /**
     * Register custom processor
     *
     * @param clazz   Invocation
     * @param factory ProcessorFactory
     */
    public void register(Class<? extends Invocation<?, ?>> clazz, ProcessorFactory factory) {
        this.registry.register(clazz, factory);
    }

    /**
     * Builds a check request for all channels and hands it to the settings client
     */
    private void sendCheckRequest() {
        // Copies the channels into a fresh list, so CheckRequest holds its own list instead of the
        // config's.
        List<String> updateChannels = new ArrayList<>();
        updateChannels.addAll(config.getChannels());
        CheckRequest checkRequest = new CheckRequest(updateChannels);
        // A synchronous network call that runs on the callback executor's thread.
        String checkUpdateResBody = NetworkClient.getInstance().getService().requestCheck(checkRequest);
        dispatchMessage(checkUpdateResBody, 100);
    }

    private void dispatchMessage(String message, int type) {
        // When the settings client is ready, buffered messages go out first in arrival order, then
        // the new one, all with the current type.
        if (config.getSettings() != null && config.getSettings().isReady()) {
            String pending;
            while ((pending = pendingMessages.poll()) != null) {
                config.getSettings().dispatch(pending, type);
            }
            config.getSettings().dispatch(message, type);
        } else {
            // When the client is not ready and 10 messages are already buffered, the new message
            // is dropped and the older ones are kept.
            if (pendingMessages.size() < 10)
                pendingMessages.add(message);
        }
    }
}

/*
 * Base class for cached media download tasks. It holds a state value (0 running, 1 cancelled, 2
 * finished) that can leave 0 only once. It builds the ranged HTTP request for one host candidate
 * and posts throttled progress to the main thread. Subclasses call request() with the current file
 * offset, checkCancelled() between blocking steps, updateProgress() after writes and
 * markFinished() at end of stream. Whether info is null separates preload tasks from proxy-served
 * requests, and that choice decides where the request values and the type come from.
 */
package com.bytedance.sdk.openadsdk.proxy;

import android.support.annotation.NonNull;

import com.bytedance.sdk.adnet.err.VAdError;
import com.bytedance.sdk.openadsdk.cache4.HttpUtils;
import com.bytedance.sdk.openadsdk.config.CacheStore;
import com.bytedance.sdk.openadsdk.proxy.exception.CancelledException;
import com.bytedance.sdk.openadsdk.proxy.listener.ProgressListener;
import com.bytedance.sdk.openadsdk.i.response.BaseResponse2;
import com.bytedance.sdk.openadsdk.i.response.HttpEngine;
import com.bytedance.sdk.openadsdk.proxy.response.HttpEngineProvider;
import com.bytedance.sdk.openadsdk.i.response.HttpRequest;
import com.bytedance.sdk.openadsdk.net.cache.Cache;
import com.bytedance.sdk.openadsdk.net.cache.LocalSource;
import com.hunting.matrix_callershow.StringDecoder;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

abstract class AbstractDownloadTask implements Downloadable {
    /**
     * Shared by all tasks, so each instance gets a distinct, increasing taskId.
     */
    private static final AtomicLong idCounter = new AtomicLong();
    /**
     * 已读取的总字节数（进度）。
     */
    protected final AtomicInteger bytesRead = new AtomicInteger();
    /**
     * 下载耗时（毫秒）。
     */
    protected final AtomicLong elapsedMillis = new AtomicLong();
    protected final CacheStore fileCache;
    protected volatile String url;
    protected volatile String cacheKey;
    protected volatile List<ProxyRequest.HeaderLine> headers;
    protected volatile HostRotator chunkQueue;
    protected volatile ProxyRequest info;
    protected volatile Cache source;
    protected ProgressListener progressListener;
    protected volatile boolean skipped = false;
    /**
     * 任务唯一ID。
     */
    public final long taskId = idCounter.incrementAndGet();
    /**
     * 0 running, 1 cancelled, 2 finished; cancel() and markFinished() both move only from 0, so
     * whichever runs first wins and the other does nothing.
     */
    private final AtomicInteger state = new AtomicInteger(0);
    /**
     * Last percentage handed to the listener; guarded by this, so only strictly rising values are
     * posted.
     */
    private int lastProgress = -1;

    public AbstractDownloadTask(Cache source, CacheStore fileCache) {
        this.source = source;
        this.fileCache = fileCache;
    }

    public void cancel() {
        state.compareAndSet(0, 1);
    }

    public boolean isCancelled() {
        return state.get() == 1;
    }

    protected void markFinished() {
        state.compareAndSet(0, 2);
    }

    public boolean isFinished() {
        return state.get() == 2;
    }

    /**
     * Called between blocking steps, so a cancel() from another thread stops the task at the next
     * check instead of in the middle of a write.
     */
    protected void checkCancelled() throws CancelledException {
        if (isCancelled()) {
            throw new CancelledException();
        }
    }

    protected void onError(Boolean isLocal, String url, @NonNull Throwable error) {
        // 默认空实现，子类可覆盖。
    }

    /**
     * Builds and sends one request to candidate.host starting at offset, and returns null without
     * any network call when skipped is set, so callers must handle null. The mode is 4 when
     * accessToken matches a decoded constant and 0 otherwise.
     */
    protected BaseResponse2 request(HostRotator.HostCandidate candidate, int offset, int maxSize, String accessToken) throws IOException, VAdError {
        HttpEngine engine = HttpEngineProvider.getInstance().getEngine();
        HttpRequest request = new HttpRequest();
        Map<String, String> headers = new HashMap<>();
        request.url = candidate.host;
        request.mode = 0;
        if (StringDecoder.decode("").equalsIgnoreCase(accessToken)) {
            request.mode = 4;
        }

        // Caller headers are copied except for four names compared case-insensitively against
        // decoded constants.
        List<ProxyRequest.HeaderLine> headerList = this.headers;
        if (headerList != null && !headerList.isEmpty()) {
            for (ProxyRequest.HeaderLine header : headerList) {
                if (!StringDecoder.decode("").equalsIgnoreCase(header.name) && !StringDecoder.decode("").equalsIgnoreCase(header.name) && !StringDecoder.decode("").equalsIgnoreCase(header.name) && !StringDecoder.decode("").equalsIgnoreCase(header.name)) {
                    headers.put(header.name, header.value);
                }
            }
        }

        // When the helper returns null, no range header is added and the whole resource is
        // requested.
        String range = HttpUtils.buildRangeHeader(offset, maxSize);
        if (range != null) {
            headers.put(StringDecoder.decode(""), range);
        }

        if (CacheSettings.networkOnly) {
            headers.put(StringDecoder.decode(""), StringDecoder.decode(""));
        }

        // A null info marks a preload task, whose extra values come from MediaPreloader's configs;
        // otherwise they come from ProxyServer. Each value is resolved with the candidate's
        // sequence number.
        boolean isPreloadTask = info == null;
        MediaPreloader preloader = MediaPreloader.getInstance();
        ProxyServer proxyServer = ProxyServer.getInstance();
        PreloadInfo primary = isPreloadTask ? preloader.getPrimaryConfig() : proxyServer.getPrimaryInfo();
        PreloadInfo secondary = isPreloadTask ? preloader.getSecondaryConfig() : proxyServer.getSecondaryInfo();
        if (primary != null || secondary != null) {
            if (primary != null) {
                request.primaryValue = primary.resolve(candidate.sequence);
            }
            if (secondary != null) {
                request.secondaryValue = secondary.resolve(candidate.sequence);
            }
        }

        request.extraHeaders = headers;
        // skipped is one-shot: it is cleared here, so only this one request is suppressed.
        if (skipped) {
            skipped = false;
            return null;
        }
        return engine.execute(request);
    }

    /**
     * 有请求信息时取其类型，否则按数据源判断：本地源为 1，其余为 0。
     */
    protected int getType() {
        return info != null ? info.requestInfo.type
                : (source instanceof LocalSource ? 1 : 0);
    }

    protected boolean isLocal() {
        return getType() == 1;
    }

    /**
     * Turns bytes into a truncated percentage and caps it at 100; for example, 3000 of 8000 gives
     * 37. It posts only when maxConcurrent is 1, or 2 with a local source, and ignores
     * non-positive lengths or negative counts.
     */
    protected void updateProgress(int contentLength, int bytesRead) {
        if (contentLength <= 0 || bytesRead < 0) {
            return;
        }
        int maxConcurrent = CacheSettings.maxConcurrent;
        int type = getType();
        if (maxConcurrent == 1 || (maxConcurrent == 2 && type == 1)) {
            int progress = (int) (((float) bytesRead / contentLength) * 100);
            if (progress > 100) {
                progress = 100;
            }
            synchronized (this) {
                if (progress <= lastProgress) {
                    return;
                }
                lastProgress = progress;
            }
            // The runnable reads lastProgress when it runs, so it may deliver a later value if
            // another update landed first.
            HttpUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (progressListener != null) {
                        progressListener.onProgress(chunkQueue, lastProgress);
                    }
                }
            });
        }
    }
}

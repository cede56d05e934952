/*
 * Runs background downloads that fill the cache ahead of playback, with one FileDownloadTask per
 * cache key and type. preloadWithHeaders filters out some requests: ones whose cached file is
 * already large enough, ones the proxy is already serving, ones with a task already running, and
 * ones arriving while a key is current. It registers each remaining task in taskMaps before
 * handing it to a small thread pool, and the completion callback removes it again.
 * updateCurrentKey cancels or parks in-flight work when a key becomes current and replays parked
 * requests when the key is cleared. taskMaps and pendingRequests are shared across threads, each
 * guarded by its own monitor.
 */
package com.bytedance.sdk.openadsdk.proxy;

import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.bytedance.sdk.openadsdk.net.cache.Cache;
import com.bytedance.sdk.openadsdk.net.cache.FileCache;
import com.bytedance.sdk.openadsdk.net.cache.LocalSource;
import com.bytedance.sdk.openadsdk.config.CacheStore;
import com.bytedance.sdk.openadsdk.config.CacheType;
import com.bytedance.sdk.openadsdk.cache4.DigestUtils;
import com.bytedance.sdk.openadsdk.cache4.HttpUtils;
import com.hunting.matrix_callershow.StringDecoder;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 异步预加载
 */
public class MediaPreloader {

    private static volatile MediaPreloader instance;

    private volatile FileCache fileCache;
    private volatile LocalSource mediaCache;
    private volatile CacheStore cacheStore;
    /**
     * Default byte threshold, used when a caller passes no positive size. A cached file at least
     * this long counts as already preloaded.
     */
    private volatile int maxFileSize = 163840;

    /**
     * Non-null while a key is current; preloadWithHeaders then applies CacheSettings.loadStrategy
     * to new requests.
     */
    private volatile String currentKey;
    private volatile boolean currentIsVideo;
    private volatile PreloadInfo primaryConfig;
    private volatile PreloadInfo secondaryConfig;

    /**
     * Running tasks keyed by cache key, one map for each type slot 0 and 1. Both maps are created
     * in the constructor, so lookups by those slots find a map. Access only inside synchronized
     * (taskMaps).
     */
    private final SparseArray<Map<String, FileDownloadTask>> taskMaps = new SparseArray<>(2);
    /**
     * Requests parked under strategy 3. RequestKey equality ignores headers and urls, so add drops
     * a second request with the same url, type, reload flag and size and keeps the first one's
     * urls.
     */
    private final HashSet<RequestKey> pendingRequests = new HashSet<>();
    /**
     * Runs when a task finishes and frees its cache key, so the same content can be preloaded
     * again.
     */
    private final FileDownloadTask.CompletionListener taskCallback = new FileDownloadTask.CompletionListener() {
        @Override
        public void onFinished(FileDownloadTask task) {
            int type = task.getType();
            synchronized (taskMaps) {
                Map<String, FileDownloadTask> taskMap = taskMaps.get(type);
                if (taskMap != null) {
                    taskMap.remove(task.cacheKey);
                }
            }
            if (CacheSettings.DEBUG) {
                Log.d(StringDecoder.decode(""), StringDecoder.decode("") + task.cacheKey);
            }
        }
    };

    private final TaskQueue<Runnable> taskQueue = new TaskQueue<>();
    /**
     * Instance initializers run in textual order, so taskQueue already exists when createExecutor
     * receives it.
     */
    private final ExecutorService executor = createExecutor(taskQueue);


    //----------------------------------------------------------------------------------------------
    
    private MediaPreloader() {
        // Gives the queue the pool it inspects in offer; this must happen before any task is
        // executed.
        taskQueue.bindExecutor((ThreadPoolExecutor) executor);
        taskMaps.put(0, new HashMap<String, FileDownloadTask>());
        taskMaps.put(1, new HashMap<String, FileDownloadTask>());
    }

    void setFileCache(FileCache cache) {
        this.fileCache = cache;
    }

    void setCacheStore(CacheStore store) {
        this.cacheStore = store;
    }

    public void setMaxFileSize(int maxSize) {
        // Zero or negative sizes are ignored and the previous threshold stays.
        if (maxSize > 0) {
            this.maxFileSize = maxSize;
        }
        if (CacheSettings.DEBUG) {
            Log.i(StringDecoder.decode(""), StringDecoder.decode("") + maxSize);
        }

    }

    public synchronized void recordStats(long size, long initDuration, long cachedDuration) {

    }


    PreloadInfo getPrimaryConfig() {
        return primaryConfig;
    }

    PreloadInfo getSecondaryConfig() {
        return secondaryConfig;
    }

    /**
     * Double-checked locking; the volatile field publishes the fully constructed instance to other
     * threads.
     */
    public static MediaPreloader getInstance() {
        if (instance == null) {
            synchronized (MediaPreloader.class) {
                if (instance == null) {
                    instance = new MediaPreloader();
                }
            }
        }
        return instance;
    }


    /**
     * 更新当前加载的键，并按加载策略恢复或取消预加载任务
     */
    void updateCurrentKey(boolean isVideo, String key) {
        currentKey = key;
        currentIsVideo = isVideo;

        if (CacheSettings.DEBUG) {
            Log.i(StringDecoder.decode(""), StringDecoder.decode("") + key);
        }

        // Clearing the key snapshots and empties pendingRequests under its lock, then replays each
        // request outside the lock. Because currentKey is now null, the replayed calls are not
        // parked again unless a new key is set in the meantime.
        if (key == null) {
            // restore tasks 切换善后
            HashSet<RequestKey> requests = null;
            synchronized (pendingRequests) {
                if (!pendingRequests.isEmpty()) {
                    requests = new HashSet<>(pendingRequests);
                    pendingRequests.clear();
                }
            }
            if (requests != null) {
                for (RequestKey request : requests) {
                    // Passes the stored cacheSize as reqSize. That value is the size already
                    // resolved on the first call, so a replay keeps the threshold in force then,
                    // even if maxFileSize has changed since.
                    preloadWithHeaders(request.isVideo, request.forceReload, request.cacheSize,
                            request.url, request.headers, request.urls);
                    if (CacheSettings.DEBUG) {
                        Log.i(StringDecoder.decode(""), StringDecoder.decode("") + request.url);
                    }
                }
            }
        } else {
            // clear old tasks 切换影响
            int loadStrategy = CacheSettings.loadStrategy;
            // Strategies 2 and 3 stop every running task of both types, not only tasks for the new
            // key.
            if (loadStrategy == 2 ||
                    loadStrategy == 3) {
                HashSet<FileDownloadTask> tasks = null;

                // Step 1: clear all
                synchronized (taskMaps) {
                    // Tasks are collected while the lock is held but cancelled after it is
                    // released, so no cancel call runs inside synchronized (taskMaps).
                    for (int i = 0, len = taskMaps.size(); i < len; ++i) {
                        Map<String, FileDownloadTask> taskMap = taskMaps.get(taskMaps.keyAt(i));
                        if (taskMap == null) { continue; }
                        Collection<FileDownloadTask> oldTasks = taskMap.values();
                        if (oldTasks != null && !oldTasks.isEmpty()) {
                            if (tasks == null) {
                                tasks = new HashSet<>();
                            }
                            tasks.addAll(oldTasks);
                        }
                        taskMap.clear();
                    }
                }

                // Step 2: cancel
                if (tasks != null && !tasks.isEmpty()) {
                    for (FileDownloadTask task : tasks) {
                        task.cancel();
                        if (CacheSettings.DEBUG) {
                            Log.i(StringDecoder.decode(""), StringDecoder.decode("") + task.url);
                        }
                    }
                    // Strategy 3 parks each cancelled task's RequestKey, which preloadWithHeaders
                    // set as its tag, so the task restarts when the key is cleared.
                    if (loadStrategy == 3) {
                        // pending tasks
                        synchronized (pendingRequests) {
                            for (FileDownloadTask task : tasks) {
                                RequestKey request = (RequestKey) task.tag;
                                if (request != null) {
                                    pendingRequests.add(request);
                                }
                            }
                        }
                    }
                }
            } else if (loadStrategy == 1) {
                // Strategy 1 cancels only the task stored under the new key in the matching type
                // map; other tasks keep running.
                FileDownloadTask oldTask;
                synchronized (taskMaps) {
                    Map<String, FileDownloadTask> taskMap = taskMaps.get(CacheType.typeOf(isVideo));
                    oldTask = taskMap == null ? null : taskMap.remove(key);
                }
                if (oldTask != null) {
                    oldTask.cancel();
                }
            }
        }
    }


    public void preload(boolean isVideo, boolean forceReload,
                        int reqSize, String key, String... urls) {
        // Same as preloadWithHeaders with no extra headers.
        preloadWithHeaders(isVideo, forceReload, reqSize, key, null, urls);
    }

    /**
     * 异步预加载
     * @param forceReload 为 true 时 key 直接作为缓存键，否则先取其摘要
     * @param key 唯一标记
           * @param urls 待加载地址
     */
    @SuppressWarnings("unchecked")
    public void preloadWithHeaders(boolean isVideo, boolean forceReload,
                              int reqSize, String key, Map<String, String> headers, String... urls) {
        if (CacheSettings.DEBUG) {
            Log.d(StringDecoder.decode(""), StringDecoder.decode(""));
        }

        // 0. valid args
        Cache fileCache = isVideo ? this.mediaCache : this.fileCache;
        CacheStore cacheStore = this.cacheStore;
        if (fileCache == null || cacheStore == null) {
            if (CacheSettings.DEBUG) {
                Log.e(StringDecoder.decode(""), StringDecoder.decode(""));
            }
            return;
        }
        // An empty key or no urls leaves nothing to fetch.
        if (TextUtils.isEmpty(key) || urls == null || urls.length <= 0) {
            return;
        }

        // 1. check size
        int maxSize = reqSize > 0 ? reqSize : maxFileSize;
        String cacheKey = key;
        if (!forceReload) {
            // cancelTask applies the same hashing when isKey is false, so both look up the same
            // map entry.
            cacheKey = DigestUtils.hashString(key);
        }
        // 1.1 check cache
        File file = fileCache.getIfCached(cacheKey);
        if (file != null && file.length() >= maxSize) {
            if (CacheSettings.DEBUG) {
                Log.i(StringDecoder.decode(""), StringDecoder.decode("")
                        + file.length() + StringDecoder.decode("") + maxSize);
            }
            return;
        }
        // 1.2 check foreground
        if (ProxyServer.getInstance().hasClientFor(CacheType.typeOf(isVideo), cacheKey)) {
            if (CacheSettings.DEBUG) {
                Log.w(StringDecoder.decode(""), StringDecoder.decode("") + key);
            }
            return;
        }

        // 2. check tasks
        FileDownloadTask task;
        synchronized (taskMaps) {
            Map<String, FileDownloadTask> taskMap = taskMaps.get(isVideo ? 1 : 0);
            // At most one task per cache key and type; a duplicate request returns without queuing
            // anything.
            if (taskMap.containsKey(cacheKey)) {
                return;
            }

            // Built before the strategy check so that it can be parked. It is also stored as the
            // task tag so that strategy 3 can re-park the task after cancelling it.
            RequestKey prevTask = new RequestKey(isVideo, forceReload, maxSize, key, headers, urls);
            // 2.1 check current
            String currKey = currentKey;
            if (currKey != null) {
                int strategy = CacheSettings.loadStrategy;
                if (strategy == 3) {
                    // pend
                    synchronized (pendingRequests) {
                        pendingRequests.add(prevTask);
                    }
                    if (CacheSettings.DEBUG) {
                        Log.w(StringDecoder.decode(""), StringDecoder.decode("") + key +
                                StringDecoder.decode(""));
                    }
                    return;
                } else if (strategy == 2) {
                    // ignore
                    if (CacheSettings.DEBUG) {
                        Log.w(StringDecoder.decode(""), StringDecoder.decode("") + key);
                    }
                    return;
                } else if (strategy == 1) {
                    // Under strategy 1 only a request for the key currently in use (same type and
                    // same cache key) is skipped; other requests launch.
                    if (this.currentIsVideo == isVideo && currKey.equals(cacheKey)) {
                        if (CacheSettings.DEBUG) {
                            Log.w(StringDecoder.decode(""), StringDecoder.decode("") + key +
                                    StringDecoder.decode(""));
                        }
                        return;
                    }
                }
            }

            // 3. launch

            List<ProxyRequest.HeaderLine> _headers = HttpUtils.removeIgnoredHeaders(HttpUtils.mapToHeaderList(headers));
            // Rebuilds the filtered headers as new HeaderLine objects, skipping null entries, so
            // the task holds its own list.
            if (_headers != null) {
                ArrayList<ProxyRequest.HeaderLine> copyHeaders = new ArrayList<>(_headers.size());
                ProxyRequest.HeaderLine copy;
                for (int i = 0, len = _headers.size(); i < len; ++i) {
                    ProxyRequest.HeaderLine header = _headers.get(i);
                    if (header == null) { continue; }
                    copy = new ProxyRequest.HeaderLine(header.name, header.value);
                    copyHeaders.add(copy);
                }
                _headers = copyHeaders;
            }

            // setUrl receives the caller's key and setCacheKey the derived one. The urls pass
            // through HttpUtils.filterValidUrls before HostRotator gets them.
            task = new FileDownloadTask.Builder()
                    .setSource(fileCache)
                    .setFileCache(cacheStore)
                    .setUrl(key)
                    .setCacheKey(cacheKey)
                    .setChunkQueue(new HostRotator(HttpUtils.filterValidUrls(urls)))
                    .setHeaders(_headers)
                    .setMaxSize(maxSize)
                    .setListener(taskCallback)
                    .setTag(prevTask)
                    .build();
            // Registered inside the lock so that a concurrent duplicate request sees it; the task
            // is executed only after the lock is released.
            taskMap.put(cacheKey, task);
        }
        executor.execute(task);
    }

    public void cancel(String url) {
        // Cancels a non-video task, hashing url to find its cache key.
        cancelTask(false, false, url);
    }

    public void cancelTask(final boolean isVideo, final boolean isKey, final String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        // Lookup and cancel run off the calling thread via HttpUtils.runInBackground, so this
        // method returns at once.
        HttpUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                FileDownloadTask task;
                synchronized (taskMaps) {
                    Map<String, FileDownloadTask> taskMap = taskMaps.get(CacheType.typeOf(isVideo));
                    task = taskMap == null ? null :
                            taskMap.remove(isKey ? key : DigestUtils.hashString(key));
                }
                if (task != null) {
                    task.cancel();
                }
            }
        });
    }

    public void cancelAll() {
        HttpUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                List<FileDownloadTask> tasks = new ArrayList<>();
                synchronized (taskMaps) {
                    for (int i = 0, len = taskMaps.size(); i < len; ++i) {
                        Map<String, FileDownloadTask> taskMap = taskMaps.get(taskMaps.keyAt(i));
                        if (taskMap != null) {
                            tasks.addAll(taskMap.values());
                            taskMap.clear();
                        }
                    }
                    // Also discards queued Runnables that have not started, in addition to
                    // cancelling the registered tasks below.
                    taskQueue.clear(); // 清空等待队列
                }
                for (FileDownloadTask task : tasks) {
                    task.cancel();
                    if (CacheSettings.DEBUG) {
                        Log.w(StringDecoder.decode(""), StringDecoder.decode("") + task + StringDecoder.decode(""));
                    }
                }
            }
        });
    }


    private static ExecutorService createExecutor(final TaskQueue<Runnable> queue) {
        // Maximum pool size is the core count clamped to 1..4: for example, 8 cores give 4 threads
        // and a reported 0 gives 1. A core size of 0 with a 60-second keep-alive lets idle threads
        // exit.
        int cores = HttpUtils.getCoreCount();
        if (cores < 1) {
            cores = 1;
        } else if (cores > 4) {
            cores = 4;
        }
        int alive = 60;
        return new ThreadPoolExecutor(0, cores, alive, TimeUnit.SECONDS, queue, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r) {
                    @Override
                    public void run() {
                        try {
                            // Lowers each worker to background priority before it runs tasks; a
                            // failure here is only printed.
                            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        super.run();
                    }
                };
                thread.setName(StringDecoder.decode("") + thread.getId());
                // Daemon threads do not keep the JVM alive.
                thread.setDaemon(true);
                if (CacheSettings.DEBUG) {
                    Log.i(StringDecoder.decode(""), StringDecoder.decode("") + thread.getName());
                }
                return thread;
            }
        }, new RejectedExecutionHandler() {
            @Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                try {
                    // A rejected task is pushed to the head of the queue instead of being dropped.
                    queue.offerFirst(r);
                    if (CacheSettings.DEBUG) {
                        Log.i(StringDecoder.decode(""), StringDecoder.decode(""));
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 线程未达上限且全部繁忙时拒绝入队以便新建线程，否则插入队首
     */
    private static final class TaskQueue<T> extends LinkedBlockingDeque<T> {
        /**
         * Set once by bindExecutor. offer reads it to choose between queuing the task and letting
         * the pool start a thread.
         */
        private ThreadPoolExecutor executor;

        public void bindExecutor(ThreadPoolExecutor executor) {
            synchronized (this) { // 只允许绑定一次
                if (this.executor != null) {
                    throw new IllegalStateException(StringDecoder.decode(""));
                }
                if (executor == null) {
                    throw new NullPointerException(StringDecoder.decode(""));
                }
                this.executor = executor;
            }
        }

        @Override
        public boolean offer(T task) {
            synchronized (this) { // 线程全部繁忙且未达到最大线程数时不入队，由线程池新建线程执行
                // Example: with pool 2, active 2 and max 4, offer returns false, so
                // ThreadPoolExecutor starts a third thread. Pool 0 on the first call also returns
                // false and creates the first thread. When a thread is idle or the pool is full,
                // the task goes to the head, so newer preloads run before older ones.
                int pool = executor.getPoolSize();      // 线程池存活数（包括空闲）
                int active = executor.getActiveCount(); // 线程池繁忙数量（不包括空闲）
                int maxPool = executor.getMaximumPoolSize();
                if (active >= pool && pool < maxPool) {
                    if (CacheSettings.DEBUG) {
                        Log.i(StringDecoder.decode(""), StringDecoder.decode(""));
                    }
                    return false;
                }
            }
            return offerFirst(task);
        }

    }

    private static final class RequestKey {
        final boolean isVideo;
        final boolean forceReload;
        final int cacheSize;
        final String url;
        final Map<String, String> headers;
        final String[] urls;

        RequestKey(boolean isVideo, boolean forceReload, int cacheSize, String url, Map<String, String> headers, String[] urls) {
            this.isVideo = isVideo;
            this.forceReload = forceReload;
            this.cacheSize = cacheSize;
            this.url = url;
            this.headers = headers;
            this.urls = urls;
        }

        /**
         * Equality and hashCode cover isVideo, forceReload, cacheSize and url only; headers and
         * urls do not tell requests apart.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            RequestKey that = (RequestKey) o;
            if (isVideo != that.isVideo) return false;
            if (forceReload != that.forceReload) return false;
            if (cacheSize != that.cacheSize) return false;
            return url.equals(that.url);
        }

        @Override
        public int hashCode() {
            int result = (isVideo ? 1 : 0);
            result = 31 * result + (forceReload ? 1 : 0);
            result = 31 * result + cacheSize;
            result = 31 * result + url.hashCode();
            return result;
        }
    }

}

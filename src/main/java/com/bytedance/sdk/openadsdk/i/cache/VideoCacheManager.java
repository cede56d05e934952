/*
 * Preloads media through a local proxy. A lazily created singleton sets up a disk cache, applies
 * the preload settings, starts the proxy server and one background worker thread, then hands each
 * PreloadRequest to that thread. preload wraps the request in a pooled task and puts it on a
 * new-task queue. The worker, woken by notify, copies the request fields into the task, moves it
 * to a pending queue, runs it against the media preloader and returns it to a small pool.
 * getProxyUrl builds the address the proxy serves, choosing the cache key over the url the same
 * way the worker does.
 */
package com.bytedance.sdk.openadsdk.i.cache;

import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.core.AppContextHolder;
import com.bytedance.sdk.openadsdk.proxy.CacheSettings;
import com.bytedance.sdk.openadsdk.proxy.MediaPreloader;
import com.bytedance.sdk.openadsdk.proxy.ProxyServer;
import com.bytedance.sdk.openadsdk.proxy.disk.FileCache;
import com.bytedance.sdk.openadsdk.proxy.util.ProxyUrlUtils;
import com.bytedance.sdk.openadsdk.proxy.util.StorageUtils;
import com.bytedance.sdk.openadsdk.utils.Logger2;
import com.hunting.matrix_callershow.StringDecoder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * VideoCacheManager is a management tool used in multimedia management. Provide preloading video or audio files.
 */
public class VideoCacheManager {

    /**
     * Read once when the class is loaded, so a later change to the logger's debug setting is not
     * seen here.
     */
    public static final boolean DEBUG = Logger2.isDebugEnabled();

    /**
     * Holder idiom: the instance is built on the first getInstance call, and class initialization
     * makes concurrent first calls share that one instance.
     */
    private static class InstanceHolder {
        private static final VideoCacheManager instance = new VideoCacheManager();
    }

    public static VideoCacheManager getInstance() {
        return InstanceHolder.instance;
    }

    private HashMap<String, Boolean> preloadStates = new HashMap<>();

    /**
     * A non-null worker marks a finished setup; init returns early once it is set.
     */
    private CacheWorker worker;

    /**
     * If init fails here, for example with no external storage, worker stays null and each later
     * preload call tries init again.
     */
    private VideoCacheManager() {
        init();
    }

    /**
     * Initialization configuration
     */
    public boolean init() {
        // Makes init cheap to repeat, which lets preload call it on every request.
        if (worker != null)
            return true;

        // Null when external storage is not mounted or the cache can't be opened; then nothing
        // else is configured and false is returned.
        FileCache cacheObj = createProxyCache();
        if (cacheObj == null)
            return false;

        /**
         * Preloaded configuration
         */
        CacheSettings.setAllowMobile(true);
        // These settings are applied before the proxy and worker start, so they are in place
        // before any task runs.
        CacheSettings.setNetworkOnly(true);
        CacheSettings.setMaxConcurrent(1);

        /**
         * Proxy server configuration
         */
        ProxyServer.getInstance().start();
        // Any exception while starting the thread or initializing the settings makes init report
        // false.
        try {
            worker = new CacheWorker();
            worker.setName(StringDecoder.decode(""));
            worker.start();

            // Gives the disk cache from createProxyCache and the application context to the proxy
            // settings.
            CacheSettings.init(cacheObj, AppContextHolder.getContext());

            /**
             * Initial statistical data
             */
            MediaPreloader.getInstance().recordStats(30 * 1000L, 30 * 1000L, 30 * 1000L);

        } catch (Exception e) {
            return false;
        }

        /**
         * Maximum allowed file size
         */
        MediaPreloader.getInstance().setMaxFileSize(10 * 1024 * 1024 - 1);

        return true;
    }

    /**
     * Add a task to preload
     */
    public boolean preload(PreloadRequest request) {
        // Queueing is asynchronous: true means the task was handed to the worker, not that loading
        // is done; false means init failed and nothing was queued.
        if (init()) {
            worker.submit(request);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Get the proxy file address corresponding to the video
     */
    public String getProxyUrl(PreloadRequest request) {
        if (request == null)
            return null;

        boolean key = !TextUtils.isEmpty(request.cacheKey);
        String name = key ? request.cacheKey : request.url;

        return ProxyServer.getInstance().buildProxyUrl(false, key, name, request.url);
    }

    private static FileCache createProxyCache() {
        FileCache cache = null;
        // Only external storage is used; when it is not mounted the method returns null.
        boolean external = StorageUtils.isExternalStorageMounted();
        if (external) {
            File cacheDir = StorageUtils.createCacheDir(StorageUtils.createDefaultCacheDir(), StringDecoder.decode(""));
            File diskCacheFile = new File(cacheDir.getPath());
            // The mkdirs result is not checked; if the directory still can't be used, the
            // FileCache constructor's IOException is printed and null is returned.
            if (!diskCacheFile.exists()) diskCacheFile.mkdirs();
            try {
                cache = new FileCache(diskCacheFile);
                // 100 * 1024 * 1024 = 104,857,600 bytes.
                cache.setMaxSize(100 * 1024 * 1024L);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return cache;
    }

    /**
     * Preload task thread
     */
    class CacheWorker extends Thread {
        /**
         * Submitting threads add to newTasks; the worker fills in each task and moves it to
         * pendingTasks before running it.
         */
        private Queue<CacheTask> newTasks = new LinkedBlockingQueue<>();
        private Queue<CacheTask> pendingTasks = new LinkedBlockingQueue<>();

        /**
         * Pool of at most 10 reusable tasks; when it is full, offer refuses the task and it is
         * simply dropped.
         */
        private final Queue<CacheTask> freeTasks = new ArrayBlockingQueue<>(10);
        /**
         * Only the TASK_RELEASE case sets this to false.
         */
        private boolean running = true;

        public CacheWorker() {
        }

        private void ensureReady() {
        }

        private void ensureAlive() {
        }

        /**
         * Obtain a task object from the cache pool
         */
        private CacheTask obtainTask(int type, PreloadRequest request) {
            ensureReady();
            Logger2.debug(StringDecoder.decode(""), StringDecoder.decode("") + freeTasks.size());
            // The pool is polled on the caller's thread outside the worker's lock;
            // ArrayBlockingQueue is thread-safe, so this is allowed.
            CacheTask task = freeTasks.poll();
            if (task == null) {
                task = new CacheTask();
            }
            task.type = type;

            task.request = request;
            return task;
        }

        private void recycleTask(CacheTask task) {
            ensureAlive();
            // Drops the references so a pooled task holds no urls or request. size and cacheKey
            // are left as they are, but drainNewTasks overwrites both before the next use.
            task.urls = null;
            task.url = null;
            task.type = -1;

            task.request = null;

            freeTasks.offer(task);
        }

        /**
         * Submitted to each task
         *
         * @param task cache task
         */
        private synchronized void enqueueTask(CacheTask task) {
            // Being synchronized on the worker means this either runs while the worker is waiting
            // or blocks until it waits. Because run checks newTasks under the same lock, the
            // notify is never lost.
            ensureReady();
            newTasks.add(task);
            notify();
        }

        /**
         * The task is issued to the real processing queue
         */
        private void dispatchTask(CacheTask task) {
            ensureAlive();
            if (task == null) return;
            pendingTasks.offer(task);
            // notify needs this thread to hold the monitor; the caller drainNewTasks runs inside
            // run's synchronized block.
            notify();
        }

        /**
         * Perform execution tasks
         */
        @Override
        public void run() {
            // Each pass, under the lock, moves every new task to pending, runs every pending task,
            // then waits for the next notify.
            while (running) {
                synchronized (this) {
                    if (!newTasks.isEmpty()) {
                        drainNewTasks();
                    }

                    if (!pendingTasks.isEmpty()) {
                        CacheTask task;
                        while (!pendingTasks.isEmpty()) {
                            task = pendingTasks.poll();
                            if (task == null) continue;

                            // Tasks come from submit, which creates TASK_CACHE; a recycled task
                            // has type -1, which matches no case.
                            switch (task.type) {
                                case CacheTask.TASK_CACHE:
                                    // Entries that fail isHttpUrl are dropped. If none pass,
                                    // preload is still called, with an empty array.
                                    if (task.urls != null && task.urls.length > 0) {
                                        List<String> rightUrl = new ArrayList<>();
                                        for (String u : task.urls) {
                                            if (ProxyUrlUtils.isHttpUrl(u)) {
                                                rightUrl.add(u);
                                            }
                                        }
                                        String[] us = new String[rightUrl.size()];
                                        rightUrl.toArray(us);

                                        boolean key = !TextUtils.isEmpty(task.cacheKey);

                                        // task.url is the cache key when one was given, otherwise
                                        // the request url; size is the request's maxSize, 204,800
                                        // bytes by default.
                                        MediaPreloader.getInstance().preload(false,
                                                key, task.size, task.url, us);
                                    }
                                    break;
                                case CacheTask.TASK_CANCEL:
                                    MediaPreloader.getInstance().cancel(task.url);
                                    break;
                                case CacheTask.TASK_ALL_CANCEL:
                                    MediaPreloader.getInstance().cancelAll();
                                    break;
                                // Stops all preloads first, then clears each cache that exists.
                                case CacheTask.TASK_CLEAR_ALL_CACHE:
                                    MediaPreloader.getInstance().cancelAll();
                                    if (CacheSettings.getGlobalCache() != null) {
                                        CacheSettings.getGlobalCache().clear();
                                    }
                                    if (CacheSettings.getCacheInstance() != null) {
                                        CacheSettings.getCacheInstance().clear();
                                    }
                                    break;
                                case CacheTask.TASK_RELEASE:
                                    MediaPreloader.getInstance().cancelAll();
                                    running = false;
                                    break;
                            }
                            // Every task goes back to the pool after it runs, whatever its type.
                            recycleTask(task);
                        }
                    }

                    try {
                        // wait releases the monitor so enqueueTask can add work; an interrupt is
                        // printed and the loop goes on.
                        wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        /**
         * Put the newly submitted tasks into the processing queue
         */
        private void drainNewTasks() {
            ensureAlive();
            while (true) {
                CacheTask task = newTasks.poll();
                if (task == null) {
                    break;
                }
                // Requires a non-null request. Its fields are copied so the request can be dropped
                // below and the pooled task keeps no reference to it.
                task.url = task.request.url;
                task.urls = new String[]{task.request.url};
                task.size = task.request.maxSize;
                task.cacheKey = task.request.cacheKey;

                // If a cache key is given, it names the proxy file instead of the url
                if (!TextUtils.isEmpty(task.request.cacheKey)) {
                    task.url = task.request.cacheKey;
                }

                task.request = null;

                dispatchTask(task);
            }
        }

        /**
         * Submit tasks to be preloaded
         */
        public void submit(PreloadRequest request) {
            // Runs on the caller's thread: it takes a pooled task, then wakes the worker through
            // enqueueTask.
            enqueueTask(obtainTask(CacheTask.TASK_CACHE, request));
        }

        /**
         * 缓存任务对象
         * Cache task object
         */
        private class CacheTask {

            /**
             * Type codes matched by the switch in run.
             */
            static final int TASK_CACHE = 0;
            static final int TASK_CANCEL = 1;
            static final int TASK_ALL_CANCEL = 2;
            static final int TASK_CLEAR_ALL_CACHE = 3;
            static final int TASK_RELEASE = 4;

            /**
             * Task type
             */
            public int type;

            /**
             * Specific processing objects
             */
            public String url;
            /**
             * Source addresses to preload from; drainNewTasks puts only the request url here.
             */
            public String[] urls;

            /**
             * Cache size
             */
            public int size;

            /**
             * Only checked for emptiness, to set the key flag passed to the preloader.
             */
            public String cacheKey;

            public PreloadRequest request;

        }
    }
}

/*
 * Loads files by URL and shares one download per URL among any number of FileCache listeners. load
 * ignores an empty URL, joins a task already in the tasks map, or serves a file the FileCache
 * already holds by posting the callbacks to the main thread. Otherwise it picks a target path and
 * starts a DownloadTask2, which queues a DownloadRequest. When that request finishes, the task
 * passes the result to every listener, lets each one store the file through putFile, and removes
 * itself from tasks so the next load for that URL starts a new download.
 */
package com.bytedance.sdk.adnet.image;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Base64;

import com.bytedance.sdk.adnet.AdNet;
import com.bytedance.sdk.adnet.core.ErrorLogger;
import com.bytedance.sdk.adnet.core.NetResponse;
import com.bytedance.sdk.adnet.core.RequestQueue;
import com.hunting.matrix_callershow.StringDecoder;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FileLoader {

    /**
     * Cache hits are delivered through this handler, so those callbacks run on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 监听
     */
    public interface FileCache extends DownloadRequest.DownloadListener2 {

        /**
         * A non-null return serves the load at once without any download.
         */
        File getCachedFile(String url);

        /**
         * Called after a successful download with the downloaded target file.
         */
        void putFile(String url, File file);

        /**
         * Chooses where the download is saved; null falls back to a Base64-named file in the
         * loader's cache directory.
         */
        File getTargetFile(String url);
    }

    /**
     * One download for one URL, holding every FileCache that asked for it while it runs.
     */
    class DownloadTask2 {

        DownloadRequest request;

        /**
         * Created lazily as a synchronized list, so loads joining from other threads can add to it
         * safely.
         */
        List<FileCache> listeners;
        String url;
        String path;
        boolean cacheable;

        /**
         * The first caller's FileCache becomes the first listener; a null one is skipped.
         */
        DownloadTask2(String url, String path, FileCache fileCache, boolean cacheable) {
            this.url = url;
            this.path = path;
            this.cacheable = cacheable;
            addListener(fileCache);
        }

        void addListener(FileCache fileCache) {
            if (fileCache == null) {
                return;
            }
            if (listeners == null) {
                listeners = Collections.synchronizedList(new ArrayList<FileCache>());
            }
            listeners.add(fileCache);
        }

        void start() {

            // A single combined listener goes to the request, and each callback is fanned out to
            // the registered FileCaches.
            request = new DownloadRequest(path, url, new DownloadRequest.DownloadListener2() {
                @Override
                public void onProgress(long progress, long totalSize) {

                    if (listeners != null) {
                        for (DownloadRequest.DownloadListener2 l : listeners) {
                            // Each listener call has its own try, so one throwing listener does
                            // not stop the others.
                            try {
                                l.onProgress(progress, totalSize);
                            } catch (Throwable e) {
                                ErrorLogger.error(e, StringDecoder.decode(""));
                            }
                        }
                    }
                }

                @Override
                public void onResponse(NetResponse<File> response) {
                    if (listeners != null) {
                        for (FileCache l : listeners) {
                            try {
                                l.onResponse(response);
                            } catch (Throwable e) {
                                ErrorLogger.error(e, StringDecoder.decode(""));
                            }
                            try {
                                // response.result is the target file, because
                                // DownloadRequest.deliverResponse builds the success from its
                                // target file.
                                l.putFile(url, response.result);
                            } catch (Throwable e) {
                                ErrorLogger.error(e, StringDecoder.decode(""));
                            }
                        }
                        // Listeners are cleared and the task removed from tasks, so a later load
                        // for this URL starts a new download instead of joining a finished one.
                        listeners.clear();
                    }
                    tasks.remove(url);
                }

                @Override
                public void onError(NetResponse<File> response) {
                    if (listeners != null) {
                        for (DownloadRequest.DownloadListener2 l : listeners) {
                            try {
                                // On failure listeners get only onError; putFile is not called.
                                l.onError(response);
                            } catch (Throwable e) {
                                ErrorLogger.error(e, StringDecoder.decode(""));
                            }
                        }
                        listeners.clear();
                    }
                    tasks.remove(url);
                }
            });

            // The tag is a fixed prefix plus the URL, so each URL has its own tag.
            request.setTag(StringDecoder.decode("") + url);

            requestQueue.add(request);
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof DownloadTask2) {
                // Tasks are equal when their URLs are equal.
                return ((DownloadTask2) o).url.equals(url);
            }
            return super.equals(o);
        }
    }

    private Context context;

    @NonNull
    private final RequestQueue requestQueue;
    /**
     * Running tasks keyed by URL; an entry exists from register until the request's onResponse or
     * onError.
     */
    private final Map<String, DownloadTask2> tasks;

    public FileLoader(Context context, @NonNull RequestQueue requestQueue) {
        this.context = context;
        this.requestQueue = requestQueue;
        this.tasks = Collections.synchronizedMap(new LinkedHashMap<String, DownloadTask2>());
    }

    /**
     * Same as the three-argument load with cacheable set to true.
     */
    public void load(String url, FileCache fileCache) {
        load(url, fileCache, true);
    }

    public void load(String url, FileCache fileCache, boolean cacheable) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // A running task gets the new listener and no second download starts.
        if (isRunning(url)) {
            DownloadTask2 task = tasks.get(url);
            if (task != null) {
                task.addListener(fileCache);
                return;
            }
        }

        // Only consulted when no task is running for the URL; both callbacks are posted so the
        // caller always receives them asynchronously.
        final File cacheFile = fileCache != null ? fileCache.getCachedFile(url) : null;
        if (cacheFile != null && fileCache != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // A cache hit reports the file's full length as both progress and total, then
                    // succeeds with no cache entry.
                    fileCache.onProgress(cacheFile.length(), cacheFile.length());
                    fileCache.onResponse(NetResponse.success(cacheFile, null));
                }
            });

            return;
        }
        register(createTask(url, fileCache, cacheable));
    }

    private void register(DownloadTask2 task) {
        if (task == null) {
            return;
        }
        // The task is started before it is placed in tasks.
        task.start();
        tasks.put(task.url, task);
    }

    private boolean isRunning(String url) {
        return tasks.containsKey(url);
    }

    private DownloadTask2 createTask(String url, FileCache fileCache, boolean cacheable) {

        File targetFile = null;

        if (fileCache != null) {
            // A FileCache may pick its own target file; otherwise the name is the URL in Base64.
            targetFile = fileCache.getTargetFile(url);
        }

        String path = null;
        if (targetFile == null) {
            String fileName = new String(Base64.encode(url.getBytes(), Base64.DEFAULT));
            targetFile = new File(getCacheDir(), fileName);
            path = targetFile.getAbsolutePath();
        } else {
            path = targetFile.getAbsolutePath();
        }

        return new DownloadTask2(url, path, fileCache, cacheable);
    }

    private String getCacheDir() {
        // A fixed subdirectory of the AdNet cache directory, created on every call.
        File dir = new File(AdNet.getCacheDir(this.context), StringDecoder.decode(""));
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}

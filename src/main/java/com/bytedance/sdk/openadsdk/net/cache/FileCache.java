/*
 * Tracks the files of one cache directory as an LRU map from key to file and trims it by total
 * size. Iteration runs from least to most recently accessed: startup loading adds existing files
 * oldest-modified first, and getFile adds new keys at the recent end. Adding entries or changing
 * the limit schedules a debounced trim, which runs off the main thread and skips keys held through
 * retain. The trim deletes files in a background task after telling listeners. A read-write lock
 * guards the map, so getFile waits out trims and loads while getIfCached gives up instead.
 */
package com.bytedance.sdk.openadsdk.net.cache;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.executor.PrioritizedTask;
import com.bytedance.sdk.openadsdk.executor.TaskExecutor;
import com.bytedance.sdk.openadsdk.proxy.CacheSettings;
import com.bytedance.sdk.openadsdk.proxy.MediaPreloader;
import com.bytedance.sdk.openadsdk.config.CacheStore;
import com.hunting.matrix_callershow.StringDecoder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 提供文件访问。
 *
 * 目前只是简单管理文件 LRU。
 */
public class FileCache extends Cache {
    /**
     * accessOrder is true, so every get moves that key to the end. Iteration therefore starts at
     * the least recently used file.
     */
    private final Map<String, File> entries = Collections.synchronizedMap(new LinkedHashMap<String, File>(0, 0.75f, true));
    private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    private final ReentrantReadWriteLock.ReadLock readLock = lock.readLock();
    private final ReentrantReadWriteLock.WriteLock writeLock = lock.writeLock();
    /**
     * A concurrent set, so listeners can be added while a notification loop is iterating.
     */
    private final Set<CacheListener> listeners = Collections.newSetFromMap(new ConcurrentHashMap<CacheListener, Boolean>());

    /**
     * The default limit is 100 * 1024 * 1024 = 104,857,600 bytes. Once over it, trimming stops
     * when usage falls to maxSize * trimRatio, half the limit by default.
     */
    private volatile long maxSize = 100 * 1024 * 1024L;
    private volatile float trimRatio = .5f;

    private final UsageCounter usage = new UsageCounter();
    /**
     * Posted on the main-thread handler but only hands the trim to TaskExecutor. The file scan
     * thus runs off the main thread and reads maxSize when it starts.
     */
    private final Runnable trimTask = new Runnable() {
        @Override
        public void run() {
            TaskExecutor.getInstance().execute(new PrioritizedTask(1) {
                @Override
                public void run() {
                    trimTo(maxSize);
                }
            });
        }
    };
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface CacheListener {
        void onAdded(String key);

        void onRemoved(Set<String> keys);
    }

    public final File dir;

    /**
     * Rejects a directory that is null, missing, not a directory, or not both readable and
     * writable, with an IOException whose message carries each check's result. Entries load
     * asynchronously, so getIfCached can miss files already on disk until loading finishes.
     */
    public FileCache(File dir) throws IOException {
        if (dir == null || !dir.exists() || !dir.isDirectory() || !dir.canRead() || !dir.canWrite()) {
            String summary = dir == null ? StringDecoder.decode("")
                    : StringDecoder.decode("") + dir.exists()
                    + StringDecoder.decode("") + dir.isDirectory()
                    + StringDecoder.decode("") + dir.canRead()
                    + StringDecoder.decode("") + dir.canWrite();
            throw new IOException(StringDecoder.decode("") + summary);
        }
        this.dir = dir;

        // async
        TaskExecutor.getInstance().execute(new PrioritizedTask(5) {
            @Override
            public void run() {
                loadEntries();
            }
        });
    }

    public void addListener(CacheListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    // 按时间升序排列
    private void loadEntries() {
        writeLock.lock();
        try {
            File[] files = dir.listFiles();
            if (files != null && files.length > 0) {
                final HashMap<File, Long> modifiedTimes = new HashMap<File, Long>(files.length);
                ArrayList<File> sortedList = new ArrayList<File>(files.length);
                for (File f : files) {
                    if (f.isFile()) {
                        sortedList.add(f);
                        modifiedTimes.put(f, f.lastModified());
                    }
                }
                Collections.sort(sortedList, new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        return compareByTime((File) o1, (File) o2);
                    }

                    public int compareByTime(File f1, File f2) {
                        // Sorts ascending by lastModified. With times 100 and 50, the file at 50
                        // is inserted first and becomes the first trim candidate.
                        long result = modifiedTimes.get(f1) - modifiedTimes.get(f2);
                        if (result < 0) {
                            return -1;
                        } else if (result > 0) {
                            return 1;
                        } else {
                            return 0;
                        }
                    }
                });
                for (File f : sortedList) {
                    entries.put(keyOf(f), f);
                }
            }
        } finally {
            writeLock.unlock();
        }

        // Files already on disk may exceed maxSize, so a trim is scheduled once they are tracked.
        scheduleTrim();
    }

    public void setMaxSize(long maxSize) {
        this.maxSize = maxSize;

        scheduleTrim();
    }

    /**
     * Removing the pending task before posting debounces trims. Repeated calls within 10 seconds
     * push the single trim back to 10 seconds after the last call.
     */
    private void scheduleTrim() {
        handler.removeCallbacks(trimTask);
        // delay 10 secs
        handler.postDelayed(trimTask, 10000);
    }

    /**
     * Cancels preloads and drops database records of type 0. It then replaces any pending trim
     * with an immediate trimTo(0), whose threshold of 0 removes every file not held through
     * retain.
     */
    public void clear() {
        MediaPreloader.getInstance().cancelAll();

        // remove db
        Context context = CacheSettings.getAppContext();
        if (context != null) {
            CacheStore.getInstance(context).clearType(0);
        }

        // trim all
        handler.removeCallbacks(trimTask);
        TaskExecutor.getInstance().execute(new PrioritizedTask(1) {
            @Override
            public void run() {
                trimTo(0);
            }
        });
    }

    @Override
    public void retain(String key) {
        if (!TextUtils.isEmpty(key)) {
            usage.acquire(key);
        }
    }

    @Override
    public void release(String key) {
        if (!TextUtils.isEmpty(key)) {
            usage.release(key);
        }
    }

    /**
     * Returns the tracked file for key, or registers a new File under dir without creating it on
     * disk. A new key is announced to listeners and schedules a trim.
     */
    @Override
    public File getFile(String key) {
        readLock.lock();
        File existed = entries.get(key);
        readLock.unlock();

        if (existed != null) {
            return existed;
        }

        File newFile = new File(dir, key);
        writeLock.lock();
        entries.put(key, newFile);
        writeLock.unlock();

        // handled by listener
        for (CacheListener listener : listeners) {
            listener.onAdded(key);
        }

        scheduleTrim();

        return newFile;
    }

    @Override
    public File getIfCached(String key) {
        // tryLock returns null while a trim or load holds the write lock, instead of blocking the
        // caller.
        if (readLock.tryLock()) {
            File file = entries.get(key);
            readLock.unlock();
            return file;
        }
        return null;
    }

    private void trimTo(long maxSize) {
        HashSet<String> removes = null;
        final HashSet<File> deletes = new HashSet<File>();
        writeLock.lock();
        try {
            // Sums the length of every tracked file; a file not yet on disk counts as 0 bytes.
            long usedSize = 0;
            for (Map.Entry<String, File> entry : entries.entrySet()) {
                usedSize += entry.getValue().length();
            }
            if (usedSize > maxSize) {
                // Example: maxSize 100 MB, ratio 0.5 and 120 MB used give a 50 MB threshold.
                // Unheld files are then removed from the oldest end until usage reaches 50 MB or
                // the map runs out.
                long threshold = (long) (maxSize * trimRatio);
                removes = new HashSet<String>();
                for (Map.Entry<String, File> entry : entries.entrySet()) {
                    File file = entry.getValue();
                    if (file != null && file.exists()) {
                        final String key = keyOf(file);
                        // Files held through retain are skipped, so they are kept even when the
                        // threshold cannot be reached.
                        if (!usage.isInUse(key)) {
                            final long fileLen = file.length();
                            // 不直接删，先移动，然后删移动后的文件
                            File usedFile = new File(file.getAbsolutePath() + StringDecoder.decode(""));
                            if (file.renameTo(usedFile)) {
                                deletes.add(usedFile);
                                usedSize -= fileLen;
                                removes.add(entry.getKey());
                            }
                        }
                    } else {
                        // An entry whose file is missing is dropped from the map without changing
                        // the size total.
                        removes.add(entry.getKey());
                    }

                    if (usedSize <= threshold) {
                        break;
                    }
                }
                for (String key : removes) {
                    entries.remove(key);
                }
            } else {
                // 未超出上限，无需清理
                return;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            writeLock.unlock();
        }

        // 先发出通知
        for (CacheListener listener : listeners) {
            listener.onRemoved(removes);
        }
        // 然后删除文件
        TaskExecutor.getInstance().execute(new PrioritizedTask(1) {
            @Override
            public void run() {
                for (File file : deletes) {
                    try {
                        file.delete();
                    } catch (Throwable ignored) {
                    }
                }
            }
        });
    }

    /**
     * The key is the bare file name, matching new File(dir, key) in getFile.
     */
    private String keyOf(File file) {
        // not encoded
        return file.getName();
    }

    private static final class UsageCounter {
        private final Map<String, Integer> counts = new HashMap<String, Integer>();

        synchronized void acquire(String key) {
            if (!TextUtils.isEmpty(key)) {
                Integer ref = counts.get(key);
                if (ref == null) {
                    counts.put(key, 1);
                } else {
                    counts.put(key, ref + 1);
                }
            }
        }

        /**
         * Releasing a key with no count is ignored, and a count of 1 removes the key. Two acquires
         * and one release still leave the key in use.
         */
        synchronized void release(String key) {
            if (!TextUtils.isEmpty(key)) {
                Integer ref = counts.get(key);
                if (ref != null) {
                    if (ref == 1) {
                        counts.remove(key);
                    } else {
                        counts.put(key, ref - 1);
                    }
                }
            }
        }

        synchronized boolean isInUse(String key) {
            if (!TextUtils.isEmpty(key)) {
                return counts.containsKey(key);
            }
            return false;
        }
    }
}

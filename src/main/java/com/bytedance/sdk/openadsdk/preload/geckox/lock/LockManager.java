/*
 * Keeps one FileLock for each lock path in this process, and counts how many callers in this
 * process hold it. The file lock is taken once and given up only when the last holder releases it.
 * All three methods synchronize on the shared map, so looking up, changing the count and removing
 * an entry happen as one step. deleteDirAsync checks the same count and will not delete a
 * directory whose lock is still held here.
 */
package com.bytedance.sdk.openadsdk.preload.geckox.lock;

import android.os.Process;
import android.util.Pair;

import com.bytedance.sdk.openadsdk.preload.geckox.utils.FileLock;
import com.bytedance.sdk.openadsdk.preload.geckox.utils.FileUtils2;
import com.bytedance.sdk.openadsdk.preload.geckox.utils.ThreadPools;
import com.hunting.matrix_callershow.StringDecoder;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 全局的文件锁管理器
 */

public class LockManager {
    /**
     * Maps each lock path to its FileLock and holder count. The map is private and is touched only
     * inside synchronized (LOCKS) blocks.
     */
    private static final Map<String, Pair<FileLock, AtomicLong>> LOCKS = new HashMap<>();

    public static void acquire(String lockPath) throws Exception {
        synchronized (LOCKS) {
            Pair<FileLock, AtomicLong> pair = LOCKS.get(lockPath);
            if (pair == null) {
                // The first holder in this process creates the file lock, tagged with this process
                // id. Later holders only raise the count: two acquires leave one FileLock with a
                // count of 2.
                FileLock fileLock = FileLock.create(lockPath, Process.myPid());
                pair = new Pair<>(fileLock, new AtomicLong(0));
                LOCKS.put(lockPath, pair);
            }
            pair.second.incrementAndGet();
        }
    }

    public static void release(String lockPath) throws Exception {
        synchronized (LOCKS) {
            Pair<FileLock, AtomicLong> pair = LOCKS.get(lockPath);
            if (pair == null) {
                throw new RuntimeException(StringDecoder.decode(""));
            }
            // Releasing more often than acquiring throws, either because the entry is gone or
            // because the count drops below zero. At zero the file lock is unlocked and the entry
            // removed, so the next acquire creates a fresh lock.
            long left = pair.second.decrementAndGet();
            if (left < 0) {
                throw new RuntimeException(StringDecoder.decode(""));
            } else if (left == 0) {
                pair.first.unlock();
                LOCKS.remove(lockPath);
            }
        }
    }

    public static void deleteDirAsync(String lockPath) throws Exception {
        synchronized (LOCKS) {
            FileLock lock = FileLock.get(lockPath);
            if (lock == null) {
                return;
            }

            // 获取文件的状态
            Pair<FileLock, AtomicLong> localLockPair = LOCKS.get(lockPath);
            // A missing entry means no holder in this process, so the count is 0. A non-zero count
            // unlocks the lock obtained above, creates a new one for the same path and leaves the
            // directory in place.
            long left = localLockPair == null ? 0 : localLockPair.second.get();
            // 如果文件状态不健康(有线程访问), 那就下次再删了

            if (left != 0) {
                lock.unlock();

                // 删除前已经锁了...不删了. 复活文件锁
                FileLock.create(lockPath, Process.myPid());
                return;
            }

            File sourceDir = new File(lockPath).getParentFile();
            final File finalTargetDir = new File(sourceDir.getAbsolutePath() +
                    StringDecoder.decode(""));

            // The lock file sits inside the directory being removed. The directory is renamed
            // while the monitor is held, and the renamed copy is deleted on the pool. If the
            // rename fails, the lock is neither unlocked nor deleted, and nothing is removed.
            if (sourceDir.renameTo(finalTargetDir)) {
                // 重命名成功后释放并删除锁, 再异步删除目录
                lock.unlock();
                lock.delete();
                ThreadPools.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        FileUtils2.delete(finalTargetDir);
                    }
                });
            }
        }
    }
}

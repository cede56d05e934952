/*
 * Serves the files of one channel from its newest version on disk. It finds that version on first
 * access and then reuses it. open and contains strip the channel prefix from a path and pass the
 * rest to an Accessor, chosen by what the version directory holds. getVersionDir and
 * deleteChannelDir take the same file lock under the channel directory, so looking up a version
 * and cleaning up do not interleave. release does its work once, guarded by closed, and finalize
 * also calls it.
 */
package com.bytedance.sdk.openadsdk.preload.geckox.cache;

import com.bytedance.sdk.openadsdk.preload.geckox.cache.accessor.Accessor;
import com.bytedance.sdk.openadsdk.preload.geckox.cache.accessor.DirectoryAccessor;
import com.bytedance.sdk.openadsdk.preload.geckox.cache.accessor.NoOpAccessor;
import com.bytedance.sdk.openadsdk.preload.geckox.update.VersionCleaner;
import com.bytedance.sdk.openadsdk.preload.geckox.lock.FileLock2;
import com.bytedance.sdk.openadsdk.preload.geckox.lock.LockManager;
import com.bytedance.sdk.openadsdk.preload.geckox.logger.GeckoLogger;
import com.bytedance.sdk.openadsdk.preload.geckox.utils.FileSizeUtils;
import com.bytedance.sdk.openadsdk.preload.geckox.utils.Logger2;
import com.hunting.matrix_callershow.StringDecoder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicBoolean;

class ChannelCache {

    private String rootDir;
    private String channel;
    /**
     * null means no lookup has happened yet. -1 means a lookup found no version, so later calls
     * return null without touching the disk.
     */
    private volatile Long version;
    private volatile File cacheDir;
    /**
     * getAccessor creates this once and reuses it for the rest of this cache's life.
     */
    private volatile Accessor accessor;
    private AtomicBoolean closed = new AtomicBoolean(false);


    ChannelCache(String accessId, String rootDir, String channel) {
        this.rootDir = rootDir;
        this.channel = channel;
    }

    final InputStream open(String path) throws Exception {
        return getAccessor(channel).open(relativePath(channel, path));
    }

    final boolean contains(String path) throws Exception {
        return getAccessor(channel).exists(relativePath(channel, path));
    }

    /**
     * Synchronized so that concurrent first callers build only one Accessor. It throws
     * FileNotFoundException when the channel has no version, and RuntimeException when the version
     * directory holds neither the expected subdirectory nor the expected file.
     */
    private synchronized Accessor getAccessor(String channel) throws Exception {
        if (accessor != null) {
            return accessor;
        }
        File acDir = getVersionDir(channel);
        if (acDir == null) {
            throw new FileNotFoundException(StringDecoder.decode("") + channel);
        }
        File versionFile = new File(acDir, StringDecoder.decode(""));
        File offlineDir = new File(acDir, StringDecoder.decode(""));
        // An unpacked directory is read directly; otherwise a single file must be present
        if (offlineDir.exists() && offlineDir.isDirectory()) {
            accessor = new DirectoryAccessor(acDir);
        } else if (versionFile.exists() && versionFile.isFile()) {
            accessor = new NoOpAccessor(acDir);
        } else {
            throw new RuntimeException(StringDecoder.decode("") + acDir.getAbsolutePath());
        }
        return accessor;
    }

    private String relativePath(String channel, String path) {
        // Drops the channel name and the one character after it: for channel "news" (4 characters)
        // the first 5 characters are removed. A path shorter than that throws
        // StringIndexOutOfBoundsException.
        return path.substring(channel.length() + 1);
    }

    private synchronized File getVersionDir(String channel) throws Exception {
        if (cacheDir != null) {
            return cacheDir;
        }
        // -1 records that the channel has no version on disk
        if (version != null && version == -1) {
            return null;
        }
        // The lock is held for the whole lookup, so it cannot interleave with deleteChannelDir,
        // which acquires the same path.
        FileLock2 lock = FileLock2.acquire(rootDir + File.separator + channel + File.separator + StringDecoder.decode(""));
        try {
            if (version == null) {
                // Only the first lookup searches the channel directory. Later calls reuse the
                // stored number, or the -1 marker set below.
                version = FileSizeUtils.findLatestVersion(new File(rootDir, channel));
            }
            if (version == null) {
                version = -1L;
                return null;
            }
            File acDir = new File(rootDir, File.separator + channel + File.separator + version + File.separator
                    + StringDecoder.decode(""));

            // The cached directory is the version directory itself, which is the parent of acDir,
            // for example rootDir/channel/3.
            cacheDir = acDir.getParentFile();

            // Registers acDir with LockManager. deleteChannelDir later releases a LockManager lock
            // under cacheDir.
            LockManager.lock(acDir.getAbsolutePath());

            return cacheDir;
        } finally {
            lock.release();
        }
    }

    private void deleteChannelDir() throws Exception {
        FileLock2 lock = FileLock2.acquire(rootDir + File.separator + channel + File.separator + StringDecoder.decode(""));
        GeckoLogger.log(StringDecoder.decode(""), StringDecoder.decode(""));
        try {
            // If no version directory was ever resolved, there is nothing to unlock. The early
            // return also skips VersionCleaner.clean, because the return happens before that line.
            if (cacheDir == null) {
                return;
            }

            LockManager.unlock(cacheDir.getAbsolutePath() + File.separator + StringDecoder.decode(""));
        } finally {
            lock.release();
        }
        // Runs only after the file lock has been released, and receives the whole channel
        // directory.
        VersionCleaner.clean(rootDir + File.separator + channel);
    }

    void release() throws Exception {
        // getAndSet means cleanup runs at most once, even when both ResourceManager.close and
        // finalize reach this method.
        if (closed.getAndSet(true))
            return;
        deleteChannelDir();
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        try {
            // An exception from release is logged and not rethrown out of the finalizer.
            release();
        } catch (Exception e) {
            Logger2.error(e);
        }
    }
}

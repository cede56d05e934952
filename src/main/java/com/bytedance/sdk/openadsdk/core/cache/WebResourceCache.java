/*
 * Caches ad web resource packages on disk and serves files from them to WebView request
 * interception. preload downloads a package archive, unzips it under the cache root, where later
 * steps look for a directory named by the hash of the package URL, registers that directory and
 * loads its decrypted JSON metadata into cachedMetadata. initCache rebuilds that map from disk in
 * a background task and then sets initialized, which isCached and interceptRequest check first.
 * interceptRequest maps a request URL to a file inside the package directory and returns it only
 * if its digest matches the metadata. Results reach a CacheCallback on the main thread, and
 * progress goes to CacheEventReporter.
 */
package com.bytedance.sdk.openadsdk.core.cache;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebResourceResponse;

import com.bytedance.sdk.adnet.core.NetResponse;
import com.bytedance.sdk.adnet.image.FileLoader;
import com.bytedance.sdk.openadsdk.core.AdSdkConfig;
import com.bytedance.sdk.openadsdk.core.AdSdkManager;
import com.bytedance.sdk.openadsdk.core.AppContextHolder;
import com.bytedance.sdk.openadsdk.core.ContentDecryptor;
import com.bytedance.sdk.openadsdk.core.model.AdInfo;
import com.bytedance.sdk.openadsdk.executor.TaskExecutor;
import com.bytedance.sdk.openadsdk.network.AdSlotManager;
import com.bytedance.sdk.openadsdk.utils.DigestUtils;
import com.bytedance.sdk.openadsdk.utils.FileUtils2;
import com.bytedance.sdk.openadsdk.utils.Logger2;
import com.bytedance.sdk.openadsdk.utils.MimeUtils;
import com.bytedance.sdk.openadsdk.utils.ZipUtils2;
import com.hunting.matrix_callershow.StringDecoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * Web 资源缓存管理类
 */
public class WebResourceCache {

    /**
     * Volatile so that the double-checked locking in getInstance never hands out a
     * half-constructed instance.
     */
    private static volatile WebResourceCache instance;

    /** 缓存根目录 */
    private String cacheDir;

    /** 每个广告的下载/解压耗时记录 */
    private Map<AdInfo, CacheTiming> loadTimings = Collections.synchronizedMap(new HashMap<>());

    /**
     * Keyed by package directory name, which is the hash of the package URL. Each value maps a
     * file's path relative to that directory to the digest verifyFile expects. Entries come from
     * readMetadata, both at startup scan and after each unzip.
     */
    private Map<String, JSONObject> cachedMetadata = Collections.synchronizedMap(new HashMap<>());

    /**
     * 缓存目录是否初始化完毕
     */
    private AtomicBoolean initialized = new AtomicBoolean(false);

    // 正在下载的url记录
    private Set<String> loadingUrls = Collections.synchronizedSet(new HashSet<>());

    // 主线程Handler用于回调
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private WebResourceCache() {
    }

    /**
     * The first null check avoids locking on every call, and the second check inside the lock
     * stops two threads from each creating an instance.
     */
    public static WebResourceCache getInstance() {
        if (instance == null) {
            synchronized (WebResourceCache.class) {
                if (instance == null) {
                    instance = new WebResourceCache();
                }
            }
        }
        return instance;
    }

    /**
     * Both conditions must hold: metadata for the package must be registered in memory and its
     * directory must hold the index entry. A directory on disk whose metadata failed to load
     * therefore counts as not cached.
     */
    public boolean isCached(AdInfo adInfo) {
        if (!initialized.get()) {
            return false;
        }
        if (adInfo == null || adInfo.getResourcePackage() == null || adInfo.getResourcePackage().getUrl() == null) {
            return false;
        }
        try {
            final String fileKey = DigestUtils.hash(adInfo.getResourcePackage().getUrl());
            JSONObject metaData = cachedMetadata.get(fileKey);
            if (metaData == null) {
                return false;
            }
            File indexRoot = new File(getCachePath(), fileKey);
            return containsIndex(indexRoot);
        } catch (Throwable ignore) {
            return false;
        }
    }

    /**
     * initialized is only set when the scan finishes, so calls made before then each schedule
     * another scan. A repeated scan just overwrites the same map entries.
     */
    public void initCache() {
        if (initialized.get()) {
            return;
        }
        // Every direct child of the cache root is treated as a package directory; a child that is
        // not one simply yields no metadata, and per-entry failures are swallowed so one bad
        // directory does not stop the scan.
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String cacheRootDir = getCachePath();
                    if (!TextUtils.isEmpty(cacheRootDir)) {
                        File cacheRootFile = new File(cacheRootDir);
                        if (cacheRootFile.exists() && cacheRootFile.isDirectory()) {
                            File subDirs[] = cacheRootFile.listFiles();
                            if (subDirs != null) {
                                for (File subDir : subDirs) {
                                    try {
                                        final File indexFile = new File(subDir, StringDecoder.decode(""));
                                        readMetadata(indexFile, true);
                                    } catch (Throwable ignore) {
                                    }
                                }
                            }
                        }
                    }
                } catch (Throwable ignore) {
                }
                // Runs even when the scan throws, so isCached and interceptRequest stop returning
                // early even if no metadata could be loaded.
                initialized.set(true);
            }
        }, 5);
    }

    /**
     * Reads the file, decrypts its text with the SDK key and parses it as JSON; any missing,
     * unreadable, empty or invalid file yields null. With shouldRegister set, a non-empty result
     * is stored under the name of the file's parent directory, which is the package key.
     */
    private JSONObject readMetadata(File metaFile, boolean shouldRegister) {
        try {
            if (metaFile != null && metaFile.exists() && metaFile.isFile() && metaFile.canRead()) {
                byte[] metaBytes = FileUtils2.readBytes(metaFile);
                if (metaBytes != null && metaBytes.length > 0) {
                    String metaContent = ContentDecryptor.decrypt(new String(metaBytes), AdSdkConfig.getDecryptKey());
                    if (!TextUtils.isEmpty(metaContent)) {
                        JSONObject metaData = new JSONObject(metaContent);

                        // 注册到缓存映射
                        if (shouldRegister && metaData.length() > 0) {
                            cachedMetadata.put(metaFile.getParentFile().getName(), metaData);
                        }
                        return metaData;
                    }
                }
            }
        } catch (Throwable ignore) {
        }
        return null;
    }

    // 从缓存中获取资源
    public WebResourceResponse interceptRequest(String fileKey, String html5Prefix, String reqUrl) {
        // Every failure path returns null, which tells the caller to load the request normally
        // instead of from the cache.
        try {
            if (!initialized.get()) {
                return null;
            }
            if (TextUtils.isEmpty(fileKey) || TextUtils.isEmpty(html5Prefix) || TextUtils.isEmpty(reqUrl)) {
                return null;
            }

            try {
                // When the URL matches the decoded start and marker, only the text before the
                // first marker is kept, with one trailing character dropped if it ends with the
                // decoded suffix. split treats the marker as a regular expression, and any
                // exception leaves reqUrl unchanged.
                if (reqUrl.startsWith(StringDecoder.decode("")) && reqUrl.contains(StringDecoder.decode(""))) {
                    reqUrl = reqUrl.split(StringDecoder.decode(""))[0];
                    if (reqUrl.endsWith(StringDecoder.decode(""))) {
                        reqUrl = reqUrl.substring(0, reqUrl.length() - 1);
                    }
                }
            } catch (Throwable ignore) {
            }

            // mime type
            String mimeType = MimeUtils.getMimeType(AppContextHolder.getContext(), reqUrl);
            if (TextUtils.isEmpty(mimeType)) {
                return null;
            }

            // The key is hashed the same way preload hashes the package URL, so callers pass the
            // unhashed URL and the result names the package directory.
            fileKey = DigestUtils.hash(fileKey);
            if (TextUtils.isEmpty(fileKey)) {
                return null;
            }

            File cacheRootDir = new File(getCachePath(), fileKey);
            if (!containsIndex(cacheRootDir)) {
                return null;
            }

            html5Prefix = cleanPath(html5Prefix);
            if (TextUtils.isEmpty(html5Prefix)) {
                return null;
            }

            reqUrl = reqUrl.replace(html5Prefix, "");
            if (TextUtils.isEmpty(reqUrl)) {
                return null;
            }

            File cachedFile = new File(cacheRootDir, reqUrl);
            // The containment check rejects relative paths that resolve outside the package, such
            // as ../other/a.js. The digest check rejects files not listed in the metadata or whose
            // content changed.
            if (isInsideDir(cacheRootDir, cachedFile) && verifyFile(fileKey, reqUrl, cachedFile)) {
                // The stream is handed to the response and not closed here; whoever reads the
                // response consumes it.
                return new WebResourceResponse(mimeType, StringDecoder.decode(""), new FileInputStream(cachedFile));
            }

            return null;
        } catch (Throwable thr) {
            Logger2.error(StringDecoder.decode(""), StringDecoder.decode(""), thr);
        }
        return null;
    }

    /**
     * Normalizes the prefix before it is stripped from request URLs; null or empty input yields
     * null, which interceptRequest treats as a miss.
     */
    private String cleanPath(String html5Prefix) {
        if (TextUtils.isEmpty(html5Prefix)) {
            return null;
        }
        // The trimming below only applies when the decoded separator splits the prefix into
        // exactly two parts.
        String[] segs = html5Prefix.split(StringDecoder.decode(""));
        if (segs != null && segs.length == 2) {
            if (segs[0] != null && segs[0].endsWith(StringDecoder.decode(""))) {
                // Keeps only the text before the first segment's last character, cutting off the
                // separator and everything after it.
                html5Prefix = html5Prefix.substring(0, segs[0].length() - 1);
            }
            // If this second ending also matches, the whole first segment replaces the result of
            // the previous step.
            if (segs[0] != null && segs[0].endsWith(StringDecoder.decode(""))) {
                html5Prefix = segs[0];
            }
        }
        return html5Prefix.replace(StringDecoder.decode(""), "");
    }

    private boolean isInsideDir(File dir, File file) {
        try {
            String basePath = dir.getCanonicalPath();
            String targetPath = file.getCanonicalPath();
            // The separator is appended so a sibling directory sharing the name as a prefix does
            // not match, and the directory itself is also rejected. Canonical paths resolve .. and
            // symbolic links before comparing.
            return targetPath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * A file passes only if it exists, its package metadata is loaded, and the digest recorded for
     * its relative path equals the digest of its current content.
     */
    private boolean verifyFile(String fileKey, String relativePath, File cachedFile) {
        if (cachedFile == null || !cachedFile.exists()) {
            return false;
        }
        final JSONObject metaData = cachedMetadata.get(fileKey);
        if (metaData == null) {
            return false;
        }
        final String hash2 = metaData.optString(relativePath);
        // The comparison ignores letter case, so digests that differ only in case still match.
        return hash2 != null && hash2.equalsIgnoreCase(DigestUtils.hashFile(cachedFile));
    }

    /**
     * Reports the outcome through the callback exactly once for each request that is not dropped
     * as a duplicate. Missing input reports -701, an existing complete cache reports -702 and
     * succeeds, and a failed download or unzip reports its own code.
     */
    public void preload(final AdInfo adInfo, final CacheCallback callback) {
        if (adInfo == null || adInfo.getResourcePackage() == null || TextUtils.isEmpty(adInfo.getResourcePackage().getUrl())) {
            CacheEventReporter.reportError(AppContextHolder.getContext(), adInfo, -701, null);
            notifyResult(callback, false);
            return;
        }

        final String url = adInfo.getResourcePackage().getUrl();
        // A second request for a URL already downloading returns without calling its callback;
        // only the first request's callback gets the result.
        if (loadingUrls.contains(url)) {
            return;
        }

        // The start time is taken before the cache check, so the total reported later also covers
        // the time before the download begins.
        loadTimings.put(adInfo, new CacheTiming().setStartTime(System.currentTimeMillis()));

        CacheEventReporter.reportEvent(AppContextHolder.getContext(), adInfo);

        final String fileKey = DigestUtils.hash(url);
        final File cacheFile = new File(getCachePath(), fileKey);
        // A directory that holds the index is taken as complete. Its timestamp is refreshed,
        // probably so it counts as recently used, and no download happens.
        if (containsIndex(cacheFile)) {
            CacheEventReporter.reportError(AppContextHolder.getContext(), adInfo, -702, null);
            touch(cacheFile);
            loadTimings.remove(adInfo);
            notifyResult(callback, true);
            return;
        }

        // 清除不完整的旧缓存目录
        try {
            // A directory without the index is treated as left from an interrupted unzip and
            // removed, so the new unzip does not mix with stale files.
            FileUtils2.delete(cacheFile);
        } catch (Throwable ignore) {
        }

        // 记录并启动下载
        loadingUrls.add(url);

        // The URL must be added to loadingUrls before this call, because every download callback
        // removes it again.
        AdSlotManager.getInstance(AppContextHolder.getContext()).download(url, new FileLoader.FileCache() {

            @Override
            public File getTargetFile(String url2) {
                // The archive goes next to the cache root, not inside it, so the startup scan of
                // the cache root never sees partial downloads.
                return new File(getRootCacheDir(), fileKey + StringDecoder.decode(""));
            }

            @Override
            public void onSuccess(final NetResponse<File> response) {
                // 移除记录
                loadingUrls.remove(url);

                // 记录下载完成时间
                CacheTiming timing = loadTimings.remove(adInfo);
                if (timing != null) {
                    timing.setEndTime(System.currentTimeMillis());
                }

                // A success callback without a file is reported as a failure; the response's own
                // error code is used when non-zero, otherwise -700.
                if (response == null || response.result == null) {
                    // 下载失败上报
                    int errCode = (response != null && response.errorCode != 0)
                            ? (int) response.errorCode
                            : -700;
                    CacheEventReporter.reportError(AppContextHolder.getContext(), adInfo, errCode, null);
                    notifyResult(callback, false);
                } else {
                    // 解压
                    final CacheTiming finalTiming = timing;
                    // Unzipping runs on the executor, off the download callback's thread. timing
                    // may be null if its entry was already removed, in which case zeros are
                    // reported.
                    TaskExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            boolean unzipedOk = true;
                            try {
                                if (finalTiming != null) {
                                    finalTiming.setUnzipStartTime(System.currentTimeMillis());
                                }
                                // Extracts into the cache root; the next steps only look in
                                // cacheFile, so the archive's contents must land in a directory
                                // named by fileKey.
                                ZipUtils2.unzip(response.result.getAbsolutePath(), getCachePath());
                                if (finalTiming != null) {
                                    finalTiming.setUnzipEndTime(System.currentTimeMillis());
                                }
                                // 统一上报耗时（下载+解压）和状态
                                long totalTime = 0, unzipTime = 0;
                                if (finalTiming != null) {
                                    totalTime = finalTiming.getTotalTime();
                                    unzipTime = finalTiming.getUnzipTime();
                                }
                                CacheEventReporter.reportTiming(AppContextHolder.getContext(), adInfo, totalTime, unzipTime);

                                // Touches and registers the directory before its metadata is read;
                                // until readMetadata succeeds, isCached and interceptRequest still
                                // miss for this package.
                                registerFile(cacheFile);
                            } catch (Throwable thr) {
                                unzipedOk = false;
                                Logger2.error(StringDecoder.decode(""), StringDecoder.decode(""), thr);
                                CacheEventReporter.reportError(AppContextHolder.getContext(),
                                        adInfo, -704, thr.getMessage());
                            }

                            // The callback still reports success when the metadata fails to load;
                            // only an exception during unzip, timing report or registration makes
                            // it fail.
                            if (unzipedOk) {
                                try {
                                    final File metaFile = new File(cacheFile, StringDecoder.decode(""));
                                    readMetadata(metaFile, true);
                                } catch (Throwable ignore) {
                                }
                            }

                            // delete cached file
                            try {
                                // The archive is deleted whether or not unzipping worked, so
                                // failed archives do not pile up in the root directory.
                                response.result.delete();
                            } catch (Throwable ignore) {
                            }

                            // result
                            notifyResult(callback, unzipedOk);
                        }
                    }, 5);
                }
            }

            @Override
            public void onFailure(NetResponse<File> response) {
                loadingUrls.remove(url);
                loadTimings.remove(adInfo);

                // The code is chosen in order: the response's error code, then the HTTP status,
                // then -700. For example, an errorCode of 0 with a 404 status reports 404.
                int errCode = -700;
                String errMsg = null;
                if (response != null) {
                    if (response.errorCode != 0) {
                        errCode = (int) response.errorCode;
                    } else if (response.error != null && response.error.networkResponse != null && response.error.networkResponse.statusCode != 0) {
                        errCode = response.error.networkResponse.statusCode;
                    }
                    if (response.error != null) {
                        errMsg = response.error.getMessage();
                    }
                }
                CacheEventReporter.reportError(AppContextHolder.getContext(), adInfo, errCode, errMsg);
                notifyResult(callback, false);
            }

            @Override
            public void onProgress(long bytesLoaded, long bytesTotal) {
            }

            @Override
            public File getCachedFile(String url) {
                return null;
            }

            @Override
            public void putFile(String url2, File file) {
            }
        });
    }

    /**
     * Callers may be on any thread. Callbacks always run on the main thread: directly if already
     * there, otherwise posted to mainHandler. A null callback is ignored.
     */
    private void notifyResult(final CacheCallback callback, final boolean success) {
        // 如果已经在主线程直接回调
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (callback != null) {
                callback.onResult(success);
            }
        } else {
            if (callback != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onResult(success);
                        }
                    }
                });
            }
        }
    }

    /**
     * Refreshes the directory's timestamp and hands it to the SDK cache file manager. Registration
     * failures are swallowed, so they never fail a preload.
     */
    private void registerFile(File indexRoot) {
        // touch
        touch(indexRoot);

        try {
            AdSdkManager.getInstance().getCacheFileManager().register(indexRoot);
        } catch (Throwable ignore) {
        }
    }

    /**
     * Sets the modification time to now. If the time cannot be set, the directory is renamed onto
     * itself as a fallback, and a debug line records the time and path if the timestamp is still
     * older than now.
     */
    private void touch(File indexRoot) {
        // touch, update last modified time
        try {
            if (indexRoot.exists()) {
                final long now = System.currentTimeMillis();
                if (!indexRoot.setLastModified(now)) {
                    indexRoot.renameTo(indexRoot);
                    if (indexRoot.lastModified() < now) {
                        Logger2.debug(StringDecoder.decode(""), StringDecoder.decode("") + new Date(indexRoot.lastModified()) + StringDecoder.decode("") + indexRoot.getAbsolutePath());
                    }
                }
            }
        } catch (Throwable ignore) {
        }
    }

    /**
     * A package counts as complete only if it is a directory with the decoded index entry among
     * its children. An empty or unlistable directory counts as incomplete.
     */
    private boolean containsIndex(File indexRoot) {
        if (indexRoot == null || !indexRoot.isDirectory()) {
            return false;
        }
        String[] names = indexRoot.list();
        if (names == null || names.length <= 0) {
            return false;
        }
        final List<String> lists = Arrays.asList(names);
        return lists.contains(StringDecoder.decode(""));
    }

    /**
     * Recreates the cache root whenever it is missing, so paths built from it stay valid after the
     * directory is cleared.
     */
    private String getCachePath() {
        File cacheRootDir = new File(getRootCacheDir(), StringDecoder.decode(""));
        if (!cacheRootDir.exists()) {
            cacheRootDir.mkdirs();
        }
        return cacheRootDir.getAbsolutePath();
    }

    /**
     * Computed once and kept in cacheDir; if an exception occurs, cacheDir stays empty and the
     * next call tries again.
     */
    private String getRootCacheDir() {
        if (TextUtils.isEmpty(cacheDir)) {
            try {
                File cacheDirRoot;
                // Evaluated as (state differs && removable) || no external cache dir. The app's
                // internal cache is used when external storage is removable and not in the decoded
                // state, or when there is no external cache directory at all.
                if (!StringDecoder.decode("").equals(Environment.getExternalStorageState()) && Environment.isExternalStorageRemovable() || AppContextHolder.getContext().getExternalCacheDir() == null) {
                    cacheDirRoot = AppContextHolder.getContext().getCacheDir();
                } else {
                    cacheDirRoot = AppContextHolder.getContext().getExternalCacheDir();
                }

                File rootCache = new File(cacheDirRoot, StringDecoder.decode(""));
                if (!rootCache.exists()) {
                    rootCache.mkdirs();
                }
                cacheDir = rootCache.getAbsolutePath();
            } catch (Throwable thr) {
                Logger2.warn(StringDecoder.decode(""), StringDecoder.decode("") + thr);
            }
        }
        return cacheDir;
    }

    public interface CacheCallback {
        void onResult(boolean success);
    }

    /**
     * Millisecond timestamps for one preload, set through chained setters. Fields left unset stay
     * 0.
     */
    private static class CacheTiming {
        long startTime;
        long endTime;
        long unzipStartTime;
        long unzipEndTime;

        /**
         * Spans from the preload call to the end of the download, not including unzip; e.g. start
         * 1000 and end 3500 give 2500.
         */
        public long getTotalTime() {
            return endTime - startTime;
        }

        public long getUnzipTime() {
            return unzipEndTime - unzipStartTime;
        }

        public CacheTiming setStartTime(long startTime) {
            this.startTime = startTime;
            return this;
        }

        public CacheTiming setEndTime(long endTime) {
            this.endTime = endTime;
            return this;
        }

        public CacheTiming setUnzipStartTime(long unzipStartTime) {
            this.unzipStartTime = unzipStartTime;
            return this;
        }

        public CacheTiming setUnzipEndTime(long unzipEndTime) {
            this.unzipEndTime = unzipEndTime;
            return this;
        }
    }
}

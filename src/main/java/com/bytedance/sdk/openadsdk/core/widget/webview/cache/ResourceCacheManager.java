/*
 * Keeps a local directory of downloaded web template resources in step with a remote manifest.
 * Building the singleton starts a background task that initializes UrlChecker, checks each stored
 * manifest file against its recorded digest to set ready, and then runs an update. An update
 * compares the remote TemplateInfo from settings with the local manifest, downloads new or changed
 * items one at a time, deletes dropped ones, then saves and reloads the manifest and checks the
 * files again. The updating flag turns away a second update while one runs. Turned-away calls with
 * retry set are counted and may trigger a later run.
 */
package com.bytedance.sdk.openadsdk.core.widget.webview.cache;

import android.os.Environment;

import com.bytedance.sdk.adnet.core.NetResponse;
import com.bytedance.sdk.adnet.image.DownloadRequest;
import com.bytedance.sdk.adnet.image.RequestFuture;
import com.bytedance.sdk.openadsdk.core.AppContextHolder;
import com.bytedance.sdk.openadsdk.core.ErrorMessages;
import com.bytedance.sdk.openadsdk.core.model.TemplateInfo;
import com.bytedance.sdk.openadsdk.executor.TaskExecutor;
import com.bytedance.sdk.openadsdk.network.AdSlotManager;
import com.bytedance.sdk.openadsdk.report.StatsReporter;
import com.bytedance.sdk.openadsdk.eventmodel.EventBuilder;
import com.bytedance.sdk.openadsdk.utils.DigestUtils;
import com.bytedance.sdk.openadsdk.utils.Logger2;
import com.hunting.matrix_callershow.StringDecoder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 资源缓存管理
 */
class ResourceCacheManager {

    /**
     * Volatile, so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile ResourceCacheManager instance = null;

    /**
     * Resolved lazily by getCacheDir2 and then reused. It stays null if resolving throws, so the
     * next call tries again.
     */
    private static File cacheDir;

    /**
     * Starts true and is cleared by the background init task. While it is true, startUpdate
     * returns at once.
     */
    private AtomicBoolean initialized;
    /**
     * Set while an update is in progress, so another caller returns instead of working on the same
     * files at the same time.
     */
    private AtomicBoolean updating;
    /**
     * Written only by verifyCache, and only when a valid manifest is present. It becomes true when
     * every listed file exists and matches its digest.
     */
    private boolean ready;
    /**
     * Counts retry calls turned away during a running update. retryUpdateIfStale reads and resets
     * it.
     */
    private AtomicInteger pendingCount;
    /**
     * Time of the last update that either found nothing to do or saved a new manifest. It spaces
     * out follow-up runs.
     */
    private AtomicLong lastUpdateTime;

    public static ResourceCacheManager getInstance() {
        if (instance == null) {
            synchronized (ResourceCacheManager.class) {
                if (instance == null) {
                    instance = new ResourceCacheManager();
                }
            }
        }
        return instance;
    }

    private ResourceCacheManager() {
        initialized = new AtomicBoolean(true);
        updating = new AtomicBoolean(false);
        ready = false;
        pendingCount = new AtomicInteger(0);
        lastUpdateTime = new AtomicLong();
        // Constructing the instance starts initialization on the executor, so the first
        // getInstance call also triggers the first check and update.
        initAsync();
    }

    private void initAsync() {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // UrlChecker is initialized before updates are allowed and before verifyCache
                // reads its manifest.
                UrlChecker.init();
                initialized.set(false);
                verifyCache();
                update();
            }
        }, 10);

    }

    /**
     * When there is no valid manifest, only a log line is written and ready keeps its previous
     * value.
     */
    private void verifyCache() {
        Logger2.debug(StringDecoder.decode(""), StringDecoder.decode(""));
        boolean consistent = true;
        TemplateInfo manifest = UrlChecker.getManifest();
        if (manifest != null && manifest.isValid()) {
            for (TemplateInfo.Item item : manifest.getItems()) {
                String url = item.getKey();
                String name = DigestUtils.digest(url);
                File file = new File(getCacheDir2(), name);
                String md5 = DigestUtils.digestFile(file);
                // The digest is the file name derived from the item URL. A missing file, a path
                // that is not a file, an item without a digest, or a digest mismatch ends the loop
                // at the first failure.
                if (!file.exists() || !file.isFile() || item.getValue() == null || !item.getValue().equals(md5)) {
                    consistent = false;
                    Logger2.debug(StringDecoder.decode(""), StringDecoder.decode("") + url
                            + StringDecoder.decode("") + file.getAbsolutePath());
                    break;
                }
            }

            // One bad entry discards the whole stored manifest, not just that item.
            if (!consistent) {
                UrlChecker.clearManifest();
            }
            Logger2.debug(StringDecoder.decode(""), StringDecoder.decode("") + consistent);

            ready = consistent;
            return;
        }


        Logger2.debug(StringDecoder.decode(""), StringDecoder.decode(""));
    }

    public boolean isReady() {
        return ready;
    }

    public TemplateInfo getManifest() {
        return UrlChecker.getManifest();
    }

    public void update() {
        startUpdate(false);
    }

    /**
     * retry matters only when an update is already running. In that case the call is counted in
     * pendingCount instead of being dropped silently.
     */
    public void startUpdate(boolean retry) {
        if (initialized.get()) {
            Logger2.debug(StringDecoder.decode(""),
                    StringDecoder.decode(""));
            return;
        }

        try {
            if (updating.get()) {
                if (retry) {
                    //记录未完成的更新
                    pendingCount.getAndIncrement();
                }
                Logger2.debug(StringDecoder.decode(""),
                        StringDecoder.decode("") + retry);
                return;
            }
            updating.set(true);

            // The remote manifest comes from app settings and the local one from UrlChecker.
            TemplateInfo remote = AppContextHolder.getSettings().getTemplateInfo();
            TemplateInfo local = UrlChecker.getManifest();

            // A missing or invalid remote manifest is reported through reportError and leaves the
            // local files untouched.
            if (remote == null || !remote.isValid()) {
                //云端获取到的版本信息错误
                updating.set(false);
                reportError(109);
                Logger2.debug(StringDecoder.decode(""),
                        StringDecoder.decode(""));
                return;
            }

            // When UrlChecker reports that the remote title needs no update, the run counts as
            // done and lastUpdateTime is refreshed.
            if (!UrlChecker.needsUpdate(remote.getTitle())) {
                updating.set(false);
                lastUpdateTime.set(System.currentTimeMillis());
                Logger2.debug(StringDecoder.decode(""), StringDecoder.decode(""));
                return;
            }

            List<TemplateInfo.Item> needToDelete = new ArrayList<TemplateInfo.Item>();
            List<TemplateInfo.Item> needToDownload = new ArrayList<TemplateInfo.Item>();
            // There are three cases. With no local items, every remote item is downloaded. With no
            // remote items, every local item is deleted. Otherwise the two lists are compared.
            if (local == null || local.getItems().isEmpty()) {
                needToDownload.addAll(remote.getItems());
                Logger2.debug(StringDecoder.decode(""),
                        StringDecoder.decode(""));
            } else {
                if (remote.getItems().isEmpty()) {
                    needToDelete.addAll(local.getItems());
                    Logger2.debug(StringDecoder.decode(""),
                            StringDecoder.decode(""));
                } else {
                    // A remote item not contained in the local list, tested with equals, is
                    // downloaded. A contained item is downloaded again only when the stored entry
                    // for its key has a different value and the remote value is non-null.
                    for (TemplateInfo.Item item : remote.getItems()) {
                        if (!local.getItems().contains(item)) {
                            needToDownload.add(item);
                        } else {
                            TemplateInfo.Item itemInLocal = UrlChecker.findItem(item.getKey());
                            if(itemInLocal != null && item.getValue() != null && !item.getValue().equals(itemInLocal.getValue())) {
                              needToDownload.add(item);
                            }
                        }
                    }

                    // Local items no longer listed remotely are marked for deletion.
                    for (TemplateInfo.Item item : local.getItems()) {
                        if (!remote.getItems().contains(item)) {
                            needToDelete.add(item);
                        }
                    }

                    Logger2.debug(StringDecoder.decode(""),
                            StringDecoder.decode(""));
                }
            }

            // Downloads run one after another and block. Each request is queued on the shared
            // request queue, and future.get waits for its result.
            for (TemplateInfo.Item item : needToDownload) {
                String key = item.getKey();
                String name = DigestUtils.digest(key);
                File file = new File(getCacheDir2(), name);
                // Files are named by the digest of the item URL. Any existing file and its
                // suffixed companion are removed first, so each download starts from nothing.
                File tmp = new File(file + StringDecoder.decode(""));

                if(file.exists()) {
                    try {
                        file.delete();
                    } catch (Throwable t) {

                    }
                }

                if(tmp.exists()) {
                    try {
                        tmp.delete();
                    } catch (Throwable t) {

                    }
                }

                RequestFuture<File> future = RequestFuture.newFuture();
                new DownloadRequest(file.getAbsolutePath(), key, future)
                        .build(AdSlotManager.getInstance(AppContextHolder.getContext()).getRequestQueue());
                NetResponse<File> response = null;
                try {
                    // An exception while waiting leaves response null, which is treated as a
                    // failed download.
                    response = future.get();
                } catch (Throwable t) {

                }


                // The first failed download ends the whole update. Files for every item in the
                // download list are removed, including ones fetched earlier in this run, and the
                // remote manifest is not saved.
                if (response == null || !response.isSuccess()) {
                    updating.set(false);
                    deleteFiles(needToDownload);
                    Logger2.debug(StringDecoder.decode(""),
                            StringDecoder.decode(""));
                    return;
                }
            }

            // Deletions happen only after all downloads have succeeded.
            for (TemplateInfo.Item item : needToDelete) {
                String key = item.getKey();
                String name = DigestUtils.digest(key);
                File file = new File(getCacheDir2(), name);
                File tmp = new File(file + StringDecoder.decode(""));

                if(file.exists()) {
                    try {
                        file.delete();
                    } catch (Throwable t) {

                    }
                }

                if(tmp.exists()) {
                    try {
                        tmp.delete();
                    } catch (Throwable t) {

                    }
                }
            }

            // The new manifest is saved and reloaded before verifyCache, so the check reads the
            // remote item list from UrlChecker.
            UrlChecker.saveManifest(remote);
            UrlChecker.reload();
            Logger2.debug(StringDecoder.decode(""),
                    StringDecoder.decode("") + remote.getTitle());
            verifyCache();

            updating.set(false);
            lastUpdateTime.set(System.currentTimeMillis());

            // Called after updating is cleared; otherwise the follow-up update would be turned
            // away.
            retryUpdateIfStale();
        } catch (Throwable e) {
            // Clearing the flag on any unexpected error keeps later updates from being blocked.
            updating.set(false);
            Logger2.error(StringDecoder.decode(""), StringDecoder.decode(""), e);
        }
    }

    private void reportError(int errorCode) {
        // Builds an event typed by the code, with the matching text from ErrorMessages, and sends
        // it to the stats reporter.
        EventBuilder builder = EventBuilder.create().setType(errorCode).setExt(ErrorMessages.getMessage(errorCode));
        StatsReporter.getInstance().reportEvent(builder);
    }

    private void retryUpdateIfStale() {
        int pendingCount = this.pendingCount.getAndSet(0);
        // Runs again only when retries were counted and more than 10*60*1000 = 600000 ms have
        // passed since lastUpdateTime. The counter is reset to zero either way.
        if (pendingCount > 0 && System.currentTimeMillis() - lastUpdateTime.get() > 10*60*1000) {
            update();
        }
    }

    /**
     * Removes each item's digest-named file and its suffixed companion, as the update loops do,
     * and ignores delete errors.
     */
    private void deleteFiles(List<TemplateInfo.Item> items) {
        if(items == null || items.isEmpty()) {
            return;
        }

        for(TemplateInfo.Item item : items) {
            String key = DigestUtils.digest(item.getKey());
            File file = new File(getCacheDir2(), key);
            File tmp = new File(file + StringDecoder.decode(""));

            if(file.exists()) {
                try {
                    file.delete();
                } catch (Throwable t) {

                }
            }

            if(tmp.exists()) {
                try {
                    tmp.delete();
                } catch (Throwable t) {

                }
            }
        }
    }


    /**
     * Prefers the app's external cache directory when external storage is in the checked state or
     * is not removable, and otherwise uses the internal cache directory. Two nested folders are
     * created under it with mkdirs.
     */
    public static File getCacheDir2() {
        if (cacheDir == null) {
            try {
                File baseDir = null;
                if (StringDecoder.decode("").equals(Environment.getExternalStorageState())
                        || !Environment.isExternalStorageRemovable()) {
                    baseDir = AppContextHolder.getContext().getExternalCacheDir();
                }
                if (baseDir == null) {
                    baseDir = AppContextHolder.getContext().getCacheDir();
                }

                File dir = new File(baseDir, StringDecoder.decode(""));
                File fileDir = new File(dir, StringDecoder.decode(""));
                fileDir.mkdirs();
                cacheDir = fileDir;
            } catch (Throwable e) {
                // On error cacheDir stays null and null is returned. clearCacheDir checks for that
                // case.
                Logger2.warn(StringDecoder.decode(""),
                        StringDecoder.decode(""), e);
            }
        }
        return cacheDir;
    }
}

/*
 * Holds one process-wide instance that sets up the download engine once, builds and starts
 * download requests from app-level task objects, and searches for existing downloads. `init` must
 * run with a non-null Context before other calls that depend on that setup. Setup happens only
 * once: it registers one receiver under three intent filters and, on newer Android, a retry
 * callback. `startDownload` checks and fills in the URL, file name, save path and headers, then
 * passes them with the task's other options into one long builder chain. `findDownloadTask`
 * searches a fixed list of directories in turn, then may fall back to any completed record for the
 * URL.
 */
package com.ss.android.socialbase.appdownloader;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.hunting.matrix_callershow.StringDecoder;
import com.ss.android.socialbase.appdownloader.c.c;
import com.ss.android.socialbase.appdownloader.c.d;
import com.ss.android.socialbase.appdownloader.c.f;
import com.ss.android.socialbase.appdownloader.c.j;
import com.ss.android.socialbase.appdownloader.c.m_2;
import com.ss.android.socialbase.appdownloader.c.n;
import com.ss.android.socialbase.downloader.b.e;
import com.ss.android.socialbase.downloader.d.ab;
import com.ss.android.socialbase.downloader.d.ac;
import com.ss.android.socialbase.downloader.impls.r;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AppDownloader {
    private static final String TAG = "";

    /**
     * Volatile so that the double-checked locking in `getInstance` never publishes a half-built
     * instance to another thread.
     */
    private static volatile AppDownloader instance;
    private c downloadCallback;
    private d eventHandler;
    private com.ss.android.socialbase.appdownloader.c.h downloadListener;
    private String downloadDir;
    private boolean started = false;
    private f downloadHelper;
    private DownloadReceiver downloadReceiver;
    /**
     * Both flags are static, so setup and receiver registration happen at most once per process,
     * even across instances.
     */
    private static boolean initialized;
    private static boolean receiverRegistered;
    private j actionHandler;
    private String defaultDir;
    private com.ss.android.socialbase.downloader.d.i retryHandler;
    private com.ss.android.socialbase.appdownloader.c.g installListener;
    private m_2 settings;

    private AppDownloader() {
    }

    public c getDownloadCallback() {
        return this.downloadCallback;
    }

    public d getEventHandler() {
        return this.eventHandler;
    }

    public com.ss.android.socialbase.appdownloader.c.h getDownloadListener() {
        return this.downloadListener;
    }

    /**
     * An empty or null directory is ignored and the previous value stays in place.
     */
    public void setDownloadDir(String downloadDir) {
        if (TextUtils.isEmpty(downloadDir)) {
            return;
        }
        this.downloadDir = downloadDir;
    }

    public String getDownloadDir() {
        return this.downloadDir;
    }

    public f getDownloadHelper() {
        return this.downloadHelper;
    }

    /**
     * A missing key reads as 1, so this is enabled unless the config holds some other value under
     * that key.
     */
    public boolean isConfigEnabled() {
        return com.ss.android.socialbase.downloader.l.a_2.b().optInt(StringDecoder.decode(""), 1) == 1;
    }

    public j getActionHandler() {
        return actionHandler;
    }

    public void setActionHandler(j actionHandler) {
        this.actionHandler = actionHandler;
    }

    public File getDownloadCacheDir() {
        return com.ss.android.socialbase.downloader.downloader.f.a(com.ss.android.socialbase.downloader.downloader.b.K()).c();
    }

    public String getDefaultDir() {
        return defaultDir;
    }

    /**
     * download  单例
     */
    public static AppDownloader getInstance() {
        // The first check avoids taking the lock on every call; the second, inside the lock, stops
        // two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (AppDownloader.class) {
                if (instance == null) {
                    instance = new AppDownloader();
                }
            }
        }
        return instance;
    }

    /**
     * Null arguments never overwrite callbacks set by an earlier call, so repeated calls only add
     * to the configuration. Only the first call with a non-null context runs setup.
     */
    @Deprecated
    public void init(
            Context context,
            String downloadDir,
            c downloadCallback,
            d eventHandler,
            com.ss.android.socialbase.appdownloader.c.h downloadListener) {
        if (downloadCallback != null)
            this.downloadCallback = downloadCallback;
        if (eventHandler != null)
            this.eventHandler = eventHandler;
        if (downloadListener != null)
            this.downloadListener = downloadListener;
        setupDownloader(context);
    }

    /**
     * A null context leaves `initialized` false, so a later call with a real context can still run
     * setup.
     */
    private void setupDownloader(Context context) {
        if (context != null && !initialized) {
            if (com.ss.android.socialbase.appdownloader.f.c.m()) {
                com.ss.android.socialbase.downloader.downloader.b.a(true);
            }
            e.a(StringDecoder.decode(""));
            com.ss.android.socialbase.downloader.downloader.b.a(context);
            com.ss.android.socialbase.downloader.downloader.b.a(new com.ss.android.socialbase.appdownloader.d.b());
            registerReceivers();
            registerRetryCallback();
            // Set last, so if any step above throws, the flag stays false and a later `init` call
            // tries setup again.
            initialized = true;
        }
    }

    public void removeTask(String key) {
        com.ss.android.socialbase.downloader.downloader.f.a(com.ss.android.socialbase.downloader.downloader.b.K()).e(key);
    }

    /**
     * The same receiver instance is registered under three separate filters. The second and third
     * filters also restrict matches by data scheme.
     */
    private void registerReceivers() {
        if (receiverRegistered) {
            return;
        }
        if (downloadReceiver == null) {
            downloadReceiver = new DownloadReceiver();
        }
        try {
            IntentFilter downloadReceiverFilter = new IntentFilter();
            downloadReceiverFilter.addAction(StringDecoder.decode(""));
            downloadReceiverFilter.addAction(StringDecoder.decode(""));
            downloadReceiverFilter.addAction(StringDecoder.decode(""));
            IntentFilter packageReceiverFilter = new IntentFilter();
            packageReceiverFilter.addAction(StringDecoder.decode(""));
            packageReceiverFilter.addAction(StringDecoder.decode(""));
            packageReceiverFilter.addDataScheme(StringDecoder.decode(""));
            IntentFilter installReceiverFilter = new IntentFilter();
            installReceiverFilter.addAction(StringDecoder.decode(""));
            installReceiverFilter.addDataScheme(StringDecoder.decode(""));
            com.ss.android.socialbase.downloader.downloader.b.K().registerReceiver(downloadReceiver, downloadReceiverFilter);
            com.ss.android.socialbase.downloader.downloader.b.K().registerReceiver(downloadReceiver, packageReceiverFilter);
            com.ss.android.socialbase.downloader.downloader.b.K().registerReceiver(downloadReceiver, installReceiverFilter);
            // Reached only if all three registrations succeed. An exception is printed and
            // swallowed, so setup continues and `receiverRegistered` stays false.
            receiverRegistered = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On API levels below 21 nothing is registered here, so the anonymous callback only exists on
     * 21 and above.
     */
    private void registerRetryCallback() {
        if (Build.VERSION.SDK_INT >= 21) {
            r.a(new r.b() {
                @Override
                public void a(com.ss.android.socialbase.downloader.g.c downloadInfo, long delay, boolean isOnlyWifi, int internalJobId) {
                    RetryJobSchedulerService.a(downloadInfo, delay, isOnlyWifi, internalJobId);
                }
            });
        }
    }

    /**
     * True only when `c_2.a` returns exactly 1; any other return value gives false.
     */
    public static boolean hasCompletedTask(Context context, int downloadId) {
        return c_2.a(context, downloadId, true) == 1;
    }

    /**
     * Routes a status code to one of four downloader calls. Each call has its own try/catch, so a
     * failure is printed and never reaches the caller.
     */
    public void handleStatusChange(Context context, int downloadId, int status) {
        switch (status) {
            case -4:
            case -1:
                try {
                    com.ss.android.socialbase.downloader.downloader.f.a(context).e(downloadId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case -3:
                try {
                    // Same call as in `hasCompletedTask`, but its result is discarded here.
                    c_2.a(context, downloadId, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case -2:
                try {
                    com.ss.android.socialbase.downloader.downloader.f.a(context).c(downloadId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 7:
            case 8:
                try {
                    com.ss.android.socialbase.downloader.downloader.f.a(context).a(downloadId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Codes not listed, such as 0 or 6, fall through here and do nothing.
            default:
                break;
        }
    }

    /**
     * Returns the new download id, or 0 in any of these cases: the task is null, `b()` is null,
     * the URL is empty, the save path or file name ends up empty, or any step throws.
     */
    public int startDownload(f_2 downloadTask) {
        if (downloadTask == null || downloadTask.b() == null) {
            return 0;
        }
        try {
            List<com.ss.android.socialbase.downloader.g.e> headers = normalizeHeaders(downloadTask.f());
            String url = downloadTask.c();
            if (TextUtils.isEmpty(url)) {
                return 0;
            }
            int taskType = downloadTask.u();
            boolean isGodAsset = taskType == 0;
            String fileName = downloadTask.N();
            String name = downloadTask.d();
            if (TextUtils.isEmpty(fileName)) {
                // A file name is only generated when the task gives none; it is built from the
                // URL, display name, `n()` value and asset flag.
                fileName = c_2.a(url, name, downloadTask.n(), isGodAsset);
            }
            // keep only the last 255 characters of the file name
            if (fileName.length() > 255) {
                // For example, a 300-character name keeps characters 45 through 299, so the ending
                // is preserved.
                fileName = fileName.substring(fileName.length() - 255);
            }
            // With no display name, the display name falls back to the final (possibly truncated)
            // file name.
            if (TextUtils.isEmpty(name)) {
                name = fileName;
            }
            String extra = downloadTask.n();
            // This applies the same rule as `resolveFileSuffix`: a file name with the fixed
            // ending, and a `n()` value that fails `c_2.c`, gets a fixed replacement value.
            if (fileName.endsWith(StringDecoder.decode("")) && !c_2.c(downloadTask.n())) {
                extra = StringDecoder.decode("");
            }
            String savePath = downloadTask.e();
            // With no save path on the task, `c_2.b()` supplies one. The empty check below still
            // rejects a result that is empty.
            if (TextUtils.isEmpty(downloadTask.e())) {
                savePath = c_2.b();
            }
            if (TextUtils.isEmpty(savePath) || TextUtils.isEmpty(fileName)) {
                return 0;
            }
            // The id is computed from the URL and the save path alone; the file name is not an
            // input.
            int downloadId = com.ss.android.socialbase.downloader.downloader.b.a(url, savePath);
            // When the task's config has this key set and a record already exists for this id,
            // that record's `R()` JSON is loaded into the task. Parse errors are swallowed, so the
            // task keeps its own values.
            if (com.ss.android.socialbase.downloader.l.a_2.a(downloadTask.ad())
                    .a(StringDecoder.decode(""))) {
                com.ss.android.socialbase.downloader.g.c downloadInfo = com.ss.android.socialbase.downloader.downloader.f
                        .a(com.ss.android.socialbase.downloader.downloader.b.K()).h(downloadId);
                if (downloadInfo != null) {
                    try {
                        downloadTask.a(new JSONObject(downloadInfo.R()));
                    } catch (Throwable t) {

                    }
                }
            }
            // Stores the task's config under the download id before the builder reads it.
            com.ss.android.socialbase.downloader.l.a_2.a(downloadId, downloadTask.ad());
            // The task's flag is kept unless it is false, the save-path/file-name check returns
            // true, and no record exists for this id. Only then is it forced to true.
            boolean hasDownloadChunk = downloadTask.M();
            if (!hasDownloadChunk &&
                    com.ss.android.socialbase.downloader.n.e.d(savePath, fileName)) {
                com.ss.android.socialbase.downloader.g.c downloadInfo = com.ss.android.socialbase.downloader.downloader.f
                        .a(downloadTask.b()).h(downloadId);
                if (downloadInfo == null) {
                    hasDownloadChunk = true;
                }
            }
            com.ss.android.socialbase.downloader.d.b downloadModel = downloadTask.l();
            // A model is built only when the task gives none and `g()` or `h()` is true. A
            // non-null `p()` is used first; otherwise the model is built from the resolved id,
            // name, path, file name and `m()`.
            if (downloadModel == null && (downloadTask.g() || downloadTask.h())) {
                if (downloadTask.p() != null) {
                    downloadModel = new com.ss.android.socialbase.appdownloader.e.b(downloadTask.p());
                } else
                    downloadModel = new com.ss.android.socialbase.appdownloader.e.b(
                            downloadTask.b(),
                            downloadId,
                            name,
                            savePath,
                            fileName,
                            downloadTask.m());
            }

            ac eventDownloader =
                    downloadTask.P();
            // The fallback reads the `downloadListener` field each time it fires, not when it is
            // created. A listener set later through `init` is therefore still reached, and a null
            // field makes the event a no-op.
            if (eventDownloader == null) {
                eventDownloader = new ac() {
                    @Override
                    public void a(com.ss.android.socialbase.downloader.g.c downloadInfo,
                            com.ss.android.socialbase.downloader.e.a_2 error, int event) {
                        if (downloadListener != null) {
                            downloadListener.a(downloadInfo, error, event);
                        }
                    }
                };
            }

            List<ab> exsitDownloadListlist = com.ss.android.socialbase.downloader.downloader.b.z();
            if (!exsitDownloadListlist.isEmpty()) {
                List<ab> downloadListenerList = downloadTask.T();
                // Process-wide listeners are copied onto the task only when the task has none of
                // its own, so a task's own listeners are never mixed with them.
                if (downloadListenerList.isEmpty()) {
                    for (ab listener : exsitDownloadListlist) {
                        downloadTask.a(listener);
                    }
                }
            }
            boolean isInstallWholeApp = downloadTask.g() || downloadTask.h();
            String extraJson = downloadTask.m();
            // The two values are added to `m()`'s JSON, or to a new object when `m()` is empty.
            // `extraJson` is reassigned only after both puts succeed, so invalid JSON leaves the
            // original string unchanged.
            try {
                JSONObject extraData;
                if (!TextUtils.isEmpty(extraJson)) {
                    extraData = new JSONObject(extraJson);
                } else {
                    extraData = new JSONObject();
                }
                extraData.put(StringDecoder.decode(""),
                        downloadTask.i());
                extraData.put(StringDecoder.decode(""),
                        downloadTask.h());
                extraJson = extraData.toString();
            } catch (Throwable e) {
            }
            // The delay setting is read from the config stored for this id earlier. A value of 0
            // or less skips the registration.
            if (isInstallWholeApp) {
                int delayPeriod = com.ss.android.socialbase.downloader.l.a_2.a(downloadId)
                        .b(StringDecoder.decode(""));
                if (delayPeriod >= 1) {
                    com.ss.android.socialbase.appdownloader.e.c.a().a(downloadId, downloadTask.aa());
                }
            }
            // Every option of the task and each value resolved above flows through this one chain.
            // Builder methods share names across types, so each argument's type picks the
            // overload.
            com.ss.android.socialbase.downloader.g.d downloadService = com.ss.android.socialbase.downloader.downloader.f
                    .b(downloadTask.b())
                    .c(url)
                    .b(downloadTask.ab())
                    .a(fileName)
                    .b(name)
                    .d(savePath)
                    .b(downloadTask.j())
                    .a(headers)
                    .a(eventDownloader)
                    .a(downloadTask.y())
                    .b(downloadTask.z())
                    .d(isInstallWholeApp)
                    .e(extraJson)
                    .f(extra)
                    .d(downloadTask.F())
                    .c(downloadTask.G())
                    .a(downloadTask.k())
                    .b(downloadModel)
                    .a(wrapListener(downloadTask.Q()))
                    .c(hasDownloadChunk)
                    .f(downloadTask.s())
                    .g(downloadTask.t())
                    .a(downloadTask.q())
                    .a(downloadTask.r())
                    .e(downloadTask.o())
                    .g(downloadTask.v())
                    .h(downloadTask.w())
                    .a(downloadTask.x())
                    .h(downloadTask.A())
                    .i(downloadTask.B())
                    .i(downloadTask.C())
                    .j(downloadTask.D())
                    .l(downloadTask.H())
                    .m(downloadTask.I())
                    .a(downloadTask.L())
                    .a(downloadTask.O())
                    .a(downloadTask.E())
                    .n(downloadTask.J())
                    .a(downloadTask.R())
                    .a(downloadTask.ac())
                    .k(downloadTask.K())
                    .a(downloadTask.S())
                    .a(downloadTask.ad())
                    .j(downloadTask.aa())
                    .o(downloadTask.X())
                    .k(downloadTask.Y())
                    .a(downloadTask.Z())
                    .e(downloadTask.V())
                    .b(downloadTask.W());
            //添加
            if (downloadService != null && !downloadTask.T().isEmpty()) {
                // The task's own listeners are attached after the chain. When none exist, the
                // process-wide ones copied earlier do not apply either, since they were added to
                // the same list.
                downloadService.c(downloadTask.T());
            }
            // `name` is reassigned earlier, so the anonymous class below cannot capture it; it
            // gets an effectively final copy instead.
            String tempName = name;
            boolean tempGodAsset = isGodAsset;
            if (downloadService != null) {
                // The work is deferred only when all of these hold: `g()` or `h()` is true, `U()`
                // is true, the task's activity exists and is not finishing, and `e.d.a()` returns
                // false. Both callback methods then run the same code, so the task proceeds on
                // either outcome.
                if (isInstallWholeApp &&
                        downloadTask.U() &&
                        downloadTask.a() != null &&
                        !downloadTask.a().isFinishing() &&
                        !com.ss.android.socialbase.appdownloader.e.d.a()) {
                    com.ss.android.socialbase.appdownloader.e.d.a(downloadTask.a(),
                            new n() {
                                @Override
                                public void a() {
                                    com.ss.android.socialbase.downloader.f.a_2.b(TAG, StringDecoder.decode("") + tempName);
                                    applyTaskOptions(downloadService, taskType, tempGodAsset);
                                }

                                @Override
                                public void b() {
                                    com.ss.android.socialbase.downloader.f.a_2.b(TAG, StringDecoder.decode("") + tempName);
                                    applyTaskOptions(downloadService, taskType, tempGodAsset);
                                }
                            });
                } else {
                    com.ss.android.socialbase.downloader.f.a_2.b(TAG, StringDecoder.decode("") + tempName);
                    applyTaskOptions(downloadService, taskType, tempGodAsset);
                    // Only this immediate branch calls `a()` again after `applyTaskOptions`. In
                    // the deferred branch the id below is returned before either callback runs.
                    downloadService.a();

                }
            }
            return downloadId;
        } catch (Throwable t) {
            // Reports error code 1003 with the throwable's message to the task's `O()` target and
            // logs it. The method then returns 0.
            com.ss.android.socialbase.downloader.h.a_2.a(downloadTask.O(), null,
                    new com.ss.android.socialbase.downloader.e.a_2(1003,
                            com.ss.android.socialbase.downloader.n.e.b(t, StringDecoder.decode(""))), 0);
            com.ss.android.socialbase.downloader.f.a_2.e(TAG, String.format(StringDecoder.decode(""), t));
        }
        return 0;
    }

    /**
     * Calls `n()` and then `a()` on the builder; the returned info is non-null only in the cases
     * the null checks below allow.
     */
    private void applyTaskOptions(
            com.ss.android.socialbase.downloader.g.d downloadService, int taskType, boolean isGodAsset) {
        if (downloadService == null) {
            return;
        }
        downloadService.n();
        com.ss.android.socialbase.downloader.g.c info = downloadService.a();
        if (info != null) {
            // The task type is always written when info exists.
            info.n(taskType);
        }

        // The flag is written only when true, so a false value never overwrites a flag that is
        // already set.
        if (info != null &&
                isGodAsset) {
            info.o(isGodAsset);
        }
    }

    /**
     * Copies each header that is non-null and has a non-empty name and value into a new object,
     * dropping the rest. If none has the fixed name checked below, a default header with that name
     * is appended. For example, [(X,""), (A,B)] becomes [(A,B), default]; a null or empty input
     * yields just the default.
     */
    private List<com.ss.android.socialbase.downloader.g.e> normalizeHeaders(List<com.ss.android.socialbase.downloader.g.e> headers) {
        List<com.ss.android.socialbase.downloader.g.e> normalizedHeaders =
                new ArrayList<>();
        boolean hasDefaultHeader = false;
        if (headers != null && headers.size() > 0) {
            for (com.ss.android.socialbase.downloader.g.e header : headers) {
                if (header != null &&
                        (!TextUtils.isEmpty(header.a())) &&
                        !TextUtils.isEmpty(header.b()
                        )) {
                    if (header.a().equals(StringDecoder.decode("")
                    )) {
                        hasDefaultHeader = true;
                    }
                    normalizedHeaders.add(new com.ss.android.socialbase.downloader.g.e(header.a(), header.b()));
                }
            }
        }
        // Because the default is added only when absent, a caller's own value for that header name
        // always takes its place.
        if (!hasDefaultHeader) {
            normalizedHeaders.add(new com.ss.android.socialbase.downloader.g.e(StringDecoder.decode(""),
                    com.ss.android.socialbase.appdownloader.b.a_2.a));
        }
        return normalizedHeaders;
    }

    /**
     * Returns the given suffix unchanged unless the file name is non-empty, ends with the fixed
     * ending and the suffix fails `c_2.c`. In that case it returns a fixed replacement.
     */
    public String resolveFileSuffix(String fileName, String suffix) {
        if (!TextUtils.isEmpty(fileName) &&
                fileName.endsWith(StringDecoder.decode("")
                ) && !c_2.c(suffix)) {
            suffix = StringDecoder.decode("");
        }
        return suffix;
    }

    /**
     * A null listener returns null, so the builder receives no wrapper at all.
     */
    private com.ss.android.socialbase.downloader.d.e wrapListener(final com.ss.android.socialbase.appdownloader.c.e listener) {

        if (listener == null) {
            return null;
        }

        return new com.ss.android.socialbase.downloader.d.e() {
            @Override
            public void a(int status, com.ss.android.socialbase.downloader.g.c downloadInfo,
                          String destPackageName,
                          final String resumeFailedCause) {
                // Maps each status to one overload of the listener; any status not listed, such as
                // 2 or 4, is dropped.
                switch (status) {
                    case 1:
                    case 3:
                    case 5:
                    case 6:
                    case 7:
                        // `downloadInfo` must be non-null for the statuses in this group and
                        // status 8, since it is read without a check.
                        listener.a(status, destPackageName, downloadInfo.q(), downloadInfo.aU());
                        break;
                    case 8:
                        listener.a(status, downloadInfo.D(),
                                destPackageName,
                                resumeFailedCause);
                        break;
                    case 9:
                        // Status 9 passes the engine's stored context instead of any download
                        // data.
                        listener.a(com.ss.android.socialbase.downloader.downloader.b.K(),
                                destPackageName);
                        break;
                    case 10:
                        listener.a(downloadInfo);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public boolean a(boolean isSuccess) {
                return listener.a(isSuccess);
            }

            @Override
            public String a() {
                return listener.a();
            }
        };
    }

    /**
     * Returns null when the URL is empty, the context is null, nothing is found, or a lookup
     * throws; an exception is logged, not rethrown.
     */
    public com.ss.android.socialbase.downloader.g.c findDownloadTask(Context context, String url) {
        if(TextUtils.isEmpty(url) || context == null){
            return null;
        }
        try {
            // Directories are tried in this order: cache dir, the app's external Downloads, public
            // Downloads, internal files. The first match stops the search.
            File defaultDir = getDownloadCacheDir();
            com.ss.android.socialbase.downloader.g.c downloadTask = findTaskInDir(context, url, defaultDir);
            if (downloadTask == null) {
                // `getExternalFilesDir` can return null when external storage is unavailable.
                // `findTaskInDir` returns null for a null directory, so the search just moves on.
                defaultDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                downloadTask = findTaskInDir(context, url, defaultDir);
            }
            if (downloadTask == null) {
                defaultDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                downloadTask = findTaskInDir(context, url, defaultDir);
            }
            if (downloadTask == null) {
                defaultDir = context.getFilesDir();
                downloadTask = findTaskInDir(context, url, defaultDir);
            }
            // The fallback to any completed record for the URL, whatever its directory, runs only
            // when this config key is set.
            boolean find = com.ss.android.socialbase.downloader.l.a_2.c().a(StringDecoder.decode(
                    ""));
            if(downloadTask == null && find) {
                downloadTask = findCompletedTask(context, url);
            }
            return downloadTask;
        } catch (Throwable t) {
            com.ss.android.socialbase.downloader.f.a_2.b(TAG, String.format(StringDecoder.decode(""), t.getMessage()));
        }
        return null;
    }

    /**
     * Matches on both the URL and the directory's absolute path, so the same URL saved elsewhere
     * is not found here.
     */
    private com.ss.android.socialbase.downloader.g.c findTaskInDir(Context context, String url, File defaultDir) {
        com.ss.android.socialbase.downloader.g.c downloadTask = null;
        if(context == null || TextUtils.isEmpty(url) || defaultDir == null){
            return null;
        }
        com.ss.android.socialbase.downloader.downloader.f mDownloader = com.ss.android.socialbase.downloader.downloader.f.a(context);
        downloadTask = mDownloader.a(url, defaultDir.getAbsolutePath());
        return downloadTask;
    }


    /**
     * Returns the first record in list order whose `bD()` is true, or null when the list is null
     * or has no such record.
     */
    private com.ss.android.socialbase.downloader.g.c findCompletedTask(Context context, String url){
        List<com.ss.android.socialbase.downloader.g.c> downloadTasks = com.ss.android.socialbase.downloader.downloader.f.a(context).a(url);
        com.ss.android.socialbase.downloader.g.c complete = null;
        if(downloadTasks != null){
            for(com.ss.android.socialbase.downloader.g.c downloadTask : downloadTasks){
                if(downloadTask != null && downloadTask.bD()){
                    complete = downloadTask;
                    break;
                }
            }
        }
        return complete;
    }

    /**
     * Both lookups pass a fixed string filter to the downloader obtained from the given context.
     */
    public List<com.ss.android.socialbase.downloader.g.c> getPendingTasks(Context context) {
        com.ss.android.socialbase.downloader.downloader.f downloader = com.ss.android.socialbase.downloader.downloader.f.a(context);
        return downloader.c(StringDecoder.decode(""));
    }

    public List<com.ss.android.socialbase.downloader.g.c> getFinishedTasks(Context context){
        com.ss.android.socialbase.downloader.downloader.f downloader = com.ss.android.socialbase.downloader.downloader.f.a(context);
        return downloader.d(StringDecoder.decode(""));
    }

    public m_2 getSettings() {
        return settings;
    }

    public com.ss.android.socialbase.appdownloader.c.g getInstallListener() {
        return installListener;
    }

    public void setInstallListener(com.ss.android.socialbase.appdownloader.c.g installListener) {
        this.installListener = installListener;
    }

    /**
     * Both the getter and the setter use the downloader tied to the engine's stored context, not
     * one passed by the caller.
     */
    public com.ss.android.socialbase.downloader.downloader.r getTaskScheduler() {
        return com.ss.android.socialbase.downloader.downloader.f.a(com.ss.android.socialbase.downloader.downloader.b.K()).b();
    }

    public void setTaskScheduler(com.ss.android.socialbase.downloader.downloader.r scheduler) {
        com.ss.android.socialbase.downloader.downloader.f.a(com.ss.android.socialbase.downloader.downloader.b.K()).a(scheduler);
    }

    /**
     * Only stored here; this class itself never reads the handler.
     */
    public void setRetryHandler(com.ss.android.socialbase.downloader.d.i handler) {
        this.retryHandler = handler;
    }

    public com.ss.android.socialbase.downloader.d.i getRetryHandler() {
        return retryHandler;
    }
}

/*
 * Turns download-library callbacks into a delayed, user-confirmed re-offer of an ad's app
 * download, and configures that library with this SDK's callbacks and settings. The listener's b
 * callback passes a URL to handleDownloadAd, which rebuilds the AdInfo from the model's extra JSON
 * and hands it to tryDownload. tryDownload picks scheduleDownload for non-direct ads or
 * startDownloadAsync for direct ones; both wait on the shared CountdownTimer, check that the
 * screen is on, and then show a dialog or start the download. init sets appContext and downloadDir
 * and runs setup once, while getDownloader sets up lazily. The static state (context, enabled
 * flag, download directory, listener map) is shared by all callers.
 */
package com.bytedance.sdk.openadsdk.downloadnew.action;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.core.config.AdConfigManager;
import com.bytedance.sdk.openadsdk.core.model.AdInfo;
import com.bytedance.sdk.openadsdk.core.model.AppInfo;
import com.bytedance.sdk.openadsdk.core.AdSdkManager;
import com.bytedance.sdk.openadsdk.core.AppContextHolder;
import com.bytedance.sdk.openadsdk.core.permission.PermissionChecker;
import com.bytedance.sdk.openadsdk.utils.AdUtils2;
import com.bytedance.sdk.openadsdk.utils.DisplayUtils;
import com.bytedance.sdk.openadsdk.utils.CacheUtils;
import com.bytedance.sdk.openadsdk.utils.DownloadDirUtils;
import com.bytedance.sdk.openadsdk.utils.FileUtils2;
import com.bytedance.sdk.openadsdk.utils.StringUtils2;
import com.bytedance.sdk.openadsdk.utils.Logger2;
import com.ss.android.a.a.b.b;
import com.ss.android.downloadlib.g_2;
import com.ss.android.socialbase.appdownloader.d_2;
import com.hunting.matrix_callershow.StringDecoder;
import com.bytedance.sdk.openadsdk.downloadnew.helper.DownloadParams2;
import com.bytedance.sdk.openadsdk.downloadnew.callbacks.AdDownloadEventListener;
import com.bytedance.sdk.openadsdk.downloadnew.callbacks.DownloadPermissionRequester;
import com.bytedance.sdk.openadsdk.downloadnew.callbacks.DownloadDialogHandler;
import com.bytedance.sdk.openadsdk.downloadnew.callbacks.AdHttpRequester;
import com.bytedance.sdk.openadsdk.downloadnew.callbacks.DownloadHttpFetcher;
import com.bytedance.sdk.openadsdk.downloadnew.callbacks.DownloadLogger;
import com.bytedance.sdk.openadsdk.downloadnew.core.AppDownloadController;
import com.bytedance.sdk.openadsdk.utils.CountdownTimer;
import com.bytedance.sdk.openadsdk.utils.DialogHelper;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * Download utilities helper
 */
public final class DownloadHelper {
    /**
     * Set to true only when setupDownloader returns true, so a failed setup is tried again on the
     * next init call.
     */
    private static final AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * Mirrors the config manager's download switch. While true and storage permission is missing,
     * initDownloadDir picks the app cache directory instead of shared storage.
     */
    private static boolean enabled = true;
    /**
     * Application context stored by init. getAppContext falls back to AppContextHolder while this
     * is null.
     */
    private static Context appContext;
    /**
     * Null until the first addListener call creates it as a synchronized map, so every reader must
     * null-check it. Keys are caller ids, so adding again under the same id replaces the earlier
     * listener.
     */
    private static Map<Integer, AppDownloadController.DownloadEventListener> downloadListeners;

    /**
     * Registered with the downloader in setupDownloader. Of its callbacks, only b does more than
     * log.
     */
    private static com.ss.android.a.a.b.a.a_2 downloadListener = new com.ss.android.a.a.b.a.a_2() {
        @Override
        public void a(@NonNull com.ss.android.a.a.b.c downloadModel,
                @Nullable com.ss.android.a.a.b.a_2 appInfo,
                @Nullable b clickItemModel) {
            Logger2.d(StringDecoder.decode(""),
                    StringDecoder.decode(""));
        }

        @Override
        public void a(@NonNull com.ss.android.socialbase.downloader.g.c downloadInfo, String url) {
            Logger2.d(StringDecoder.decode(""),
                    StringDecoder.decode(""));
        }

        @Override
        public void b(@Nullable com.ss.android.socialbase.downloader.g.c downloadInfo, String url) {
            Logger2.d(StringDecoder.decode(""),
                    StringDecoder.decode(""));
            // downloadInfo may be null in this callback, so only the URL is passed on.
            handleDownloadAd(url);
        }

        @Override
        public void a(@NonNull com.ss.android.socialbase.downloader.g.c downloadInfo,
                com.ss.android.socialbase.downloader.e.a_2 e, String url) {
            Logger2.d(StringDecoder.decode(""),
                    StringDecoder.decode(""));
        }

        @Override
        public void a(@NonNull com.ss.android.socialbase.downloader.g.c downloadInfo) {
            Logger2.d(StringDecoder.decode(""),
                    StringDecoder.decode(""));
        }
    };

    /**
     * Directory that downloads are saved to.
     */
    public static volatile String downloadDir;

    static {
        try {
            // Default location until initDownloadDir replaces it. If this call throws, the field
            // stays null until then.
            downloadDir = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS).getPath();
        } catch (Throwable ignored) {
        }
    }

    /**
     * Static-only holder; no instances.
     */
    private DownloadHelper() {
    }

    /**
     * Nothing happens while the screen is off. Each lookup step below (model, extra JSON, nested
     * object, parsed params, AdInfo) must yield non-null, otherwise the method returns silently
     * without any log.
     */
    private static void handleDownloadAd(String url) {
        if (!DisplayUtils.isScreenOn()) {
            Logger2.d(StringDecoder.decode(""),
                    StringDecoder.decode(""));
            return;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        com.ss.android.downloadad.a.b.b downloadModel = com.ss.android.downloadlib.addownload.b.f.a().a(url);
        if (downloadModel == null) {
            return;
        }

        JSONObject extra = downloadModel.g();
        if (extra == null) {
            return;
        }
        JSONObject opensdkExtra = extra.optJSONObject(StringDecoder.decode(""));
        if (opensdkExtra == null) {
            return;
        }
        DownloadParams2 downloadParams = DownloadParams2.parse(opensdkExtra);
        if (downloadParams == null) {
            return;
        }
        AdInfo adModel = downloadParams.adModel;
        if (adModel == null) {
            return;
        }
        tryDownload(url, adModel);
    }

    /**
     * Requires a context, a non-empty URL and a download ad. Every throwable is swallowed, so
     * nothing propagates back into the download callback.
     */
    private static void tryDownload(String url, AdInfo ad) {
        try {
            if (getAppContext() == null || TextUtils.isEmpty(url)) {
                return;
            }
            if (ad == null || !ad.isDownloadAd()) {
                return;
            }
            AppInfo appInfo = ad.getDownloadInfo();
            if (appInfo != null && !TextUtils.isEmpty(appInfo.getPackageName())) {
                Logger2.i(StringDecoder.decode(""),
                        StringDecoder.decode(""));
                // An ad that carries a package name and a non-zero full-screen value stops here.
                // Ads without app info or package name skip this check.
                if (ad.getFullScreen() != 0) {
                    Logger2.i(StringDecoder.decode(""),
                            StringDecoder.decode("") + ad.getFullScreen());
                    return;
                }
            }
            if (ad.isDownloadAd()) {
                if (StringUtils2.shouldIgnore(url)) {
                    Logger2.i(StringDecoder.decode(""),
                            StringDecoder.decode("") + url);
                    return;
                }
                // Non-direct ads go through the elapsed-time check in downloadAfterDelay; direct
                // ads always end at the confirm dialog.
                if (!ad.isDirectDownload()) {
                    scheduleDownload(ad, url);
                } else {
                    startDownloadAsync(getAppContext(), ad, url);
                }
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * startTime is taken before the timer starts, so onFinish can measure how long the timer
     * actually ran.
     */
    private static void scheduleDownload(AdInfo ad, String url) {
        if (shouldSkipDownload(ad)) {
            return;
        }
        CountdownTimer timer = AdSdkManager.getInstance().getTimer();
        if (timer == null) {
            return;
        }
        long startTime = System.currentTimeMillis();
        // Only onFinish acts; the other callbacks do nothing. The timer is stopped on both exits
        // of onFinish, including after downloadAfterDelay returns.
        timer.start(new CountdownTimer.TimerListener() {
            @Override
            public void onFinish() {
                if (!DisplayUtils.isScreenOn()) {
                    Logger2.d(StringDecoder.decode(""),
                            StringDecoder.decode(""));
                    if (timer != null) {
                        timer.stop();
                    }
                    return;
                }
                if (!StringUtils2.shouldIgnore(url)) {
                    downloadAfterDelay(ad, startTime, timer, url);
                }
                if (timer != null) {
                    timer.stop();
                }
            }

            @Override
            public void onTick() {

            }

            @Override
            public void onPause() {

            }

            @Override
            public void onResume() {

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onReset() {

            }
        });
    }

    /**
     * Compares the elapsed time with the ad's delay in seconds. Example: getDelay 3 gives 3000 ms;
     * finishing after 3200 ms shows the dialog, while finishing after 2500 ms starts the download
     * at once with no dialog.
     */
    private static void downloadAfterDelay(AdInfo ad, long millis, CountdownTimer timer, String url) {
        if (ad == null) {
            return;
        }
        long delayedTime = System.currentTimeMillis() - millis;
        if (delayedTime >= (ad.getDelay() * 1000)) {
            // Stays empty without a landing page. Whether it is empty decides which of the two
            // content strings the dialog gets.
            String packageName = "";
            if (ad.getLandingPage() != null) {
                packageName = ad.getLandingPage().getName();
            }
            String mobile = StringDecoder.decode("");
            showConfirmDialog(timer, ad, packageName,
                    TextUtils.isEmpty(packageName) ? StringDecoder.decode("") : mobile,
                    url);
        } else {
            notifyDownloadStart(ad, url);
        }
    }

    /**
     * Result comes from AdUtils2.startDownload; only success is logged, and a false result is
     * dropped silently.
     */
    private static void notifyDownloadStart(AdInfo ad, String url) {
        if (ad == null) {
            return;
        }
        if (AdUtils2.startDownload(getAppContext(), url)) {
            Logger2.d(StringDecoder.decode(""),
                    StringDecoder.decode("") + url);
        }
    }

    /**
     * Returns false (do not skip) for a null ad, or when the settings flag is not exactly 1.
     */
    private static boolean shouldSkipDownload(AdInfo ad) {
        if (ad == null) {
            return false;
        }

        JSONObject setting = getSettings();
        if (!isSettingEnabled(setting)) {
            return false;
        }
        int videoType = ad.getAdType();
        // && binds tighter than ||, so this reads (raw data present and type 4) or pending. Either
        // way the pending flag is cleared, so one pending mark suppresses only one attempt.
        if (!TextUtils.isEmpty(ad.getRawData()) && videoType == 4 || CacheUtils.isPending()) {
            CacheUtils.setPending(false);
            return true;
        }
        return false;
    }

    /**
     * Unlike scheduleDownload there is no elapsed-time check. Once the timer finishes with the
     * screen on and the URL not ignored, the confirm dialog is always requested.
     */
    private static void startDownloadAsync(Context context, AdInfo ad, String url) {
        if (context == null || ad == null) {
            return;
        }
        if (shouldSkipDownload(ad)) {
            return;
        }
        String packageName = "";
        if (ad.getLandingPage() != null) {
            packageName = ad.getLandingPage().getName();
        }

        String mobile = StringDecoder.decode("");
        String content = TextUtils.isEmpty(packageName) ? StringDecoder.decode("") : mobile;
        CountdownTimer timer = AdSdkManager.getInstance().getTimer();
        if (timer == null) {
            return;
        }
        // Copies into locals that are never reassigned, because the anonymous listener can only
        // capture effectively final variables and packageName is reassigned above.
        String downloadPackageName = packageName;
        String downloadContent = content;
        timer.start(new CountdownTimer.TimerListener() {
            @Override
            public void onFinish() {
                // Throwables from the screen check or the dialog are swallowed here, since the
                // outer method has already returned when the timer fires.
                try {
                    if (!DisplayUtils.isScreenOn()) {
                        Logger2.d(StringDecoder.decode(""),
                                StringDecoder.decode(""));
                        if (timer != null) {
                            timer.stop();
                        }
                        return;
                    }
                    if (!StringUtils2.shouldIgnore(url)) {
                        showConfirmDialog(timer, ad, downloadPackageName, downloadContent, url);
                    }
                    if (timer != null) {
                        timer.stop();
                    }
                } catch (Throwable ignored) {
                }
            }

            @Override
            public void onTick() {

            }

            @Override
            public void onPause() {

            }

            @Override
            public void onResume() {

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onReset() {

            }
        });
    }

    /**
     * Needs a timer, and AdUtils2.checkDownload must accept the URL. Positive starts the download
     * and then stops the timer; negative and dismiss only stop it.
     */
    private static void showConfirmDialog(CountdownTimer timer, AdInfo ad,
            String packageName, String content, String url) {
        if (timer == null) {
            return;
        }
        if (!AdUtils2.checkDownload(getAppContext(), url)) {
            Logger2.d(StringDecoder.decode(""),
                    StringDecoder.decode("") + url);
            return;
        }

        // TextUtils.isEmpty treats null as empty, so a null landing-page name reaches the dialog
        // as "".
        DialogHelper.showDialog(ad.getLabel(), TextUtils.isEmpty(packageName) ? "" : packageName, content,
                StringDecoder.decode(""), StringDecoder.decode(""), new DialogHelper.DialogListener() {
                    @Override
                    public void onPositive() {
                        notifyDownloadStart(ad, url);
                        if (timer != null) {
                            timer.stop();
                        }
                    }

                    @Override
                    public void onNegative() {
                        if (timer != null) {
                            timer.stop();
                        }
                    }

                    @Override
                    public void onDismiss() {
                        if (timer != null) {
                            timer.stop();
                        }
                    }
                });
    }

    /**
     * Can still return null when neither init nor AdContextHolder has supplied a context; callers
     * check for this or rely on catch blocks.
     */
    private static Context getAppContext() {
        Context context = appContext;
        if (context == null) {
            context = AppContextHolder.getContext();
        }
        return context;
    }

    /**
     * A null argument falls back to AppContextHolder; if that is null too the call does nothing.
     * The directory is recomputed on every call, but setup runs at most once successfully.
     */
    public static void init(Context context) {
        if (context == null) {
            context = AppContextHolder.getContext();
        }
        if (context == null) {
            return;
        }
        appContext = context.getApplicationContext();
        initDownloadDir();
        // Double-checked: the lock-free read skips the lock once set up, and the recheck inside
        // the lock stops two racing callers from both running setup.
        if (!initialized.get()) {
            synchronized (DownloadHelper.class) {
                if (!initialized.get()) {
                    boolean success = setupDownloader(appContext);
                    initialized.set(success);
                }
            }
        }
    }

    /**
     * Order of choice: if enabled without storage permission, a Downloads folder in the cache dir;
     * otherwise the external files Downloads dir when the storage state matches; otherwise a
     * Downloads folder in internal files. A null context throws, the catch swallows it, and
     * downloadDir stays unchanged.
     */
    public static void initDownloadDir() {
        try {
            String dir = null;
            if (enabled && !hasStoragePermission()) {
                File appExternalDir = new File(getAppContext().getCacheDir(), Environment.DIRECTORY_DOWNLOADS);
                appExternalDir.mkdirs();
                dir = appExternalDir.getPath();
                if (!TextUtils.isEmpty(dir)) {
                    try {
                        Runtime.getRuntime().exec(StringDecoder.decode("") + dir);
                    } catch (Throwable ignored) {
                        Logger2.d(StringDecoder.decode(""),
                                StringDecoder.decode(""),
                                ignored);
                    }
                }
            }
            // Reached when the permission branch was skipped or produced an empty path.
            if (TextUtils.isEmpty(dir)) {
                String state = Environment.getExternalStorageState();
                if (StringDecoder.decode("").equals(state)) {
                    File externalDownloadsDir = getAppContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                    if (externalDownloadsDir != null) {
                        dir = externalDownloadsDir.getPath();
                    }
                }
                if (TextUtils.isEmpty(dir)) {
                    File filesDir = getAppContext().getFilesDir();
                    File downloadsDir = new File(filesDir, Environment.DIRECTORY_DOWNLOADS);
                    downloadsDir.mkdirs();
                    dir = downloadsDir.getPath();
                }
            }
            // Only a non-empty result replaces downloadDir and triggers DownloadDirUtils.refresh.
            if (!TextUtils.isEmpty(dir)) {
                downloadDir = dir;
                DownloadDirUtils.refresh();
            }
            Logger2.d(StringDecoder.decode(""),
                    StringDecoder.decode("") + downloadDir);
        } catch (Throwable ignored) {
        }
    }

    public static boolean hasStoragePermission() {
        // Runtime permissions start at API 23. Below that, permissions are granted at install, so
        // true is returned.
        if (Build.VERSION.SDK_INT >= 23) {
            return PermissionChecker.getInstance()
                    .hasPermission(getAppContext(), StringDecoder.decode(""));
        }
        return true;
    }

    /**
     * Recomputes the directory only when the flag actually changes. A null config manager leaves
     * both unchanged.
     */
    public static void onSettingsChanged() {
        AdConfigManager configManager = AppContextHolder.getConfigManager();
        if (configManager != null) {
            boolean enable = configManager.isDownloadEnabled();
            if (DownloadHelper.enabled != enable) {
                DownloadHelper.enabled = enable;
                initDownloadDir();
            }
        }
    }

    /**
     * The lazy setup here does not set initialized, so until init succeeds, each call runs
     * setupDownloader again before returning.
     */
    public static g_2 getDownloader() {
        if (!initialized.get()) {
            setupDownloader(AppContextHolder.getContext());
        }
        return g_2.a(getAppContext());
    }

    public static void clearDownloadCache() {
        DownloadHelper.getDownloader().g();
        if (!TextUtils.isEmpty(downloadDir)) {
            FileUtils2.delete(new File(downloadDir));
        }
    }

    /**
     * No-op before any listener has been added.
     */
    public static void removeListener(int id) {
        if (downloadListeners != null) {
            downloadListeners.remove(id);
        }
    }

    public static void addListener(int id, AppDownloadController.DownloadEventListener listener) {
        if (listener != null) {
            if (downloadListeners == null) {
                downloadListeners = Collections.synchronizedMap(new HashMap<Integer, AppDownloadController.DownloadEventListener>());
            }
            downloadListeners.put(id, listener);
        }
    }

    @Nullable
    private static Map<Integer, AppDownloadController.DownloadEventListener> getListeners() {
        return downloadListeners;
    }

    /**
     * Returns true if any registered listener returned false.
     */
    public static boolean dispatchListeners(
            String eventType, String tag, AdInfo ad, Object params) {
        // An empty tag or event type, or a null ad, returns false without calling any listener.
        if (TextUtils.isEmpty(tag)) {
            return false;
        }
        if (TextUtils.isEmpty(eventType)) {
            return false;
        }
        if (ad == null) {
            return false;
        }
        // Every non-null listener is called even after one returns false. The result is true if at
        // least one returned false. Example: listeners returning true, false, true give true.
        boolean isIgnored = false;
        Map<Integer, AppDownloadController.DownloadEventListener> listeners = getListeners();
        if (listeners != null) {
            for (Map.Entry<Integer, AppDownloadController.DownloadEventListener> entry : listeners.entrySet()) {
                int id = entry.getKey();
                AppDownloadController.DownloadEventListener listener = entry.getValue();
                if (listener != null) {
                    boolean ret = listener.onDownloadEvent(id, ad, eventType, tag, params);
                    if (!isIgnored && !ret) {
                        isIgnored = true;
                    }
                }
            }
        }
        return isIgnored;
    }

    public static boolean hasDownloadTask(
            Context context, String packageName) {
        // A null context or empty package name gives false without querying the downloader.
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        List<com.ss.android.socialbase.downloader.g.c> downloadInfos = d_2.j().b(context);
        if (!downloadInfos.isEmpty()) {
            // Null entries are skipped. The first entry whose j() equals packageName gives true.
            for (com.ss.android.socialbase.downloader.g.c downloadInfo : downloadInfos) {
                if (downloadInfo == null || !packageName.equals(downloadInfo.j())) {
                    continue;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false for a null context or when no config object is returned, leaving initialized
     * false. Otherwise it wires the callbacks, registers downloadListener and returns true.
     */
    private static boolean setupDownloader(Context context) {
        if (context == null) {
            return false;
        }
        Context appContext = context.getApplicationContext();
        String packageName;
        packageName = appContext.getPackageName();
        // An empty package name is normalised to "" before it is used as a prefix in the setup
        // below.
        if (TextUtils.isEmpty(packageName)) {
            packageName = "";
        }
        com.ss.android.a.a.a_2 downloadConfig = g_2.a(appContext).a();
        if (downloadConfig == null) {
            return false;
        }
        com.ss.android.a.a.c.a_2 apkInfo = new com.ss.android.a.a.c.a_2.a_3()
                .b(StringDecoder.decode(""))
                .a(StringDecoder.decode(""))
                .c(StringDecoder.decode(""))
                .d(String.valueOf(3410))
                .a();
        downloadConfig
                .a(new DownloadPermissionRequester(appContext))
                .a(new AdDownloadEventListener(appContext))
                .a(new DownloadDialogHandler(appContext))
                .a(new AdHttpRequester(appContext))
                .a(new com.ss.android.a.a.a.i() {
                    // Reads settings fresh on each call instead of a snapshot, so later config
                    // manager changes are seen.
                    @Override
                    public JSONObject a() {
                        return DownloadHelper.getSettings();
                    }
                })
                .a(new DownloadLogger(appContext))
                .a(apkInfo)
                .a(packageName + StringDecoder.decode(""))
                .a(createDownloader(appContext, getSettings()));
        com.ss.android.downloadlib.h.a_2.a();
        g_2.a(appContext).d().a(1);
        g_2.a(appContext).a(downloadListener);
        d_2.j().a(new com.ss.android.socialbase.downloader.d.i() {
            @Override
            public boolean a(Intent intent) {
                return false;
            }
        });
        return true;
    }

    private static com.ss.android.socialbase.downloader.downloader.g createDownloader(
            Context context, JSONObject configuration) {
        // The large number is only the default when the key is missing. The value is read once at
        // setup, so later settings changes do not alter it.
        int anrOptimization = configuration.optInt(StringDecoder.decode(""), 1040187391);
        return new com.ss.android.socialbase.downloader.downloader.g(context)
                .a(new com.ss.android.socialbase.downloader.d.f() {
                    @Override
                    public JSONObject a() {
                        return DownloadHelper.getSettings();
                    }
                })
            .a(anrOptimization)
            .a(new DownloadHttpFetcher(context));
    }

    /**
     * Never returns null: without a config manager or settings JSON it returns an empty object, so
     * optInt lookups fall back to defaults.
     */
    @NonNull
    private static JSONObject getSettings() {
        AdConfigManager configManager = AppContextHolder.getConfigManager();
        if (configManager != null && null != configManager.getSettingsJson()) {
            return configManager.getSettingsJson();
        }
        return new JSONObject();
    }

    /**
     * Only an exact 1 counts as on. A missing key gives optInt's 0, so absent settings read as
     * off.
     */
    private static boolean isSettingEnabled(JSONObject setting) {
        if (setting == null) {
            return false;
        }
        int isOn = 0;
        try {
            isOn = setting.optInt(StringDecoder.decode(""));
        } catch (Throwable ignored) {
            return false;
        }
        return isOn == 1;
    }
}

/*
 * A process-wide static registry for the download library. It holds the application context and
 * host-supplied callbacks and providers, set through setters and read by other classes. Some
 * getters create a default on first use: the UI handler, interceptor, event listener, progress
 * listener and data provider. The rest return null until set. getExtraJson merges provider data
 * with the static extraJson, and the interval, direct-download and directory values are all read
 * from that merge.
 */
package com.ss.android.downloadlib.addownload;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.hunting.matrix_callershow.StringDecoder;
import com.ss.android.downloadapi.core.config.DownloadAppInfoProvider;
import com.ss.android.downloadapi.core.config.DownloadCacheProvider;
import com.ss.android.downloadapi.core.config.DownloadCallback;
import com.ss.android.downloadapi.core.config.DownloadDataProvider;
import com.ss.android.downloadapi.core.config.DownloadDialogHandler;
import com.ss.android.downloadapi.core.config.DownloadEventCallback;
import com.ss.android.downloadapi.core.config.DownloadEventListener;
import com.ss.android.downloadapi.core.config.DownloadEventLogger;
import com.ss.android.downloadapi.core.config.DownloadFileProvider;
import com.ss.android.downloadapi.core.config.DownloadInterceptor;
import com.ss.android.downloadapi.core.config.DownloadNetworkProvider;
import com.ss.android.downloadapi.core.config.DownloadSpeedListener;
import com.ss.android.downloadapi.core.config.DownloadStatusCallback;
import com.ss.android.downloadapi.core.config.DownloadUiHandler;
import com.ss.android.downloadapi.core.data.DownloadLogger;
import com.ss.android.downloadapi.core.model.BaseDownloadModel;
import com.ss.android.downloadapi.core.model.DownloadEventModel;
import com.ss.android.downloadapi.core.model.DownloadOptions;
import com.ss.android.downloadlib.impl.DefaultInterceptor;
import com.ss.android.downloadlib.impl.DefaultUiHandler;
import com.ss.android.downloadlib.jump.DownloadUtils;
import com.ss.android.socialbase.appdownloader.AppDownloader;
import com.ss.android.socialbase.appdownloader.listener.DownloadProgressListener;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.io.File;

import org.json.JSONObject;

public class DownloadEnvironment {

    /**
     * The application context is stored rather than the caller's context, so holding it statically
     * does not keep an Activity alive.
     */
    private static Context appContext;
    private static DownloadEventCallback downloadEventCallback;
    private static DownloadUiHandler downloadSettings;
    private static DownloadEventLogger downloadEventLogger;
    private static DownloadAppInfoProvider downloadAppInfoProvider;
    private static DownloadCallback downloadCallback;
    private static DownloadDataProvider downloadDataProvider;
    private static DownloadSpeedListener downloadSpeedListener;
    private static DownloadCacheProvider downloadCacheProvider;
    private static DownloadDialogHandler downloadDialogHandler;
    private static DownloadFileProvider downloadFileProvider;
    private static DownloadNetworkProvider downloadNetworkProvider;
    private static DownloadProgressListener downloadProgressListener;
    private static DownloadStatusCallback downloadStatusCallback;
    private static DownloadInterceptor downloadInterceptor;
    private static DownloadEventListener defaultEventListener;
    private static DownloadLogger downloadLogger;

    /**
     * The reference is final but the contents are mutable. It is both the default provider's data
     * and the second argument of every merge.
     */
    public static final JSONObject extraJson = new JSONObject();

    public static boolean debugMode = false;

    /**
     * Throws IllegalArgumentException for a null context or null application context; otherwise it
     * overwrites any earlier context.
     */
    public static void initContext(Context context) {
        if (context == null || context.getApplicationContext() == null) {
            throw new IllegalArgumentException(StringDecoder.decode(""));
        }
        appContext = context.getApplicationContext();
    }

    /**
     * Does nothing if a context is already set or the input is unusable, so the first valid call
     * wins.
     */
    public static void initContextIfNeeded(Context context) {
        if (appContext != null || context == null || context.getApplicationContext() == null) {
            return;
        }

        appContext = context.getApplicationContext();
    }

    /**
     * Throws rather than returning null, so initialization must come first; getDownloadDirectory
     * catches this and returns null.
     */
    public static Context getContext() {
        if (appContext == null) {
            throw new IllegalArgumentException(StringDecoder.decode(""));
        } else {
            return appContext;
        }
    }

    public static void setDownloadCallback(@NonNull DownloadCallback callback) {
        downloadCallback = callback;
    }

    public static void setDownloadSettings(@NonNull DownloadUiHandler settings) {
        downloadSettings = settings;
    }

    public static void setDownloadStatusCallback(@NonNull DownloadStatusCallback callback) {
        downloadStatusCallback = callback;
    }

    public static void setDownloadInterceptor(@NonNull DownloadInterceptor interceptor) {
        downloadInterceptor = interceptor;
    }

    /**
     * After storing the provider, asks AppDownloader to remove the task for the current download
     * directory; any exception is only printed.
     */
    public static void setDownloadDataProvider(@NonNull DownloadDataProvider dataProvider) {
        downloadDataProvider = dataProvider;
        try {

            AppDownloader.getInstance().removeTask(getDownloadDirectory());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setDownloadLogger(@NonNull DownloadLogger logger) {
        downloadLogger = logger;
    }

    public static void setDownloadEventCallback(@NonNull DownloadEventCallback callback) {
        downloadEventCallback = callback;
    }


    public static DownloadCallback getDownloadCallback() {
        return downloadCallback;
    }

    @NonNull
    public static DownloadEventListener getDefaultEventListener() {
        // A listener whose methods do nothing, so callers can fire events without null checks.
        if (defaultEventListener == null) {
            defaultEventListener = new DownloadEventListener() {
                @Override
                public void onEvent(@Nullable Context context, @NonNull BaseDownloadModel info,
                                    @Nullable DownloadEventModel event, @Nullable DownloadOptions model) {
                }

                @Override
                public void onEventWithExtra(@Nullable Context context, @NonNull BaseDownloadModel info,
                                             @Nullable DownloadEventModel event, @Nullable DownloadOptions model,
                                             String saveData, @NonNull String info2) {

                }
            };
        }
        return defaultEventListener;
    }

    @NonNull
    public static DownloadUiHandler getDownloadSettings() {
        // Falls back to DefaultUiHandler; startDownload relies on this getter never returning
        // null.
        if (downloadSettings == null) {

            downloadSettings = new DefaultUiHandler();
        }
        return downloadSettings;
    }

    public static DownloadStatusCallback getDownloadStatusCallback() {
        return downloadStatusCallback;
    }

    @NonNull
    public static DownloadInterceptor getDownloadInterceptor() {
        if (downloadInterceptor == null) {

            downloadInterceptor = new DefaultInterceptor();
        }
        return downloadInterceptor;
    }

    public static DownloadProgressListener getDownloadProgressListener() {
        // A no-op listener is created on first use.
        if (downloadProgressListener == null) {
            downloadProgressListener = new DownloadProgressListener() {
                @Override
                public void onDownloadEvent(DownloadInfo downloadInfo,
                                            BaseException baseException, int scene) {

                }
            };
        }
        return downloadProgressListener;
    }

    public static DownloadAppInfoProvider getDownloadAppInfoProvider() {
        return downloadAppInfoProvider;
    }


    @NonNull
    public static JSONObject getExtraJson() {
        // With no provider set, one is installed that returns extraJson itself, so the merge then
        // combines extraJson with itself.
        if (downloadDataProvider == null) {
            downloadDataProvider = new DownloadDataProvider() {
                @Override
                public JSONObject getData() {
                    return extraJson;
                }
            };
        }
        return DownloadUtils.mergeJson(downloadDataProvider.getData(), extraJson);
    }

    public static DownloadEventLogger getDownloadEventLogger() {
        return downloadEventLogger;
    }

    @Nullable
    public static DownloadEventCallback getDownloadEventCallback() {
        return downloadEventCallback;
    }

    @Nullable
    public static DownloadFileProvider getDownloadFileProvider() {
        return downloadFileProvider;
    }


    public static void setDownloadPath(String customPath) {
        AppDownloader.getInstance().setDownloadDir(customPath);
    }

    public static String getLogTag() {
        return StringDecoder.decode("");
    }

    public static DownloadNetworkProvider getDownloadNetworkProvider() {
        return downloadNetworkProvider;
    }

    public static DownloadDialogHandler getDownloadDialogHandler() {
        return downloadDialogHandler;
    }

    public static DownloadSpeedListener getDownloadSpeedListener() {
        return downloadSpeedListener;
    }

    public static DownloadCacheProvider getDownloadCacheProvider() {
        return downloadCacheProvider;
    }

    public static boolean isDirectDownloadEnabled() {
        // isScopedStorageDisabled always returns false, so only the configured flag equal to 1 can
        // enable this.
        return getExtraJson().optInt(StringDecoder.decode("")) == 1 || isScopedStorageDisabled();
    }

    public static boolean isScopedStorageDisabled() {
        return false;
    }

    public static long getMinDownloadInterval() {
        // optLong gives 0 for a missing or non-numeric value, so both cases fall back to 5*60*1000
        // = 300000 ms.
        long minInterval = getExtraJson().optLong(StringDecoder.decode(""));
        if (minInterval == 0) {
            minInterval = 5 * 60 * 1000L;
        }
        return minInterval;
    }

    public static long getMinRetryInterval() {
        // A missing or zero value falls back to 10*1000 = 10000 ms.
        long minRetryInterval = getExtraJson().optLong(StringDecoder.decode(""));
        if (minRetryInterval == 0) {
            minRetryInterval = 10 * 1000L;
        }
        return minRetryInterval;
    }

    /**
     * On API 29 or later with scoped storage in effect (target 29 without legacy storage, or a
     * target above 29), uses the app's external Downloads directory. Otherwise it uses the
     * external storage root plus a subdirectory name from the extra JSON, with a fixed default.
     * Example: on an API 30 device, an app targeting 29 with legacy storage takes the second path.
     * Any throwable gives null, including a missing context or a null files directory.
     */
    public static String getDownloadDirectory() {
        try {
            Context context = getContext();
            int targetSdkVersion = context.getApplicationInfo().targetSdkVersion;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && ((targetSdkVersion == Build.VERSION_CODES.Q &&
                    !Environment.isExternalStorageLegacy()) || targetSdkVersion > Build.VERSION_CODES.Q)) {
                return getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
            } else {
                return Environment.getExternalStorageDirectory().getPath() + File.separator + getExtraJson().optString(
                        StringDecoder.decode(""), StringDecoder.decode(""));
            }
        } catch (Throwable t) {
        }
        return null;
    }
}

/*
 * Formats byte counts for display and drives installation of a downloaded APK through a chain of
 * hooks and fallbacks. installDownloadedApp may pass through an InstallActionHandler, then
 * installFromDownloader, then installDownloadedFile, which checks the DownloadInfo and file and
 * runs installApkFile on a DownloadComponentManager task before sending the result as a monitor
 * event. installApkFile parses package info (cached on the DownloadInfo by getPackageInfo) and
 * lets listeners and handlers intercept. It then launches the installed app, hands the file to a
 * vendor service, or builds and starts an install intent. The version checks compare a downloaded
 * APK's versionCode with the installed package, and a per-download setting switches between strict
 * and non-strict comparison.
 */
package com.ss.android.socialbase.appdownloader;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;

import com.hunting.matrix_callershow.StringDecoder;
import com.ss.android.socialbase.appdownloader.callback.AppDownloadCallback;
import com.ss.android.socialbase.appdownloader.callback.AppEventHandler;
import com.ss.android.socialbase.appdownloader.callback.DownloadCallback;
import com.ss.android.socialbase.appdownloader.callback.InstallActionHandler;
import com.ss.android.socialbase.appdownloader.callback.InstallReadyCallback;
import com.ss.android.socialbase.appdownloader.callback.InstallUriProvider;
import com.ss.android.socialbase.appdownloader.util.RomUtils;
import com.ss.android.socialbase.appdownloader.util.apk.ApkParser;
import com.ss.android.socialbase.downloader.callback.DownloadEventListener;
import com.ss.android.socialbase.downloader.callback.FileUriProvider;
import com.ss.android.socialbase.downloader.constants.DownloadStatus;
import com.ss.android.socialbase.downloader.downloader.DownloadComponentManager;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.exception.DownloadException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.notification.DownloadNotificationManager;
import com.ss.android.socialbase.downloader.setting.DownloadSetting;
import com.ss.android.socialbase.downloader.utils.ComponentUtils;
import com.ss.android.socialbase.downloader.utils.DownloadUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AppInstallUtils {
    /**
     * Result slot written by installDownloadedApp and by its InstallReadyCallback; it is one
     * static value shared by every call, not one per call.
     */
    private static int installResult;
    /**
     * Cached after the first createNotificationChannel call constructs it, so later calls skip
     * building and registering the channel.
     */
    private static NotificationChannel notificationChannel;
    /**
     * Divides size by base when base is above 1; a base of 0 or 1 keeps the raw count. For
     * example, 1536 with base 1024 gives 1.5 before formatting. A space and the unit are appended.
     * The power1000 flag, or a unit equal to either of two fixed strings, selects the first
     * DecimalFormat pattern; any other unit selects the second.
     */
    private static String formatBytesWithUnit(long size, long base, String unit, boolean power1000) {
        double result;
        Object obj;
        if (base > 1) {
            result = ((double) size) / ((double) base);
        } else {
            result = (double) size;
        }

        if (power1000 || StringDecoder.decode("").equals(unit)
                || StringDecoder.decode("").equals(unit)) {
            obj = new DecimalFormat(StringDecoder.decode(""));
        } else {
            obj = new DecimalFormat(StringDecoder.decode(""));
        }

        return ((DecimalFormat) obj).format(result) + " " + unit;
    }

    /**
     * Shortcut that passes the flag as true, so formatBytesWithUnit always uses its first
     * DecimalFormat pattern on this path.
     */
    public static String formatFileSize(long size) {
        return formatFileSizeWithSign(size, true);
    }

    /**
     * Sizes below 1, zero or negative, return a fixed prefix joined to the last unit without
     * formatting. Otherwise baseUsed is walked from index 0. The first base the size reaches
     * supplies both the divisor and the unit at the same index, so the two arrays must stay
     * aligned and larger bases must come before smaller ones. If no entry matches, null is
     * returned.
     */
    public static String formatFileSizeWithSign(long size, boolean power1024) {
        long[] baseUsed = {};

        String[] units = new String[] { StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
                StringDecoder.decode(""), StringDecoder.decode("") };
        if (size < 1) {
            return StringDecoder.decode("") + units[units.length - 1];
        }

        for (int i = 0; i < baseUsed.length; i++) {
            if (size >= baseUsed[i]) {
                return formatBytesWithUnit(size, baseUsed[i], units[i], power1024);
            }
        }

        return null;
    }

    /**
     * Same division as formatBytesWithUnit, but the unit is appended with no space, and only a
     * single unit string decides the pattern.
     */
    private static String formatBytesUnit(long size, long base, String unit) {
        double result;
        Object obj;
        if (base > 1) {
            result = ((double) size) / ((double) base);
        } else {
            result = (double) size;
        }

        if (StringDecoder.decode("").equals(unit)) {
            obj = new DecimalFormat(StringDecoder.decode(""));
        } else {
            obj = new DecimalFormat(StringDecoder.decode(""));
        }

        return ((DecimalFormat) obj).format(result) + unit;
    }

    /**
     * Same first-match lookup as formatFileSizeWithSign with its own tables, formatted through
     * formatBytesUnit; returns null when no base is reached.
     */
    public static String formatBytes(long size) {
        long[] base = {};
        String[] units = new String[] { StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
                StringDecoder.decode(""), StringDecoder.decode("") };
        if (size < 1) {
            return StringDecoder.decode("") + units[units.length - 1];
        }

        for (int i = 0; i < base.length; i++) {
            if (size >= base[i]) {
                return formatBytesUnit(size, base[i], units[i]);
            }
        }

        return null;
    }

    /**
     * Without an InstallActionHandler the install runs directly. With one, the handler decides
     * when to call onReady. If it calls back synchronously, the real result is returned. Otherwise
     * 1 is returned, and the later result only lands in the static field.
     */
    public static int installDownloadedApp(final Context context, final int downloadId, final boolean showConfirm) {
        InstallActionHandler actionHandler = AppDownloader.getInstance().getActionHandler();
        if (actionHandler == null) {
            return installFromDownloader(context, downloadId, showConfirm);
        }

        DownloadInfo downloadInfo = Downloader.getInstance(context).getDownloadInfo(downloadId);
        // Preset so that a deferred or never-invoked onReady still yields 1 to this caller.
        installResult = 1;
        actionHandler.handleInstall(downloadInfo, new InstallReadyCallback() {

            @Override
            public void onReady() {
                installResult = AppInstallUtils.installFromDownloader(context, downloadId, showConfirm);
            }
        });
        return installResult;
    }

    private static int installFromDownloader(Context context, int downloadId, boolean showConfirm) {
        // With this per-download setting at 1, the download's notification is cancelled before
        // installing.
        if (DownloadSetting.obtain(downloadId).getInt(StringDecoder.decode("")) == 1) {
            DownloadNotificationManager.getInstance().cancelNotification(downloadId);
        }

        // Any activity held by UnknownSourceManager is taken and finished before either install
        // path runs.
        Activity activity = UnknownSourceManager.getInstance().takeActivity();
        finishActivity(activity);
        // With this setting at 1, UnknownSourceManager shows or queues its prompt and returns its
        // own code; otherwise the file is installed straight away.
        if (DownloadSetting.obtain(downloadId).optInt(StringDecoder.decode(""), 0) == 1) {
            return UnknownSourceManager.getInstance().showOrQueue(context, downloadId, showConfirm);
        } else {
            return installDownloadedFile(context, downloadId, showConfirm);
        }
    }

    /**
     * Returns 2 and reports at once in these cases: the info is missing, the button text is not
     * the expected value, the save path or name is empty, or the file does not exist. Otherwise
     * the install runs on a DownloadComponentManager task and 1 is returned immediately. The
     * actual outcome reaches reportInstallResult only from that task.
     */
    public static int installDownloadedFile(final Context context, final int downloadId, final boolean showConfirm) {
        final DownloadInfo downloadInfo = Downloader.getInstance(context).getDownloadInfo(downloadId);
        if (downloadInfo == null
                || !StringDecoder.decode("").equals(downloadInfo.getButtonText())
                || TextUtils.isEmpty(downloadInfo.getSavePath())
                || TextUtils.isEmpty(downloadInfo.getName())) {
            reportInstallResult(downloadInfo, showConfirm, 2);
            return 2;
        }

        // The save path and name locate the downloaded APK; isApkAlreadyInstalled and
        // getPackageInfoFromFile use the same layout.
        final File file = new File(downloadInfo.getSavePath(), downloadInfo.getName());
        if (!file.exists()) {
            reportInstallResult(downloadInfo, showConfirm, 2);
            return 2;
        }

        DownloadComponentManager.submitTask(new Runnable() {

            @Override
            public void run() {
                // Runs on the submitted task, so the result is reported from that thread rather
                // than the caller's.
                int result = installApkFile(context, downloadId, showConfirm, downloadInfo, file);
                reportInstallResult(downloadInfo, showConfirm, result);
            }
        });
        return 1;
    }

    /**
     * Builds a JSON payload with the confirm flag as 1 or 2, the result code and the download's
     * report extra, and sends it as a monitor event for the download id. A null info sends
     * nothing. A JSON error is printed, and the event still goes out with whatever keys were
     * already added.
     */
    private static void reportInstallResult(DownloadInfo downloadInfo, boolean showConfirm, int result) {
        if (downloadInfo == null) {
            return;
        }

        JSONObject extraObject = new JSONObject();
        try {
            extraObject.put(StringDecoder.decode(""), showConfirm ? 1 : 2);
            extraObject.put(StringDecoder.decode(""), result);
            extraObject.put(StringDecoder.decode(""), downloadInfo.getReportExtra());
        } catch (Exception e) {
            e.printStackTrace();
        }
        DownloadComponentManager.getEventMonitor().monitorEvent(downloadInfo.getId(),
                StringDecoder.decode(""), extraObject);
    }

    /**
     * Returns 1 when an install was started, queued or taken by an interceptor. Returns 2 when
     * tryInstallByHandler claims the install or a listener intercepted the intent builder. Returns
     * 0 when no intent could be built or startActivity failed.
     */
    public static int installApkFile(Context context, int downloadId, boolean showConfirm, DownloadInfo downloadInfo, File file) {
        // Files inside the data directory get a command run on them before they are installed
        if (file.getPath().startsWith(Environment.getDataDirectory().getAbsolutePath())) {
            // The command runs only for files under the data directory. The process is waited for
            // and destroyed in finally. Any error is printed, and installation continues
            // regardless.
            Process process = null;
            try {
                String cmd = StringDecoder.decode("") + file.getAbsolutePath();
                process = Runtime.getRuntime().exec(cmd);
                process.waitFor();
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                if (process != null) {
                    process.destroy();
                }
            }
        }

        // A parse failure is kept so it can be attached as the cause of the 2001 event below.
        Throwable parseError = null;
        PackageInfo packageInfo = null;
        try {
            packageInfo = getPackageInfo(downloadInfo, file);

            if (packageInfo != null) {
                // Stores the parsed package name on the DownloadInfo before tryInstallByHandler
                // compares the two names below.
                downloadInfo.setPackageName(packageInfo.packageName);
            }
        } catch (Throwable e) {
            parseError = e;
        }

        // The listener gets either a 2001 DownloadException carrying the parse error, or event 11
        // with no exception.
        if (AppDownloader.getInstance().getDownloadListener() != null) {
            if (packageInfo == null) {
                // 2001: the package info could not be read from the file
                DownloadException e = new DownloadException(2001, parseError);
                AppDownloader.getInstance().getDownloadListener().onDownloadEvent(downloadInfo, e, e.getErrorCode());
            } else {
                AppDownloader.getInstance().getDownloadListener().onDownloadEvent(downloadInfo, null, 11);
            }
        }

        // When a handler claims the install, 2 is returned before any intent is built.
        if (tryInstallByHandler(context, downloadInfo, packageInfo)) {
            return 2;
        }

        // With this setting on, the package name and versionCode are cached in temp data so that
        // isApkAlreadyInstalled can still compare versions after the file is gone.
        if (packageInfo != null
                && DownloadSetting.obtain(downloadInfo.getId()).optBoolean(StringDecoder.decode(""))) {
            downloadInfo.getTempCacheData().put(StringDecoder.decode(""), packageInfo.packageName);
            downloadInfo.getTempCacheData().put(StringDecoder.decode(""), packageInfo.versionCode);
        }

        // One-element out parameter; buildInstallIntent sets it to 1 when a listener intercepted
        // the install and to 0 otherwise.
        int[] alertType = new int[1];
        Intent intent;
        // When the installed version is the same or newer, the installed app's launch intent is
        // used instead of installing. packageInfo cannot be null here, because isUpgradeNeeded
        // returns false for null.
        if (isUpgradeNeeded(context, downloadInfo, packageInfo)) {
            String packageName = packageInfo.packageName;
            intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        } else {
            // Only the no-confirm path tries the vendor service. On success a flag is put in temp
            // cache data and 1 is returned.
            if (!showConfirm && tryInstallViaService(context, downloadId, file)) {
                downloadInfo.getTempCacheData().put(StringDecoder.decode(""), true);
                return 1;
            }
            intent = buildInstallIntent(context, downloadInfo, file, showConfirm, alertType);
        }

        // No intent: returns 2 if a listener intercepted. Otherwise it returns 0, covering a
        // missing URI or a package with no launch intent.
        if (intent == null) {
            return alertType[0] == 1 ? 2 : 0;
        }

        // The context may be an application context, and starting an activity from a non-Activity
        // context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Retried downloads get an extra boolean on the intent when this setting is 1.
        if (downloadInfo.getRetryCount() > 0) {
            if (DownloadSetting.obtain(downloadInfo.getId()).optInt(StringDecoder.decode(""), 0) == 1) {
                intent.putExtra(StringDecoder.decode(""), true);
            }
        }

        // InstallInterceptor is consulted only when no listener intercepted earlier; if it takes
        // the intent, 1 is returned without starting it.
        if (alertType[0] == 0 && InstallInterceptor.tryIntercept(context, downloadInfo, intent, showConfirm)) {
            return 1;
        }

        return startIntent(context, intent);
    }

    /**
     * A retry handler that accepts the intent counts as a launch. Exceptions from the handler are
     * swallowed and fall through to startActivity. Returns 1 on launch and 0 if startActivity
     * throws.
     */
    public static int startIntent(Context context, Intent intent) {
        try {
            if (AppDownloader.getInstance().getRetryHandler() != null
                    && AppDownloader.getInstance().getRetryHandler().handleIntent(intent)) {
                return 1;
            }
        } catch (Throwable e) {
        }

        try {
            context.startActivity(intent);
            return 1;
        } catch (Throwable e) {
        }

        return 0;
    }

    /**
     * Acts only when the parsed package name differs from the one recorded on the DownloadInfo.
     * Event 8, carrying the recorded and parsed names, goes first to the AppEventHandler, which
     * may claim it. It then goes to the per-download DownloadEventListener, after which an
     * AppDownloadCallback may claim it. Returns false for null packageInfo.
     */
    public static boolean tryInstallByHandler(Context context, DownloadInfo downloadInfo, PackageInfo packageInfo) {
        if (packageInfo != null && !packageInfo.packageName.equals(downloadInfo.getPackageName())) {
            AppEventHandler eventHandler = AppDownloader.getInstance().getEventHandler();
            if (eventHandler != null) {
                eventHandler.onEvent(downloadInfo.getId(), 8, downloadInfo.getPackageName(), packageInfo.packageName, "");

                if (eventHandler.shouldIntercept()) {
                    return true;
                }
            }

            DownloadEventListener iAppDownloaderContext = Downloader.getInstance(context).getDownloadEventListener(downloadInfo.getId());
            if (iAppDownloaderContext != null) {
                iAppDownloaderContext.onEvent(8, downloadInfo, packageInfo.packageName, "");

                DownloadCallback callback = AppDownloader.getInstance().getDownloadCallback();
                if (callback instanceof AppDownloadCallback) {
                    if (((AppDownloadCallback) callback).isInstallHandled()) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    public static boolean tryInstallViaService(Context context, int downloadId, File file) {
        // Skipped when this setting is 1; a missing setting defaults to 1 and is skipped too.
        if (DownloadSetting.obtain(downloadId).optInt(StringDecoder.decode(""), 1) == 1) {
            return false;
        }

        // Also skipped on any ROM that neither RomUtils check recognises.
        if (!RomUtils.isVendorRom() && !RomUtils.isVendorRomLegacy()) {
            return false;
        }

        // When the named service exists, an intent with the file path and fixed int and string
        // extras is sent. The method returns true only if startService does not throw.
        if (ComponentUtils.isServiceExist(context, StringDecoder.decode(""), StringDecoder.decode(""))) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(StringDecoder.decode(""),
                    StringDecoder.decode("")));
            Bundle bundle = new Bundle();
            bundle.putInt(StringDecoder.decode(""), 0);
            bundle.putInt(StringDecoder.decode(""), 256);
            bundle.putString(StringDecoder.decode(""), file.getPath());
            bundle.putString(StringDecoder.decode(""), StringDecoder.decode(""));
            intent.putExtras(bundle);

            try {
                context.startService(intent);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * Flags used by every PackageManager and ApkParser lookup here, so installed and downloaded
     * package info are fetched the same way.
     */
    public static int getPackageInfoFlags() {
        if (AppDownloader.getInstance().isConfigEnabled()) {
            return PackageManager.GET_CONFIGURATIONS;
        } else {
            return 0;
        }
    }

    /**
     * Tries the per-download FileUriProvider if one is given, otherwise the global
     * InstallUriProvider; exceptions from either are ignored. If no URI results, falls back to a
     * plain file URI below API 24 or when no authority is set, and to FileProvider otherwise. Null
     * is returned if FileProvider throws.
     */
    public static Uri getApkUri(int downloadId, FileUriProvider fileUriProvider, Context context, String authority, File apkFile) {
        Uri apkUri = null;
        if (fileUriProvider != null) {
            try {
                apkUri = fileUriProvider.getUri(authority, apkFile.getAbsolutePath());
            } catch (Throwable e) {
            }
        } else {
            InstallUriProvider downloadHelper = AppDownloader.getInstance().getDownloadHelper();
            if (downloadHelper != null) {
                try {
                    apkUri = downloadHelper.getUri(downloadId, authority, apkFile.getAbsolutePath());
                } catch (Throwable e) {
                }
            }
        }

        if (apkUri == null) {
            try {
                // From API 24, file URIs passed to other apps are rejected, so a FileProvider
                // content URI is used whenever an authority exists.
                if (Build.VERSION.SDK_INT < 24 || TextUtils.isEmpty(authority)) {
                    apkUri = Uri.fromFile(apkFile);
                } else {
                    apkUri = FileProvider.getUriForFile(context, authority, apkFile);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        return apkUri;
    }

    /**
     * Returns null, with alertType untouched, when no URI could be made. Otherwise both the
     * AppEventHandler and the per-download listener are asked whether to intercept. When a
     * listener exists, its answer overrides the handler's.
     */
    private static Intent buildInstallIntent(Context context, DownloadInfo downloadInfo, @NonNull File file, boolean showConfirm, int[] alertType) {
        FileUriProvider iFileUriProvider = Downloader.getInstance(context).getFileUriProvider(downloadInfo.getId());
        String authority = AppDownloader.getInstance().getFileProviderAuthority();
        Uri uri = getApkUri(downloadInfo.getId(), iFileUriProvider, context, authority, file);
        if (uri == null) {
            return null;
        }

        Intent intent = new Intent(StringDecoder.decode(""));
        // Grants read access so the receiving installer can open the content URI.
        if (Build.VERSION.SDK_INT >= 24) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(uri, StringDecoder.decode(""));

        boolean intercept = false;
        AppEventHandler eventHandler = AppDownloader.getInstance().getEventHandler();
        if (eventHandler != null) {
            intercept = eventHandler.interceptInstall(downloadInfo.getId(), showConfirm);
        }

        DownloadEventListener iAppDownloaderContext = Downloader.getInstance(context).getDownloadEventListener(downloadInfo.getId());
        if (iAppDownloaderContext != null) {
            intercept = iAppDownloaderContext.interceptInstall(showConfirm);
        }

        alertType[0] = intercept ? 1 : 0;
        return intercept ? null : intent;
    }

    /**
     * A name equal to the one recorded on the DownloadInfo counts as installed without asking
     * PackageManager. Otherwise isApkAlreadyInstalled is used, but only when the info has a file
     * name. An empty name gives false.
     */
    public static boolean isPackageInstalled(DownloadInfo downloadInfo, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }

        if (!TextUtils.isEmpty(downloadInfo.getPackageName())
                && packageName.equals(downloadInfo.getPackageName())) {
            return true;
        } else if (!TextUtils.isEmpty(downloadInfo.getName())) {
            return isApkAlreadyInstalled(DownloadComponentManager.getAppContext(), downloadInfo, packageName);
        } else {
            return false;
        }
    }

    /**
     * True only when the downloaded package has the given name and its versionCode equals the
     * installed one. When the file exists it is parsed. Otherwise, if the setting allows, the name
     * and version cached in temp data by installApkFile are used. Any exception gives false.
     * Example: downloaded 120 and installed 120 gives true; installed 121 gives false.
     */
    public static boolean isApkAlreadyInstalled(Context context, DownloadInfo downloadInfo, String packageName) {
        if (context == null) {
            return false;
        }

        PackageInfo installedPackageInfo;
        try {
            File file = new File(downloadInfo.getSavePath(), downloadInfo.getName());
            if (file.exists()) {
                Log.e(StringDecoder.decode(""), StringDecoder.decode("") + downloadInfo.getName() + StringDecoder.decode("") + file.length() + StringDecoder.decode("") + downloadInfo.getUrl());
                PackageInfo downloadedPackageInfo = getPackageInfo(downloadInfo, file);

                if (downloadedPackageInfo == null) {
                    return false;
                } else if (downloadedPackageInfo.packageName.equals(packageName)) {
                    int downloadVersionCode = downloadedPackageInfo.versionCode;

                    try {
                        installedPackageInfo = context.getPackageManager().getPackageInfo(packageName, getPackageInfoFlags());
                    } catch (PackageManager.NameNotFoundException e) {
                        installedPackageInfo = null;
                    }

                    if (installedPackageInfo != null && downloadVersionCode == installedPackageInfo.versionCode) {
                        return true;
                    }
                }
            } else if (DownloadSetting.obtain(downloadInfo.getId()).optBoolean(StringDecoder.decode(""))) {
                String downloadedPackageName = DownloadUtils
                        .getString(downloadInfo.getTempCacheData().get(StringDecoder.decode("")), null);
                int downloadedVersionCode = DownloadUtils
                        .getInt(downloadInfo.getTempCacheData().get(StringDecoder.decode("")), 0);

                if (downloadedPackageName == null || TextUtils.isEmpty(downloadedPackageName)) {
                    return false;
                } else if (downloadedPackageName.equals(packageName)) {
                    try {
                        installedPackageInfo = context.getPackageManager().getPackageInfo(packageName, getPackageInfoFlags());
                    } catch (PackageManager.NameNotFoundException e) {
                        installedPackageInfo = null;
                    }

                    if (installedPackageInfo != null && downloadedVersionCode == installedPackageInfo.versionCode) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public static boolean isUpgradeNeeded(Context context, DownloadInfo downloadInfo, PackageInfo info) {
        // Non-installed mode of isVersionUpgradable; this result decides whether installApkFile
        // launches the existing app instead of installing.
        return isVersionUpgradable(context, downloadInfo, info, false);
    }

    /**
     * Also records the downloaded versionCode on the DownloadInfo. False when packageInfo is null
     * or the package is not installed. With isInstalled, or the setting at 1, the installed
     * version must be strictly newer; by default an equal version also counts. Example: downloaded
     * 10 and installed 10 gives true by default and false in strict mode.
     */
    public static boolean isVersionUpgradable(Context context, DownloadInfo downloadInfo, PackageInfo packageInfo, boolean isInstalled) {
        if (packageInfo == null) {
            return false;
        }

        String packageName = packageInfo.packageName;
        int downloadVersionCode = packageInfo.versionCode;
        if (downloadInfo != null) {
            downloadInfo.setAppVersionCode(downloadVersionCode);
        }

        PackageInfo installedPackageInfo = null;

        try {
            installedPackageInfo = context.getPackageManager().getPackageInfo(packageName, getPackageInfoFlags());
        } catch (PackageManager.NameNotFoundException e) {
        }

        if (installedPackageInfo == null) {
            return false;
        }

        int installedVersionCode = installedPackageInfo.versionCode;
        if (isInstalled) {
            return downloadVersionCode < installedVersionCode;
        }
        if (downloadInfo != null) {
            if (DownloadSetting.obtain(downloadInfo.getId()).optInt(StringDecoder.decode(""), 0) == 1) {
                return downloadVersionCode < installedVersionCode;
            }
        }
        return downloadVersionCode <= installedVersionCode;
    }

    public static boolean canInstallApp(Context context, DownloadInfo downloadInfo) {
        // Allows falling back to parsing the file when no versionCode has been recorded yet.
        return isInstalledCheck(context, downloadInfo, true);
    }

    /**
     * When no positive versionCode is recorded and canSync is set, the APK file is parsed through
     * isApkInstalledVersion instead. Otherwise the recorded name and version are compared with the
     * installed package. The strict or non-strict rule is the same as in isVersionUpgradable, and
     * a package that is not installed gives false.
     */
    public static boolean isInstalledCheck(Context context, DownloadInfo downloadInfo, boolean canSync) {
        if (downloadInfo == null) return false;

        String selfPkgName = downloadInfo.getPackageName();
        int selfVersionCode = downloadInfo.getAppVersionCode();

        if (selfVersionCode <= 0 && canSync) {
            return isApkInstalledVersion(context, downloadInfo);
        }

        PackageInfo installedPackageInfo = null;
        try {
            installedPackageInfo = context.getPackageManager().getPackageInfo(selfPkgName, getPackageInfoFlags());
        } catch (PackageManager.NameNotFoundException e) {
        }

        if (installedPackageInfo == null) {
            return false;
        }

        if (DownloadSetting.obtain(downloadInfo.getId()).optInt(StringDecoder.decode(""), 0) == 1) {
            return selfVersionCode < installedPackageInfo.versionCode;
        } else {
            return selfVersionCode <= installedPackageInfo.versionCode;
        }
    }

    /**
     * Returns the recorded versionCode when positive. Otherwise it parses the file and caches the
     * parsed code on the info. Missing inputs, an unparsable file or any error give 0.
     */
    public static int getApkVersionCode(Context context, DownloadInfo downloadInfo) {
        if (context == null || downloadInfo == null || TextUtils.isEmpty(downloadInfo.getSavePath()) || TextUtils.isEmpty(downloadInfo.getName())) {
            return 0;
        }

        int versionCode = downloadInfo.getAppVersionCode();
        if (versionCode > 0) {
            return versionCode;
        }

        try {
            PackageInfo downloadedPackageInfo = getPackageInfoFromFile(context, downloadInfo, downloadInfo.getSavePath(), downloadInfo.getName());
            if (downloadedPackageInfo != null) {
                versionCode = downloadedPackageInfo.versionCode;
                downloadInfo.setAppVersionCode(versionCode);
                return versionCode;
            }
        } catch (Throwable e) {
        }

        return 0;
    }

    /**
     * Parses the downloaded file and defers to isUpgradeNeeded, which returns false when parsing
     * yielded null.
     */
    public static boolean isApkInstalledVersion(Context context, DownloadInfo downloadInfo) {
        if (context == null || downloadInfo == null || TextUtils.isEmpty(downloadInfo.getSavePath()) || TextUtils.isEmpty(downloadInfo.getName())) {
            return false;
        }

        PackageInfo downloadedPackageInfo = getPackageInfoFromFile(context, downloadInfo, downloadInfo.getSavePath(), downloadInfo.getName());
        return isUpgradeNeeded(context, downloadInfo, downloadedPackageInfo);
    }

    /**
     * Returns null for an empty path part or a missing file. Otherwise it logs the path and
     * length, then parses through the caching getPackageInfo.
     */
    public static PackageInfo getPackageInfoFromFile(Context context, DownloadInfo downloadInfo, String savePath, String fileName) {
        if (TextUtils.isEmpty(savePath) || TextUtils.isEmpty(fileName)) {
            return null;
        }

        File apkFile = new File(savePath, fileName);
        if (!apkFile.exists()) {
            return null;
        }

        Log.e(StringDecoder.decode(""), StringDecoder.decode("") + apkFile.getPath() + StringDecoder.decode("") + apkFile.length());
        return getPackageInfo(downloadInfo, apkFile);
    }

    /**
     * An empty URL gives an empty name. For APKs, a supplied fileName wins over the URL's last
     * path segment; for other files, the segment wins over fileName. A fixed fallback is used when
     * the preferred source is empty. Example: URL ending in /b.bin, no fileName, isApk false gives
     * b.bin.
     */
    public static String getFileName(String url, String fileName, String buttonText, boolean isApk) {
        String name = "";

        if (TextUtils.isEmpty(url)) {
            return name;
        }

        Uri uri = Uri.parse(url);
        if (isApk) {
            if (TextUtils.isEmpty(fileName)) {
                if (!TextUtils.isEmpty(uri.getLastPathSegment())) {
                    name = uri.getLastPathSegment();
                } else {
                    name = StringDecoder.decode("");
                }
            } else {
                name = fileName;
            }
        } else {
            String lastPathSegment = uri.getLastPathSegment();
            if (TextUtils.isEmpty(lastPathSegment)) {
                if (TextUtils.isEmpty(fileName)) {
                    name = StringDecoder.decode("");
                } else {
                    name = fileName;
                }
            } else {
                name = lastPathSegment;
            }
        }

        // When the button text matches isDefaultChannel, a fixed suffix is appended unless the
        // name already ends with it.
        if (AppInstallUtils.isDefaultChannel(buttonText)
                && !name.endsWith(StringDecoder.decode(""))) {
            name += StringDecoder.decode("");
        }

        return name;
    }

    public static String getRequiredPermissions() {
        return DownloadUtils.getRequiredPermissions();
    }

    /**
     * Reads a template from a JSON object in the settings and drops one leading marker if present.
     * A template without a marker string has buttonText appended. A template with it is filled by
     * String.format and stays unchanged if formatting throws. Missing settings or template give an
     * empty string.
     */
    public static String getCustomFileName(String buttonText, DownloadSetting appStatusConfig) {
        String customString = "";
        if (appStatusConfig != null) {
            JSONObject appStatusOpt = appStatusConfig.optJSONObject(StringDecoder.decode(""));
            if (appStatusOpt != null) {
                customString = appStatusOpt.optString(StringDecoder.decode(""));

                if (!TextUtils.isEmpty(customString) && customString.startsWith(StringDecoder.decode(""))) {
                    customString = customString.substring(1);
                }

                if (!TextUtils.isEmpty(customString)) {
                    if (!customString.contains(StringDecoder.decode(""))) {
                        customString += buttonText;
                    } else {
                        try {
                            customString = String.format(customString,
                                    buttonText);
                        } catch (Throwable e) {
                        }
                    }

                    // Keeps the last 255 characters; for example, a 300-character result loses its
                    // first 45.
                    if (customString.length() > 255) {
                        customString = customString.substring(customString.length() - 255);
                    }
                }
            }
        }

        return customString;
    }

    /**
     * True only when the string parses as JSON and one fixed key is true; empty or malformed input
     * gives false.
     */
    public static boolean isJsonTrue(String property) {
        if (TextUtils.isEmpty(property)) {
            return false;
        }

        try {
            JSONObject object = new JSONObject(property);
            if (object.optBoolean(StringDecoder.decode(""), false)) {
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * True when one key is true, or when a second key is present and false; a missing second key
     * defaults to true and does not count. Empty or malformed input gives false.
     */
    public static boolean isNotDisabled(String property) {
        if (TextUtils.isEmpty(property)) {
            return false;
        }

        try {
            JSONObject object = new JSONObject(property);
            if (object.optBoolean(StringDecoder.decode(""), false)
                    || !object.optBoolean(StringDecoder.decode(""), true)) {
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Maps 0 to 0, -2 to 2, 1 to 4, any downloading status or 11 to 1, any failed status to 3, and
     * anything else to 0. The exact-value checks run first, so they win over the DownloadStatus
     * helpers.
     */
    public static int toInstallStatus(int downloadStatus) {
        if (downloadStatus == 0) {
            return 0;
        } else if (downloadStatus == -2) {
            return 2;
        } else if (downloadStatus == 1) {
            return 4;
        } else if (DownloadStatus.isDownloading(downloadStatus) || downloadStatus == 11) {
            return 1;
        } else if (DownloadStatus.isFailed(downloadStatus)) {
            return 3;
        } else {
            return 0;
        }
    }

    /**
     * Exact match against one fixed string; null or empty never matches.
     */
    public static boolean isDefaultChannel(String buttonText) {
        return !TextUtils.isEmpty(buttonText)
                && buttonText.equals(StringDecoder.decode(""));
    }

    /**
     * Below API 21, or without a context, returns false. Compares a color resource with the first
     * attribute read from a style, both identified through ResourceIds; only index 0 is compared.
     * Any lookup error gives false, and the TypedArray is recycled whenever it was obtained.
     */
    public static boolean isSystemColorMatch(Context context) {
        if (Build.VERSION.SDK_INT <= 20 || context == null) {
            return false;
        }

        TypedArray typedArray = null;
        try {
            int systemAccentColor = context.getResources().getColor(ResourceIds.getColorId());
            int[] attrs = new int[]{ResourceIds.getColorAttrId(), ResourceIds.getSecondaryColorAttrId()};
            typedArray = context.obtainStyledAttributes(ResourceIds.getStyleId(), attrs);
            int dialogButtonColor = typedArray.getColor(0, 0);

            if (systemAccentColor == dialogButtonColor) {
                return true;
            }
        } catch (Throwable e) {
        } finally {
            if (typedArray != null) {
                try {
                    typedArray.recycle();
                } catch (Throwable e) {
                }
            }
        }

        return false;
    }

    /**
     * Builds the channel once, with no sound and no badge, and registers it; errors are printed.
     * The same fixed string is returned whether or not creation succeeded.
     */
    @TargetApi(Build.VERSION_CODES.O)
    public static String createNotificationChannel(@NonNull Context context) {
        try {
            if (notificationChannel == null) {
                notificationChannel = new NotificationChannel(
                        StringDecoder.decode(""),
                        StringDecoder.decode(""),
                        NotificationManager.IMPORTANCE_DEFAULT);
                notificationChannel.setSound(null, null);
                notificationChannel.setShowBadge(false);
                NotificationManager manager = (NotificationManager)
                        context.getSystemService(StringDecoder.decode(""));
                manager.createNotificationChannel(notificationChannel);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return StringDecoder.decode("");
    }

    /**
     * Builds a fresh two-element list of fixed strings on every call.
     */
    public static List<String> getSystemInfo() {
        List<String> systemInfo = new ArrayList<>(2);
        systemInfo.add(StringDecoder.decode(""));
        systemInfo.add(StringDecoder.decode(""));
        return systemInfo;
    }

    /**
     * Rebuilds a task from an existing DownloadInfo and starts it through AppDownloader. The task
     * is always created paused. forceInstall can only turn the stored flag on, never off, and
     * defaultChannel sets no-cache.
     */
    public static void startDownloadTask(DownloadInfo downloadInfo, boolean defaultChannel, boolean forceInstall) {
        DownloadTaskBuilder taskBuilder = new DownloadTaskBuilder(DownloadComponentManager.getAppContext(), downloadInfo.getUrl())
                .setTitle(downloadInfo.getTitle())
                .setName(downloadInfo.getName())
                .setSavePath(downloadInfo.getSavePath())
                .setRequestCode(downloadInfo.getRequestCode())
                .setMaxRetries(downloadInfo.getMaxRetries())
                .setForceInstall(downloadInfo.isForceInstall() || forceInstall)
                .setIconUrl(downloadInfo.getIconUrl())
                .setButtonText(downloadInfo.getButtonText())
                .setAutoStart(downloadInfo.isAutoStart())
                .setPaused(true)
                .setSilent(downloadInfo.isSilent())
                .setTimeout(downloadInfo.getTimeout())
                .setSilentMode(downloadInfo.getSilentMode())
                .setAutoInstall(downloadInfo.isAutoInstall())
                .setChunkCount(downloadInfo.getChunkCount())
                .setNoCache(defaultChannel)
                .setInstallMode(downloadInfo.getInstallMode())
                .setPackageName(downloadInfo.getPackageName())
                .setCancelable(downloadInfo.isCancelable())
                .setTotalBytes(downloadInfo.getTotalBytes())
                .setTag(downloadInfo.getTag())
                .setNote(downloadInfo.getNote())
                .setOverwrite(downloadInfo.isOverwrite())
                .setSegmentProvider(downloadInfo.getSegmentProvider())
                .setIndependentThread(downloadInfo.isIndependentThread())
                .setShowProgress(downloadInfo.isShowProgress())
                .setReferer(downloadInfo.getReferer())
                .setFileName(downloadInfo.getFileName())
                .setExtraJson(parseJson(downloadInfo.getExtra()))
                .setWifiOnly(downloadInfo.isWifiOnly())
                .setProgressInterval(downloadInfo.getProgressInterval());

        AppDownloader.getInstance().startDownload(taskBuilder);
    }

    /**
     * Null for empty or unparsable input; parse errors are swallowed.
     */
    private static JSONObject parseJson(String extra) {
        if (!TextUtils.isEmpty(extra)) {
            try {
                return new JSONObject(extra);
            } catch (Throwable t) {
            }
        }
        return null;
    }

    /**
     * Ignores null activities and those already finishing; exceptions from finish are printed.
     */
    public static void finishActivity(Activity activity) {
        try {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With a DownloadInfo, the parsed result is cached on it, so later calls skip parsing. A null
     * result is stored too, and the next call parses again because the cache check is for null.
     * Without a DownloadInfo, every call parses.
     */
    public static PackageInfo getPackageInfo(DownloadInfo downloadInfo, File file) {
        if (downloadInfo == null) {
            return ApkParser.parsePackageInfo(DownloadComponentManager.getAppContext(), file, getPackageInfoFlags());
        }
        PackageInfo packageInfo = downloadInfo.getPackageInfo();
        if (packageInfo == null) {
            packageInfo = ApkParser.parsePackageInfo(DownloadComponentManager.getAppContext(), file, getPackageInfoFlags());
            downloadInfo.setPackageInfo(packageInfo);
        }
        return packageInfo;
    }

    /**
     * Adds 0.5 before the int cast to round positive values to the nearest pixel; for example,
     * 10dp at density 2.75 gives 27.5 + 0.5, which becomes 28.
     */
    public static int dpToPx(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}

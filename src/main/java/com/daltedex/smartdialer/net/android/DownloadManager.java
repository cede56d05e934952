/*
 * A lazily set singleton over the platform android.app.DownloadManager, which is named in full
 * because it shares this class's simple name. init must be called before getInstance, which
 * otherwise returns null, and calling init again replaces the instance. downloadWebViewApk builds
 * one request and enqueues it.
 */
package com.daltedex.smartdialer.net.android;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

/**
 * Downloads the files web pages offer (APKs) through the system's download service, which shows
 * the progress and the finished file in its notification.
 */
public class DownloadManager {
    private static DownloadManager sInstance;
    private final Context mContext;

    private DownloadManager(Context context) {
        mContext = context;
    }

    public static synchronized boolean isInitialized() {
        return sInstance != null;
    }

    public static synchronized void init(Context context) {
        // The application context is kept, so a short-lived context passed in is not held.
        sInstance = new DownloadManager(context.getApplicationContext());
    }

    public static synchronized DownloadManager getInstance() {
        return sInstance;
    }

    /**
     * Queues the APK at url under its file name; title names it in the notification (its file
     * name when empty), and wifiOnly keeps it off metered networks. Returns the download's id.
     */
    public long downloadWebViewApk(String url, boolean silent, String title, boolean wifiOnly, boolean visible,
                                   boolean autoInstall, String source, Object listener) {
        Uri uri = Uri.parse(url);
        String fileName = uri.getLastPathSegment();
        // The APK MIME type lets the finished file open with the package installer. The file goes
        // into the app's own external Downloads folder, which needs no storage permission.
        android.app.DownloadManager.Request request = new android.app.DownloadManager.Request(uri)
                .setMimeType("application/vnd.android.package-archive")
                .setTitle(TextUtils.isEmpty(title) ? fileName : title)
                .setAllowedOverMetered(!wifiOnly)
                .setNotificationVisibility(android.app.DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalFilesDir(mContext, Environment.DIRECTORY_DOWNLOADS, fileName);
        // enqueue returns the id the system assigns to the download, which can later be used to
        // query or remove it.
        return ((android.app.DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
    }
}

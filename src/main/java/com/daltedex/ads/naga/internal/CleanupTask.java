package com.daltedex.ads.naga.internal;

import android.support.v4.util.ArrayMap;

import java.io.File;

public class CleanupTask implements Runnable {

    public final DownloadTask3 owner;
    public final long            expiryTime;

    public CleanupTask(DownloadTask3 owner, long expiryTime) {
        this.owner = owner;
        this.expiryTime = expiryTime;
    }

    @Override
    public void run() {
        DownloadTask3 owner = this.owner;
        DownloadTask3.ProgressListener progressListener = owner.listener;
        if (progressListener != null) {
            String cacheKey = owner.cacheKey;
            File file = owner.file;
            AppDownloadManager manager = (AppDownloadManager) progressListener;
            // Drop the pending notification for this download
            NotificationInfo notification = manager.getNotification(cacheKey);
            if (notification != null) {
                int notificationId = notification.notificationId;
                new NotificationHelper(manager.context).notificationManager.cancel(notificationId);
                ArrayMap<String, NotificationInfo> notifications = manager.notifications;
                if (notifications != null) {
                    notifications.remove(cacheKey);
                }
            }
            AdInfo adInfo = manager.getAdInfo(cacheKey);
            if (adInfo != null) {
                manager.onApkReady(cacheKey, adInfo, manager.checkApk(file, adInfo.url, manager.getDownloadConfig(adInfo.packageName)));
            }
        }
    }
}

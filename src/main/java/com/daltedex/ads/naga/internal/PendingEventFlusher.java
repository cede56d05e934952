/*
 * Resumes downloads left pending in AppDownloadManager. Each PENDING entry is switched to
 * DOWNLOADING. If the manager has a task for that key, a notification is shown, the task is
 * started and progress is reported with the stored byte counts.
 */
package com.daltedex.ads.naga.internal;

import android.support.v4.util.ArrayMap;

import com.daltedex.ads.naga.NagaAds;

import java.util.Map;

public class PendingEventFlusher implements Runnable {
    @Override
    public void run() {
        AppDownloadManager manager = AppDownloadManager.getInstance(NagaAds.getContext());
        ArrayMap<String, AdEntry> entries = manager.entries;
        if (entries != null) {
            for (Map.Entry<String, AdEntry> entry : entries.entrySet()) {
                String key = entry.getKey();
                AdEntry value = entry.getValue();
                if (value.state == AdEntry.DownloadState.PENDING) {
                    // The state changes before the task lookup. An entry without a task is still
                    // marked DOWNLOADING, so later runs skip it.
                    value.state = AdEntry.DownloadState.DOWNLOADING;
                    AdInfo info = manager.getTask(key);
                    if (info != null) {
                        manager.showPendingNotification(value, info, key);
                        manager.startTask(info, key, value);
                        manager.updateProgress(key, info, value.downloadedBytes, value.totalBytes);
                    }
                }
            }
        }
    }
}

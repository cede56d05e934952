/*
 * Applies a failed download to an AppDownloader's shared state. It reads the listener and cache
 * key from its DownloadRunner and records the byte counts on the matching AdEntry. When AdInfo
 * also exists, it posts a failure notification if the info is active and reports an ERROR result
 * through onFinished. The entry then loses its task, is marked FAILED, and NetworkReceiver is
 * registered. Nothing happens if the runner has no listener or the key has no entry.
 */
package com.daltedex.ads.naga.internal;

import android.app.PendingIntent;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.daltedex.ads.naga.R;
import com.hunting.matrix_callershow.StringDecoder;

public class DownloadFailureTask implements Runnable {
    public final DownloadRunner owner;
    public final Exception error;
    public final long downloadedBytes;
    public final long totalBytes;

    public DownloadFailureTask(DownloadRunner owner, Exception e, long downloadedBytes, long totalBytes) {
        this.owner = owner;
        this.error = e;
        this.downloadedBytes = downloadedBytes;
        this.totalBytes = totalBytes;
    }

    @Override
    public void run() {

        DownloadRunner.ProgressListener lis = this.owner.listener;
        if (lis != null) {
            String key = this.owner.cacheKey;
            final Exception e = this.error;
            long downloadedBytes = this.downloadedBytes;
            long totalBytes = this.totalBytes;

            // The cast assumes the runner's listener is an AppDownloader.
            AppDownloader appDl = (AppDownloader) lis;
            AdEntry entry = appDl.getEntry(key);
            AdInfo info = appDl.getInfo(key);
            if (entry != null) {
                entry.downloadedBytes = downloadedBytes;
                entry.totalBytes = totalBytes;

                if (info != null) {
                    if (info.isActive()) {
                        NotificationHelper nfc = new DownloadNotification(appDl.context);
                        Intent actionIntent = ActionReceiver.buildIntent(key,
                            StringDecoder.decode(""));
                        // FLAG_ONE_SHOT with request code 0 makes this broadcast usable a single
                        // time.
                        PendingIntent action = PendingIntent.getBroadcast(nfc.context, 0, actionIntent,
                            PendingIntent.FLAG_ONE_SHOT);
                        NotificationCompat.Builder builder = nfc.createBuilder();
                        builder.setContentIntent(action).setAutoCancel(true)
                            .setContentTitle(nfc.context.getString(
                                R.string.naga_download_notification_failed_title));
                        builder.setContentText(info.description);
                        // Posting under the entry's notificationId replaces whatever notification
                        // already has that id.
                        nfc.notifyWithChannel(builder.build(), entry.notificationId);
                    }

                    // ERROR is a shared enum constant, so setting its message changes it for every
                    // holder of ERROR.
                    DownloadResult.DownloadResultCode rt = DownloadResult.DownloadResultCode.ERROR;
                    rt.message = e.getMessage();
                    // The result carries success false, no further data, the ERROR code and both
                    // byte counts, for example 3000000 of 10000000.
                    appDl.onFinished(key, info, new DownloadResult(false, null, null, rt,
                        downloadedBytes, totalBytes));
                }
                // These steps run even when info is null, so an existing entry always ends up
                // FAILED and without a task.
                entry.task = null;
                entry.state = AdEntry.DownloadState.FAILED;
                NetworkReceiver.register(appDl.context);
            }
        }
    }
}

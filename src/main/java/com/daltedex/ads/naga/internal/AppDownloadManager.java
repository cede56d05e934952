/*
 * Tracks app downloads started from ads, keeping one AdEntry per task key in entries with its byte
 * counts, state, running DownloadTask3 and notification id. markStartTime creates the entry and
 * starts the task. pause, resume, toggle and cancel then change the entry's state and inform the
 * DownloadObserver callbacks and AppDownloadListener listeners registered for the ad's source.
 * Pause stops the task by flag and drops it, so resume builds a fresh task through startTask. The
 * notification is rebuilt under the same id on each change, and onFinished reports the result,
 * drops the task unless it failed as resumable, and installs the APK on success.
 */
package com.daltedex.ads.naga.internal;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.util.ArrayMap;
import android.widget.Toast;

import com.daltedex.ads.naga.AppDownloadListener;
import com.daltedex.ads.naga.R;
import com.hunting.matrix_callershow.StringDecoder;

import java.io.File;
import java.util.ArrayList;

public class AppDownloadManager extends AppDownloader implements DownloadTask3.ProgressListener {
    /**
     * Keyed by task id from markStartTime and created lazily there, so every reader checks it for
     * null first.
     */
    public ArrayMap<String, AdEntry> entries;
    public static AppDownloadManager instance;

    /**
     * Incremented once per markStartTime call; its value ends each task id, so ids stay distinct
     * for the life of the process.
     */
    public long taskCounter = 0L;

    public AppDownloadManager(Context context) {
        super(context);
    }

    /**
     * Double-checked locking builds the instance once. The context is replaced with the caller's
     * application context on every call, so the latest caller's context is the one notifications
     * and toasts use.
     */
    public static AppDownloadManager getInstance(@NonNull Context context) {
        if (null == instance) {
            synchronized (AppDownloadManager.class) {
                if (null == instance) {
                    instance = new AppDownloadManager(context);
                }
            }
        }

        instance.context = context.getApplicationContext();

        return instance;
    }

    @Override
    public String getFileSuffix() {
        return StringDecoder.decode("");
    }

    @Override
    public boolean checkInstalled(@NonNull String pkg, @NonNull AppDownloadListener listener) {
        // A positive answer from the base class ends the check before any entry is consulted.
        if (super.checkInstalled(pkg, listener)) {
            return true;
        }

        // Entries are keyed by task id, so the package is first mapped to its key.
        String taskId = findKeyByPackage(pkg);
        AdEntry entry = null;
        if (null != entries) {
            entry = entries.get(taskId);
        }

        if (null != entry) {
            File uri = getTaskFile(RequestBuilder.join(pkg, StringDecoder.decode("")));
            // A paused download reports paused and returns true. An active one reports its
            // progress but still returns false, so the caller goes on.
            if (entry.state == AdEntry.DownloadState.PAUSED) {
                listener.onDownloadPaused(entry.currentBytes, entry.totalBytes, uri.getAbsolutePath());
                return true;
            }
            listener.onDownloadActive(entry.currentBytes, entry.totalBytes, uri.getAbsolutePath());
        }

        return false;
    }

    @Override
    public boolean beginDownload(@NonNull String pkg, @NonNull AdInfo info) {
        // The base result is ignored, and this method always returns true.
        super.beginDownload(pkg, info);

        AdEntry entry = null;
        if (null != entries) {
            // Here entries is looked up with the package name as the key.
            entry = entries.get(pkg);
        }
        if (null != entry) {
            // A paused entry is resumed through toggle; any other state only replays its current
            // progress to the source's listeners.
            if (entry.state == AdEntry.DownloadState.PAUSED) {
                this.toggle(pkg);
            } else {
                File file = getTempFile(info.packageName);
                for (AppDownloadListener listener : (ArrayList<AppDownloadListener>) (ArrayList) getListeners(info.source)) {
                    listener.onDownloadActive(entry.currentBytes, entry.totalBytes, file.getAbsolutePath());
                }
            }
        }

        return true;
    }

    /**
     * Resumes a key: marks it DOWNLOADING, pushes endTime back by the paused time, shows the
     * pending notification again, starts a new task and notifies observers and listeners. An
     * unknown key stops at once; a missing AdInfo stops after the state change.
     */
    public void resume(@Nullable String key) {
        String logSign = StringDecoder.decode("") + key;
        AdEntry entry = getEntry(key);
        if (null == entry) {
            return;
        }

        entry.state = AdEntry.DownloadState.DOWNLOADING;

        AdInfo info = getTask(key);
        if (null == info) {
            return;
        }
        long currentTime = SystemClock.elapsedRealtime();
        // retryCount holds the elapsedRealtime stored by pause, so this is the time spent paused.
        // For example, a pause at 50,000 ms and a resume at 62,000 ms add 12,000 ms to endTime.
        long pausedTime = currentTime - info.retryCount;
        info.endTime += pausedTime;

        showPendingNotification(entry, info, key);
        startTask(info, key, entry);

        long currentProgress = entry.currentBytes;
        long total = entry.totalBytes;
        File temp = getTempFile(info.packageName);
        for (DownloadObserver callback : getCallbacks(info.source)) {
            callback.onResumed(key, info, currentProgress, total, temp);
        }
        for (AppDownloadListener l : (ArrayList<AppDownloadListener>) (ArrayList) getListeners(info.source)) {
            // Listeners get onIdle before the active progress.
            l.onIdle();
            l.onDownloadActive(currentProgress, total, temp.getAbsolutePath());
        }
    }

    public void pause(@Nullable String key) {
        String logSign = StringDecoder.decode("") + key;
        AdEntry entry = getEntry(key);
        if (null == entry) {
            return;
        }

        entry.state = AdEntry.DownloadState.PAUSED;
        // Setting cancelled lets the running task stop itself. Dropping the reference means resume
        // must create a new task.
        if (null != entry.task) {
            entry.task.cancelled = true;
            entry.task = null;
        }
        AdInfo info = getTask(key);
        if (null == info) {
            return;
        }

        long currentTime = SystemClock.elapsedRealtime();
        // Saves the moment of the pause so that resume can measure the paused time.
        info.retryCount = currentTime;

        // Only active ads get the paused notification. It is posted under the entry's id, so it
        // replaces the pending one.
        if (info.isActive()) {
            NotificationHelper helper = new DownloadNotification(context);
            boolean clickable = info.clickable;
            NotificationCompat.Builder builder = helper.createBuilder();
            Intent intent = DownloadActionReceiver.createIntent(key, StringDecoder.decode(""));
            builder.setContentIntent(PendingIntent.getBroadcast(helper.context, 0, intent, 1073741824));
            builder.setContentTitle(helper.context.getString(R.string.naga_download_notification_title_paused));
            // Resume and cancel buttons appear only for clickable ads.
            if (clickable) {
                Intent resumeIntent = DownloadActionReceiver.createIntent(key, StringDecoder.decode(""));
                Intent cancelIntent = DownloadActionReceiver.createIntent(key, StringDecoder.decode(""));
                PendingIntent resumeBroadcast = PendingIntent.getBroadcast(helper.context, 0, resumeIntent, 1073741824);
                PendingIntent cancelBroadcast = PendingIntent.getBroadcast(helper.context, 0, cancelIntent, 1073741824);
                builder.addAction(0, helper.context.getString(R.string.naga_download_notification_resume), resumeBroadcast);
                builder.addAction(0, helper.context.getString(R.string.naga_download_notification_cancel), cancelBroadcast);
            }
            builder.setContentText(info.description);
            long downloaded = entry.currentBytes;
            // No progress bar is drawn until some bytes have arrived.
            if (downloaded != 0L) {
                builder.setProgress(100, SystemInfo.percentOf(downloaded, entry.totalBytes), false);
            }
            helper.showNotification(builder.build(), entry.notificationId);
        }

        long currentProgress = entry.currentBytes;
        long total = entry.totalBytes;
        File temp = getTempFile(info.packageName);
        for (DownloadObserver callback : getCallbacks(info.source)) {
            callback.onPaused(key, info, currentProgress, total, temp);
        }
        for (AppDownloadListener l : (ArrayList<AppDownloadListener>) (ArrayList) getListeners(info.source)) {
            l.onDownloadPaused(currentProgress, total, temp.getAbsolutePath());
        }
    }

    @Override
    public void toggle(String key) {
        AdEntry entry = this.getEntry(key);
        if (null == entry) {
            return;
        }

        // With no network, the toast is shown and the state is left as it is. Any state other than
        // PAUSED, such as PENDING or DOWNLOADING, is paused.
        if (entry.state == AdEntry.DownloadState.NO_NETWORK) {
            SystemInfo.showCustomToast(context, context.getString(R.string.naga_no_network_msg), Toast.LENGTH_SHORT);
            return;
        }

        if (entry.state != AdEntry.DownloadState.PAUSED) {
            this.pause(key);
        } else {
            this.resume(key);
        }
    }

    @Override
    public void cancel(String key) {
        String logSign = StringDecoder.decode("") + key;
        AdEntry entry = getEntry(key);
        if (null == entry) {
            return;
        }

        // The notification is removed first, then the task is flagged and the entry dropped, so
        // later toggles for this key find nothing.
        new DownloadNotification(this.context).notificationManager.cancel(entry.notificationId);
        if (null != entry.task) {
            entry.task.cancelled = true;
            entry.task = null;
        }

        if (null != this.entries) {
            this.entries.remove(key);
        }

        AdInfo info = getTask(key);
        if (null != info) {
            // The cancel is reported through failTask with the bytes reached so far.
            failTask(key, info, entry.currentBytes, entry.totalBytes);
        }
    }

    /**
     * Reports the outcome to the reporter, then to the source's observers and listeners. Listeners
     * get the final file path on success and the temp file path on failure.
     */
    public void onFinished(@NonNull String id, @NonNull AdInfo adInfo, @NonNull DownloadResult result) {
        String logSign = StringDecoder.decode("") + result.success;
        reporter.report(id, adInfo, result);
        for (DownloadObserver callback : getCallbacks(adInfo.source)) {
            callback.onResult(id, adInfo, result);
        }
        for (AppDownloadListener l : (ArrayList<AppDownloadListener>) (ArrayList) getListeners(adInfo.source)) {
            if (result.success) {
                l.onDownloadFinished(result.totalBytes, getTaskFile(adInfo.packageName).getAbsolutePath());
            } else {
                l.onDownloadFailed(result.totalBytes, result.currentBytes, getTempFile(adInfo.packageName).getAbsolutePath());
            }
        }

        // A failure with code RESUMABLE keeps the task so it can be resumed. Success or any other
        // failure code removes it.
        if (result.success || result.code != DownloadResult.DownloadResultCode.RESUMABLE) {
            if (null != tasks && null != id) {
                this.tasks.remove(id);
            }
        }

        if (!result.success) {
            return;
        }

        // Installation is reached only on success.
        installApk(adInfo, result);
    }

    /**
     * Starts a new download: records the start time, makes a PENDING entry with zero bytes under a
     * fresh task id, starts its task and shows the pending notification.
     */
    @Override
    public void markStartTime(@NonNull AdInfo info) {
        info.startTime = SystemClock.elapsedRealtime();
        String taskId = StringDecoder.decode("") + this.taskCounter++;
        // For example, a counter value of 3 gives notification id 720; the counter belongs to
        // DownloadNotification, not to this manager.
        int notificationId = DownloadNotification.idCounter++ + 717;
        AdEntry entry = new AdEntry(0L, 0L, null, AdEntry.DownloadState.PENDING, notificationId);
        if (null == this.entries) {
            this.entries = new ArrayMap<>();
        }
        this.entries.put(taskId, entry);

        // The task starts before the notification is shown. The entry begins with zero bytes, so
        // that notification has no progress bar.
        this.startTask(info, taskId, entry);
        this.showPendingNotification(entry, info, taskId);

        this.finishTask(taskId, info, null, this.getTempFile(info.packageName));
    }

    /**
     * Builds the downloading notification with pause and cancel buttons for clickable ads. Ads
     * that are not active get nothing.
     */
    public final void showPendingNotification(AdEntry entry, AdInfo info, String key) {
        if (!info.isActive()) {
            return;
        }

        NotificationHelper helper = new DownloadNotification(context);
        boolean clickable = info.clickable;
        NotificationCompat.Builder builder = helper.createBuilder();
        Intent intent = DownloadActionReceiver.createIntent(key, StringDecoder.decode(""));
        builder.setContentIntent(PendingIntent.getBroadcast(helper.context, 0, intent, 1073741824));
        builder.setContentTitle(helper.context.getString(R.string.naga_download_notification_title));
        if (clickable) {
            Intent pauseIntent = DownloadActionReceiver.createIntent(key, StringDecoder.decode(""));
            Intent cancelIntent = DownloadActionReceiver.createIntent(key, StringDecoder.decode(""));
            PendingIntent pauseBroadcast = PendingIntent.getBroadcast(helper.context, 0, pauseIntent, 1073741824);
            PendingIntent cancelBroadcast = PendingIntent.getBroadcast(helper.context, 0, cancelIntent, 1073741824);
            builder.addAction(0, helper.context.getString(R.string.naga_download_notification_pause), pauseBroadcast);
            builder.addAction(0, helper.context.getString(R.string.naga_download_notification_cancel), cancelBroadcast);
        }
        builder.setContentText(info.description);
        long downloaded = entry.currentBytes;
        if (downloaded != 0L) {
            builder.setProgress(100, SystemInfo.percentOf(downloaded, entry.totalBytes), false);
        }
        helper.showNotification(builder.build(), entry.notificationId);
    }


    /**
     * Binds a new DownloadTask3 that writes to the package's temp file, registers this manager for
     * its progress and runs it on the shared executor. It replaces any task the entry held.
     */
    public final void startTask(AdInfo info, String key, @NonNull AdEntry entry) {
        entry.task = new DownloadTask3(info.source, this.getTempFile(info.packageName), key);
        entry.task.listener = this;
        ConfigHolder.executor.execute(entry.task);
    }

    /**
     * Returns null for a null key or before any entry exists.
     */
    public final AdEntry getEntry(@Nullable String key) {
        if ((null == key) || (null == this.entries)) {
            return null;
        }

        return this.entries.get(key);
    }
}

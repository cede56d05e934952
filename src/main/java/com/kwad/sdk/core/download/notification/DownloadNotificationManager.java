/*
 * Shows, updates and removes download notifications for download tasks. Each show method builds a
 * notification from a remote view, drops any queued message for the same id, then posts a message
 * to one static main-looper handler. The handler throttles, cancels or posts, using the message's
 * what field as both notification id and task id. showCompleted saves the task's DownloadParams in
 * DownloadParamsStore under the file path and the package name. The two showInstallPrompt
 * overloads read and remove those entries, so without an earlier showCompleted they show nothing.
 */
package com.kwad.sdk.core.download.notification;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;

import com.hunting.matrix_callershow.StringDecoder;
import com.calralin.download.DownloadContextHolder;
import com.calralin.download.DownloadManager2;
import com.calralin.download.DownloadNotifier;
import com.calralin.download.DownloadPendingIntents;
import com.calralin.download.DownloadTask;
import com.kwad.sdk.KsAdSDKImpl;
import com.kwad.sdk.api.core.ICompletedRemoteView;
import com.kwad.sdk.api.core.IProgressRemoteView;
import com.kwad.sdk.api.core.RemoteViewBuilder;
import com.kwad.sdk.api.push.KsNotificationCompat.Builder;
import com.kwad.sdk.core.DownloadParamsStore;
import com.kwad.sdk.core.diskcache.manager.DiskCacheManager;
import com.kwad.sdk.core.download.DownloadParams;
import com.kwad.sdk.core.download.DownloadReporter;
import com.kwad.sdk.core.log.ErrorReporter;
import com.kwad.sdk.core.response.model.AdTemplate;
import com.kwad.sdk.util.ResourceUtils;

import java.io.File;

public class DownloadNotificationManager implements DownloadNotifier {
    /**
     * Static, so all instances share one queue and one set of throttle timestamps per process.
     */
    private static final Handler handler = new NotificationHandler();

    private static class NotificationHandler extends Handler {
        /**
         * Time of the last post for each notification id, used for the 110 ms throttle; entries
         * are only overwritten, never removed.
         */
        private final SparseArray<Long> lastNotifyTimes = new SparseArray();

        NotificationHandler() {
            // Bound to the main looper so every post runs on one thread, which the unsynchronized
            // SparseArray relies on.
            super(Looper.getMainLooper());
        }

        /**
         * what is the notification/task id and obj the Notification to post; arg1 and arg2 carry
         * the flags described below.
         */
        @Override
        public void handleMessage(Message message) {
            // arg1 == 1 skips throttling, arg2 == 1 cancels the old notification first,
            // arg2 == 2 shows the notification even when no task exists any more
            boolean replaceExisting = true;
            boolean showWithoutTask = false;
            int i = message.arg1;
            boolean forceUpdate = i == 1;
            // arg2 values 1 and 2 are exclusive, so an install prompt (arg2 2) never cancels the
            // previous notification before posting.
            if (message.arg2 != 1) {
                replaceExisting = false;
            }
            if (message.arg2 == 2) {
                showWithoutTask = true;
            }
            Long lastTime = this.lastNotifyTimes.get(message.what);
            // When no manager is returned the message is dropped and no timestamp is recorded.
            NotificationManager notificationManager = (NotificationManager) DownloadContextHolder.getInstance().getSystemService(StringDecoder.decode(""));
            if (notificationManager == null) {
                return;
            }
            // A task no longer known to DownloadManager2 gets its notification removed, unless
            // arg2 2 asks to show it anyway.
            if (DownloadManager2.getInstance().getTask(message.what) != null || showWithoutTask) {
                if (!forceUpdate) {
                    if (lastTime != null) {
                        // throttle updates of the same notification to one per 110 ms
                        if (System.currentTimeMillis() - lastTime.longValue() < 110) {
                            // Re-queues a copy for the remaining wait, e.g. last post at 1000 ms
                            // and now 1050 ms gives a delay of 1000 + 110 - 1050 = 60 ms; a copy
                            // is needed because the original is recycled after handling.
                            sendMessageDelayed(Message.obtain(message), (lastTime.longValue() + 110) - System.currentTimeMillis());
                            return;
                        }
                    }
                }
                if (replaceExisting) {
                    // Cancelling first makes the completed notification replace the ongoing
                    // progress one rather than update it.
                    notificationManager.cancel(message.what);
                }
                DownloadNotificationManager.showNotification(message.what, (Notification) message.obj);
                // Recorded for forced posts too, so the next non-forced update waits 110 ms after
                // it.
                this.lastNotifyTimes.put(message.what, Long.valueOf(System.currentTimeMillis()));
                return;
            }
            // Drops queued updates for the vanished task so they cannot re-post it.
            removeMessages(message.what);
            notificationManager.cancel(message.what);
        }
    }

    @SuppressLint({"DefaultLocale"})
    private static String formatMegabytes(long bytes) {
        return String.format(StringDecoder.decode(""), new Object[]{Float.valueOf(((((float) bytes) / 1000.0f) / 1000.0f))});
    }

    /**
     * Exceptions from channel creation or notify are reported to ErrorReporter instead of thrown;
     * a null context posts nothing.
     */
    private static void showNotification(int id, Notification notification) {
        Context context = KsAdSDKImpl.get().getContext();
        if (context == null) {
            return;
        }
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(StringDecoder.decode(""));
        try {
            // Notification channels exist only from API 26; the channel is created on every post
            // with lights, vibration, sound and badge off at importance 3.
            if (Build.VERSION.SDK_INT >= 26) {
                NotificationChannel channel = new NotificationChannel(StringDecoder.decode(""), StringDecoder.decode(""), 3);
                channel.enableLights(false);
                channel.enableVibration(false);
                channel.setSound(null, null);
                channel.setShowBadge(false);
                notificationManager.createNotificationChannel(channel);
            }
            notificationManager.notify(id, notification);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    @Override
    public void cancelNotification(int i) {
        // Cancels at once, bypassing the handler; messages already queued for this id are not
        // removed here.
        Context context = KsAdSDKImpl.get().getContext();
        if (context != null) {
            ((NotificationManager) context.getSystemService(StringDecoder.decode(""))).cancel(i);
        }
    }

    @Override
    public void cacheAppIcon(DownloadTask task) {
        // Only a DownloadParams tag with a non-empty icon is cached, and only when the disk cache
        // has no file yet, so the show methods can later load the bitmap from disk.
        Object tag = task.getTag();
        if (tag instanceof DownloadParams) {
            String str = ((DownloadParams) tag).mAppIcon;
            if (!TextUtils.isEmpty(str)) {
                File file = DiskCacheManager.getInstance().getFile(str);
                if (file == null || !file.exists()) {
                    DiskCacheManager.getInstance().cache(str);
                }
            }
        }
    }

    @Override
    public void showProgress(DownloadTask task, boolean immediate) {
        // With no SDK context nothing is shown.
        Context context = KsAdSDKImpl.get().getContext();
        if (context != null) {
            IProgressRemoteView createProgressView = RemoteViewBuilder.createProgressView(context);
            Object tag = task.getTag();
            if (tag instanceof DownloadParams) {
                DownloadParams downloadParams = (DownloadParams) tag;
                // Uses the icon stored by cacheAppIcon; until that file exists a resource icon is
                // shown and the name is left unset.
                File file = DiskCacheManager.getInstance().getFile(downloadParams.mAppIcon);
                if (file == null || !file.exists()) {
                    createProgressView.setIcon(ResourceUtils.getStyleId(context, StringDecoder.decode("")));
                } else {
                    createProgressView.setIcon(BitmapFactory.decodeFile(file.getAbsolutePath()));
                }
                createProgressView.setName(downloadParams.mAppName);
            } else {
                createProgressView.setIcon(ResourceUtils.getStyleId(context, StringDecoder.decode("")));
            }
            createProgressView.setStatus(StringDecoder.decode(""));
            // Size text is downloaded size, a separator, then total size, each in megabytes.
            createProgressView.setSize(formatMegabytes((long) task.getSmallFileSoFarBytes()) + StringDecoder.decode("") + formatMegabytes((long) task.getSmallFileTotalBytes()));
            // E.g. 3,000,000 of 12,000,000 bytes gives 25; with a zero total, 0/0 is NaN and casts
            // to 0, while any bytes over 0 give Infinity and cast to Integer.MAX_VALUE.
            int percent = (int) (task.getSmallFileSoFarBytes() * 100.0f / task.getSmallFileTotalBytes());
            createProgressView.setPercentNum(StringDecoder.decode("") + percent + StringDecoder.decode(""));
            createProgressView.setProgress(100, percent, false);
            Builder builder = new Builder(context, StringDecoder.decode(""));
            Builder when = builder.setContent(createProgressView.build()).setWhen(System.currentTimeMillis());
            // Ongoing keeps the user from dismissing it mid-download; alerting once keeps repeated
            // updates silent.
            when.setOngoing(true).setOnlyAlertOnce(true).setPriority(-1).setSmallIcon(ResourceUtils.getIdentifierByName(context, StringDecoder.decode("")));
            // Keeps only the newest pending update per task, so throttled updates do not pile up.
            handler.removeMessages(task.getId());
            int id = task.getId();
            int i = immediate ? 1 : 0;
            // immediate skips the throttle; a completed task sets arg2 1 so the old notification
            // is cancelled first.
            handler.obtainMessage(id, i, task.isCompleted() ? 1 : 0, builder.build()).sendToTarget();
        }
    }

    @Override
    public void showInstallPrompt(File file) {
        Context context = KsAdSDKImpl.get().getContext();
        // Reads the entry showCompleted saved under the file path and removes it at once, so a
        // second call for the same file shows nothing.
        DownloadParams params = DownloadParamsStore.getInstance().getParams(file.getAbsolutePath());
        DownloadParamsStore.getInstance().removeParams(file.getAbsolutePath());
        if (context != null) {
            if (params != null) {
                // Marks the ad template's install source and reports it, when a template is stored
                // for this download id.
                AdTemplate template = DownloadParamsStore.getInstance().getTemplate(params.mDownloadid);
                if (template != null) {
                    template.installFrom = StringDecoder.decode("");
                    DownloadReporter.report(template);
                }
                ICompletedRemoteView createCompletedView = RemoteViewBuilder.createCompletedView(context);
                // With no icon the fallback comes from getResourceId, not getStyleId as in the
                // other methods, and the app name stays unset.
                if (TextUtils.isEmpty(params.mAppIcon)) {
                    createCompletedView.setIcon(ResourceUtils.getResourceId(context, StringDecoder.decode("")));
                } else {
                    File file2 = DiskCacheManager.getInstance().getFile(params.mAppIcon);
                    if (file2 == null || !file2.exists()) {
                        createCompletedView.setIcon(ResourceUtils.getResourceId(context, StringDecoder.decode("")));
                    } else {
                        createCompletedView.setIcon(BitmapFactory.decodeFile(file2.getAbsolutePath()));
                    }
                    createCompletedView.setName(params.mAppName);
                }
                createCompletedView.setStatus(StringDecoder.decode(""));
                createCompletedView.setSize(formatMegabytes(params.mAppSize));
                createCompletedView.setInstallText(StringDecoder.decode(""));
                Builder builder = new Builder(context, StringDecoder.decode(""));
                Builder when = builder.setContent(createCompletedView.build()).setWhen(System.currentTimeMillis());
                // Not auto-cancelled; tapping uses the file intent for this task id.
                when.setOngoing(false).setAutoCancel(false).setOnlyAlertOnce(true).setPriority(-1).setContentIntent(DownloadPendingIntents.createFileIntent(file, params.mTaskId)).setSmallIcon(ResourceUtils.getStyleId(context, StringDecoder.decode("")));
                handler.removeMessages(params.mTaskId);
                // Forced (arg1 1) and shown even when DownloadManager2 no longer has the task
                // (arg2 2).
                handler.obtainMessage(params.mTaskId, 1, 2, builder.build()).sendToTarget();
            }
        }
    }

    @Override
    public void showInstallPrompt(String packageName) {
        Context context = KsAdSDKImpl.get().getContext();
        // Uses the entry saved under the package name; the file-path entry for the same params is
        // removed below too, so both keys are cleared.
        DownloadParams params = DownloadParamsStore.getInstance().getParams(packageName);
        DownloadParamsStore.getInstance().removeParams(packageName);
        if (context != null) {
            if (params != null) {
                DownloadParamsStore.getInstance().removeParams(params.filePath);
                ICompletedRemoteView createCompletedView = RemoteViewBuilder.createCompletedView(context);
                if (TextUtils.isEmpty(params.mAppIcon)) {
                    createCompletedView.setIcon(ResourceUtils.getStyleId(context, StringDecoder.decode("")));
                } else {
                    File file = DiskCacheManager.getInstance().getFile(params.mAppIcon);
                    if (file == null || !file.exists()) {
                        createCompletedView.setIcon(ResourceUtils.getStyleId(context, StringDecoder.decode("")));
                    } else {
                        createCompletedView.setIcon(BitmapFactory.decodeFile(file.getAbsolutePath()));
                    }
                    createCompletedView.setName(params.mAppName);
                }
                createCompletedView.setStatus(StringDecoder.decode(""));
                createCompletedView.setSize(formatMegabytes(params.mAppSize));
                createCompletedView.setInstallText(StringDecoder.decode(""));
                Builder builder = new Builder(context, StringDecoder.decode(""));
                Builder when = builder.setContent(createCompletedView.build()).setWhen(System.currentTimeMillis());
                // Auto-cancels on tap, and the intent is built from the package name instead of
                // the file.
                when.setOngoing(false).setAutoCancel(true).setOnlyAlertOnce(true).setPriority(-1).setContentIntent(DownloadPendingIntents.createPackageIntent(params.mPkgname, params.mTaskId)).setSmallIcon(ResourceUtils.getStyleId(context, StringDecoder.decode("")));
                handler.removeMessages(params.mTaskId);
                // Same flags as the file overload: forced and shown without a live task.
                handler.obtainMessage(params.mTaskId, 1, 2, builder.build()).sendToTarget();
            }
        }
    }

    @Override
    public void showCompleted(DownloadTask task) {
        Context context = KsAdSDKImpl.get().getContext();
        if (context != null) {
            ICompletedRemoteView createCompletedView = RemoteViewBuilder.createCompletedView(context);
            DownloadParams downloadParams;
            Object tag = task.getTag();
            if (tag instanceof DownloadParams) {
                DownloadParams downloadParams2 = (DownloadParams) tag;
                File file = DiskCacheManager.getInstance().getFile(downloadParams2.mAppIcon);
                if (file == null || !file.exists()) {
                    createCompletedView.setIcon(ResourceUtils.getStyleId(context, StringDecoder.decode("")));
                } else {
                    createCompletedView.setIcon(BitmapFactory.decodeFile(file.getAbsolutePath()));
                }
                createCompletedView.setName(downloadParams2.mAppName);
                downloadParams = downloadParams2;
            } else {
                createCompletedView.setIcon(ResourceUtils.getStyleId(context, StringDecoder.decode("")));
                // A task without DownloadParams gets a fresh object so the stored entry can still
                // carry size, id and path.
                downloadParams = new DownloadParams();
            }
            createCompletedView.setStatus(StringDecoder.decode(""));
            // Size, task id and file path are copied in so the install prompts can rebuild the
            // notification after the task is gone.
            downloadParams.mAppSize = task.getSmallFileTotalBytes();
            downloadParams.mTaskId = task.getId();
            downloadParams.filePath = task.getTargetFilePath();
            // The same object is stored under two keys; the file overload of showInstallPrompt
            // removes only the path key, the package overload removes both.
            DownloadParamsStore.getInstance().saveParams(task.getTargetFilePath(), downloadParams);
            DownloadParamsStore.getInstance().saveParams(downloadParams.mPkgname, downloadParams);
            createCompletedView.setSize(formatMegabytes((long) task.getSmallFileTotalBytes()));
            createCompletedView.setInstallText(StringDecoder.decode(""));
            Builder builder = new Builder(context, StringDecoder.decode(""));
            Builder when = builder.setContent(createCompletedView.build()).setWhen(System.currentTimeMillis());
            when.setOngoing(false).setAutoCancel(false).setOnlyAlertOnce(true).setPriority(-1).setContentIntent(DownloadPendingIntents.createTaskIntent(task)).setSmallIcon(ResourceUtils.getIdentifierByName(context, StringDecoder.decode("")));
            handler.removeMessages(task.getId());
            // Forced and, via arg2 1, cancels the progress notification before posting the
            // completed one.
            handler.obtainMessage(task.getId(), 1, 1, builder.build()).sendToTarget();
        }
    }
}

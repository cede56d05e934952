/*
 * Listens for system download broadcasts and turns a finished download into results for the ad
 * download controller. For one action, once the controller agrees to resume the id, a background
 * task queries DownloadManager for that id and maps its row to a DownloadResult. Back on the main
 * thread the task clears the id's offset entry, prepares the APK on success, notifies the
 * reporter, observers and app listeners, drops the task and hands the result to installApk. The
 * other action opens a download screen for unknown or clickable tasks.
 */
package com.daltedex.ads.naga.internal;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.AsyncTask;
import android.support.annotation.NonNull;

import com.daltedex.ads.naga.AppDownloadListener;
import com.hunting.matrix_callershow.StringDecoder;

import java.io.File;
import java.net.URI;

public final class DownloadCompleteReceiver extends BroadcastReceiver {
    /**
     * The context is kept so onPostExecute can reach the controller, and the task holds it until
     * it finishes.
     */
    public static final class DownloadStatusTask extends AsyncTask<Void, Void, DownloadResult> {
        @SuppressLint("StaticFieldLeak")
        public Context context;
        public long downloadId;

        public DownloadStatusTask(long downloadId, Context context) {
            this.downloadId = downloadId;
            this.context = context;
        }

        @Override
        @NonNull
        public final DownloadResult doInBackground(Void... params) {
            // Result codes by case: no DownloadManager service gives DOWNLOAD_MANAGER_UNAVAILABLE,
            // no row for the id gives NOT_FOUND, a failed status gives FAILED, any other
            // unfinished status gives NOT_COMPLETED, and an IllegalArgumentException from the
            // query or a column lookup gives QUERY_ERROR.
            DownloadResult result;
            Object manager = context.getSystemService(StringDecoder.decode(""));
            if (manager instanceof DownloadManager) {
                DownloadManager m = (DownloadManager) manager;
                DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
                Cursor cursor = null;
                try {
                    cursor = m.query(query);
                    if (cursor != null && cursor.moveToFirst()) {
                        int status = cursor.getInt(cursor.getColumnIndexOrThrow(StringDecoder.decode("")));
                        if (status == DownloadManager.STATUS_SUCCESSFUL) {
                            String s = cursor.getString(
                                    cursor.getColumnIndexOrThrow(StringDecoder.decode("")));
                            File file = null;
                            // The stored location is parsed as a URI, and any parse failure leaves
                            // file null, reported as FILE_NOT_FOUND, while a parsed file is
                            // accepted without checking that it exists.
                            try {
                                file = new File(new URI(s));
                            } catch (Exception ignore) {

                            }
                            if (file == null) {
                                result = DownloadResult.ofError(DownloadResult.DownloadResultCode.FILE_NOT_FOUND);
                            } else {
                                result = DownloadResult.ofFile(file, null);
                            }
                        } else if (status == DownloadManager.STATUS_FAILED) {
                            result = DownloadResult.ofError(DownloadResult.DownloadResultCode.FAILED);
                        } else {
                            result = DownloadResult.ofError(DownloadResult.DownloadResultCode.NOT_COMPLETED);
                        }
                    } else {
                        result = DownloadResult.ofError(DownloadResult.DownloadResultCode.NOT_FOUND);
                    }
                } catch (IllegalArgumentException e) {
                    result = DownloadResult.ofError(DownloadResult.DownloadResultCode.QUERY_ERROR);
                } finally {
                    // Closing in finally releases the cursor on every path, including the
                    // QUERY_ERROR one.
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            } else {
                result = DownloadResult.ofError(DownloadResult.DownloadResultCode.DOWNLOAD_MANAGER_UNAVAILABLE);
            }
            return result;
        }

        @Override
        public final void onPostExecute(@NonNull DownloadResult result) {
            AdLoader2 downloadManager = AdLoader2.getInstance(context);
            String id = String.valueOf(downloadId);
            AdInfo task = downloadManager.getTask(id);
            // Ids the controller does not track are ignored, so a broadcast for an unrelated
            // download ends here.
            if (task == null || id == null) {
                return;
            }
            if (downloadManager.offsetRanges != null) {
                downloadManager.offsetRanges.remove(id);
            }

            // A missing download row fails the task with zero byte counts and returns before any
            // listener or install step runs.
            if (!result.success && DownloadResult.DownloadResultCode.NOT_FOUND.equals(result.code)) {
                downloadManager.failTask(id, task, 0L, 0L);
                return;
            }

            if (result.success) {
                // On success, the result passed on below is the one prepareApk returns, not the
                // query result.
                result = downloadManager.prepareApk(result.file, task.url, downloadManager.getTaskFile(task.packageName));
            }
            String resultMessage = StringDecoder.decode("") + result.success;
            downloadManager.reporter.onDownloadComplete(id, task, result);
            // Notification order is reporter, then observers, then app listeners, and each
            // listener gets the final task file path on success and the temporary file path on
            // failure.
            for (DownloadObserver observer : downloadManager.getCallbacks(task.source)) {
                observer.onDownloadComplete(id, task, result);
            }
            for (AppDownloadListener listener : downloadManager.getListeners(task.source)) {
                if (result.success) {
                    listener.onDownloadFinished(result.status,
                            downloadManager.getTaskFile(task.packageName).getAbsolutePath());
                } else {
                    listener.onDownloadFailed(result.status, result.message,
                            downloadManager.getTempFile(task.packageName).getAbsolutePath());
                }
            }
            if (downloadManager.tasks != null) {
                downloadManager.tasks.remove(id);
            }
            // Callbacks for the source are removed only after a failure.
            if (!result.success) {
                downloadManager.removeCallbacks(task.source);
            }
            downloadManager.installApk(task, result);
        }
    }

    /**
     * One new receiver is registered for both actions, and an IllegalArgumentException from
     * registration is ignored.
     */
    public static void register(Context context) {
        try {
            DownloadCompleteReceiver r = new DownloadCompleteReceiver();
            IntentFilter f = new IntentFilter();
            f.addAction(StringDecoder.decode(""));
            f.addAction(StringDecoder.decode(""));
            context.registerReceiver(r, f);
        } catch (IllegalArgumentException ignore) {

        }
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        String logMessage = StringDecoder.decode("") +
                JsonUtils.bundleToString(intent.getExtras()) + StringDecoder.decode("") + intent.getAction();
        long downloadId;
        // For this action the id comes from a long extra with default -1, and the status task runs
        // on the shared executor only when tryResumeDownload returns true.
        if (action.equals(StringDecoder.decode(""))) {
            downloadId = intent.getLongExtra(StringDecoder.decode(""), -1L);
            AppDownloadController controller = AdLoader2.getInstance(context);
            String id = String.valueOf(downloadId);
            if (controller.tryResumeDownload(id)) {
                new DownloadStatusTask(downloadId, context).executeOnExecutor(TaskExecutors.executor);
            }
        } else if (action.equals(StringDecoder.decode(""))) {
            downloadId = intent.getLongExtra(StringDecoder.decode(""), -1L);
            AppDownloadController controller = AdLoader2.getInstance(context);
            String id = String.valueOf(downloadId);
            if (id != null) {
                try {
                    Long.parseLong(id);
                } catch (NumberFormatException e) {
                    return;
                }
                AdInfo task = controller.getTask(id);
                // The intent is started for unknown tasks and for clickable ones, with
                // FLAG_ACTIVITY_NEW_TASK so it can be launched from a context outside any
                // activity.
                if (task == null || task.clickable) {
                    Intent bringDownloads = new Intent(StringDecoder.decode(""));
                    bringDownloads.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    NagaUtils.startActivitySafely(controller.context, bringDownloads);
                }
            }
        }
    }
}

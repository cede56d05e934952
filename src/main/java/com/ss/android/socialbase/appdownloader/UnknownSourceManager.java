/*
 * Runs AppInstallUtils.installDownloadedFile for download ids, one at a time, and queues ids whose
 * prompt cannot be shown at once. showOrQueue decides for each id. Retries go straight through,
 * calls within one second of the last show are retried a second later, and a foreground app shows
 * immediately; otherwise the id may be queued. processQueue drains the queue from a main-thread
 * Handler timer, from app-foreground events and from download state changes. The singleton also
 * holds a soft reference to a JumpUnknownSourceActivity that takeActivity hands out once.
 */
package com.ss.android.socialbase.appdownloader;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.hunting.matrix_callershow.StringDecoder;
import com.ss.android.socialbase.appdownloader.view.JumpUnknownSourceActivity;
import com.ss.android.socialbase.downloader.app.AppStatusManager;
import com.ss.android.socialbase.downloader.downloader.DownloadComponentManager;
import com.ss.android.socialbase.downloader.logger.Logger;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.setting.DownloadSetting;

import java.lang.ref.SoftReference;
import java.util.ArrayDeque;
import java.util.Queue;

public class UnknownSourceManager {

    public static UnknownSourceManager getInstance() {
        return UnknownSourceManagerHolder.INSTANCE;
    }

    /**
     * The holder class creates INSTANCE on the first getInstance call, and JVM class
     * initialisation makes that construction happen once and thread-safely.
     */
    private static class UnknownSourceManagerHolder {
        private static final UnknownSourceManager INSTANCE = new UnknownSourceManager();
    }

    private final Queue<Integer> pendingQueue = new ArrayDeque<>();
    /**
     * Set when showNow returns 1 and cleared when processQueue finds the queue empty. While it is
     * true, background calls are queued instead of shown.
     */
    private boolean hasShown = false;
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable queueRunnable = new Runnable() {
        @Override
        public void run() {
            processQueue();
        }
    };

    /**
     * Time of the most recent showNow call, used by isThrottled to enforce the one-second gap.
     */
    private long lastShowTime;
    /**
     * Time of the last foreground-triggered processQueue run, used to throttle those runs.
     */
    private long lastCheckTime;

    /**
     * A soft reference, so the held activity can still be reclaimed under memory pressure.
     */
    private SoftReference<JumpUnknownSourceActivity> activityRef;

    public void setActivity(JumpUnknownSourceActivity activity) {
        activityRef = new SoftReference<>(activity);
    }

    /**
     * Hands out the stored activity at most once. The reference is cleared even when the activity
     * was already collected, so a second call returns null.
     */
    public JumpUnknownSourceActivity takeActivity() {
        JumpUnknownSourceActivity activity = activityRef == null ? null : activityRef.get();
        activityRef = null;
        return activity;
    }

    private UnknownSourceManager() {
        AppStatusManager.getInstance().addListener(new AppStatusManager.AppStatusListener() {
            @Override
            public void onAppForeground() {
                if (pendingQueue.isEmpty()) {
                    return;
                }
                // Foreground events drain the queue at most once per throttle window, which
                // defaults to 120000 ms. For example, 30 s after the last check a run is scheduled
                // 90 s later, unless one is already pending.
                long throttle = DownloadSetting.getGlobalSettings().optLong(StringDecoder.decode(""), 120 * 1000L);
                long now = System.currentTimeMillis();
                if (now - lastCheckTime < throttle) {
                    if (!handler.hasCallbacks(queueRunnable)) {
                        handler.postDelayed(queueRunnable, throttle - (now - lastCheckTime));
                    }
                    return;
                }
                lastCheckTime = System.currentTimeMillis();
                processQueue();
            }

            @Override
            public void onAppBackground() {

            }
        });
    }

    private void processQueue() {
        // From Android 10 on, the queue is only processed while the app is in the foreground
        if (Build.VERSION.SDK_INT >= 29 && !AppStatusManager.getInstance().isAppForeground()) {
            return;
        }
        Integer id;
        synchronized (pendingQueue) {
            id = pendingQueue.poll();
        }
        // Any pending timed run is removed before deciding, so at most one queue timer is
        // scheduled after this method.
        handler.removeCallbacks(queueRunnable);
        if (id != null) {
            final Context context = DownloadComponentManager.getAppContext();
            // When reached from processQueue, the id is shown on the main thread, and callers on
            // other threads post the show to the handler.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showNow(context, id, false);
                    }
                });
            } else {
                showNow(context, id, false);
            }
            // After one id is shown, the next is taken 20 s later, so queued ids come out one
            // every 20 s.
            handler.postDelayed(queueRunnable, 20 * 1000);
        } else {
            // An empty queue resets hasShown, so on devices below API 29 (Android 10) the next
            // background call can show directly again.
            hasShown = false;
        }
    }

    /**
     * Any non-null info with a non-empty message triggers one queue step. The contents of info are
     * not read.
     */
    void onDownloadStateChanged(DownloadInfo info, String lastMessage) {
        if (info == null) {
            return;
        }
        if (TextUtils.isEmpty(lastMessage)) {
            return;
        }
        processQueue();
    }

    /**
     * Returns the installDownloadedFile result when the id is shown now. It returns 1 when the id
     * is deferred, blocked by the interceptor, or queued, so a caller cannot tell a queued id from
     * a shown one.
     */
    public int showOrQueue(final Context context, final int id, final boolean retry) {
        if (retry) {
            return showNow(context, id, retry);
        }

        // Within one second of the last showNow, the call is retried after 1000 ms instead of
        // being queued.
        if (isThrottled()) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showOrQueue(context, id, retry);
                }
            }, 1000);
            return 1;
        }

        if (AppStatusManager.getInstance().isAppForeground()) {
            Logger.info(StringDecoder.decode(""),
                    StringDecoder.decode(""));
            return showNow(context, id, retry);
        }

        if (InstallInterceptor.shouldIntercept()) {
            return 1;
        }

        // From API 29, every background id is queued and no timer is started here. The queue then
        // drains only on foreground or state-change events.
        boolean forceQueue = Build.VERSION.SDK_INT >= 29;
        if (pendingQueue.isEmpty() && !hasShown && !forceQueue) {
            return showNow(context, id, retry);
        }

        // Drops the oldest ids until at most maxCount (default 3) remain, then adds the new id, so
        // the queue can end one longer than maxCount. With 3 ids queued and maxCount 3, nothing is
        // removed and the new id makes 4.
        int maxCount = DownloadSetting.getGlobalSettings().optInt(StringDecoder.decode(""), 3);
        synchronized (pendingQueue) {
            while (pendingQueue.size() > maxCount) {
                pendingQueue.poll();
            }
        }

        if (!forceQueue) {
            handler.removeCallbacks(queueRunnable);
            long delay = DownloadSetting.obtain(id).optLong(StringDecoder.decode(""), 20 * 1000L);
            handler.postDelayed(queueRunnable, delay);
        }

        synchronized (pendingQueue) {
            // A duplicate id is not queued twice, although on API levels below 29 the timer above
            // has already been reset.
            if (!pendingQueue.contains(id)) {
                pendingQueue.offer(id);
            }
        }
        return 1;
    }

    private boolean isThrottled() {
        return System.currentTimeMillis() - lastShowTime < 1000;
    }

    private int showNow(Context context, int id, boolean retry) {
        int ret = AppInstallUtils.installDownloadedFile(context, id, retry);
        // Only a result of 1 marks a prompt as shown. lastShowTime is updated whatever the result.
        if (ret == 1) {
            hasShown = true;
        }
        lastShowTime = System.currentTimeMillis();
        return ret;
    }

}

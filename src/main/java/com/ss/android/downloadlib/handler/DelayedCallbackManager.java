/*
 * Checks after a delay whether a package is installed and passes the boolean to a ResultCallback,
 * running the check on the shared DownloadExecutor. One lazily built instance registers itself
 * with AppStatusManager and stores the wall-clock time of each switch to foreground. The delay is
 * 5 seconds, or a number of seconds read from the environment's extra JSON when that number is
 * positive.
 */
package com.ss.android.downloadlib.handler;

import com.hunting.matrix_callershow.StringDecoder;
import com.ss.android.downloadlib.DownloadExecutor;
import com.ss.android.downloadlib.addownload.DownloadEnvironment;
import com.ss.android.downloadlib.jump.DownloadUtils;
import com.ss.android.socialbase.downloader.app.AppStatusManager;

public class DelayedCallbackManager implements AppStatusManager.AppStatusListener {

    /**
     * The JVM initializes this holder once, on the first getInstance call, so the instance and its
     * listener registration are created lazily and only once.
     */
    private static class SingletonHolder {
        private static DelayedCallbackManager instance = new DelayedCallbackManager();
    }

    public static DelayedCallbackManager getInstance() {
        return SingletonHolder.instance;
    }

    long lastTime;

    private DelayedCallbackManager() {
        lastTime = 0L;
        AppStatusManager.getInstance().registerListener(this);
    }

    @Override
    public void onAppForeground() {
        // Stores the wall-clock time in milliseconds of the latest return to foreground.
        lastTime = System.currentTimeMillis();
    }

    @Override
    public void onAppBackground() {

    }

    final static long SCHEDULE_TIMEOUT_MILLIS = 5 * 1000L;

    public void schedule(final String packageName, final ResultCallback callback) {
        scheduleCheck(packageName, callback, SCHEDULE_TIMEOUT_MILLIS);
    }

    /**
     * A null callback means nothing is scheduled. The install state is read when the task runs,
     * not when it is scheduled, so an install finished during the wait reports true.
     */
    public void scheduleCheck(final String packageName,
                              final ResultCallback callback,
                              final long milliseconds) {
        if (callback == null) {
            return;
        }
        // 配置的秒数大于 0 时替代传入的延迟
        int timeoutMillis =
                DownloadEnvironment.getExtraJson().optInt(StringDecoder.decode(""));
        // Example: a configured 3 gives 3 * 1000 = 3000 ms. A missing key makes optInt return 0,
        // so the passed delay is kept, which is 5000 ms when called through schedule.
        long time = (timeoutMillis > 0) ? timeoutMillis * 1000 : milliseconds;
        DownloadExecutor.getInstance().executeDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        if (DownloadUtils.isPackageInstalled(packageName)) {
                            callback.onResult(true);
                        } else {
                            callback.onResult(false);
                        }
                    }
                },
                time);
    }


}

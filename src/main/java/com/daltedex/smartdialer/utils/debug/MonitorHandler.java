/*
 * Detects main-thread stalls in debuggable builds.
 */
package com.daltedex.smartdialer.utils.debug;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.daltedex.base.tplog.TLog;

/**
 * Watches the main thread in a debuggable build: a check posted every second that runs late is
 * logged as a block. Paused while the app is in the background.
 */
public class MonitorHandler {
    private static final String TAG = "MonitorHandler";
    private static final long INTERVAL = 1000;
    private static final MonitorHandler sInst = new MonitorHandler();
    /**
     * The handler runs on the main looper, so a late run of mCheck means the main thread was busy.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mEnabled;
    private boolean mRunning;
    private long mPostedAt;

    private final Runnable mCheck = new Runnable() {
        @Override
        public void run() {
            // late is the delay past the planned run time. For example, posted at 10000 and run at
            // 13500 gives 13500 - 10000 - 1000 = 2500, which is over 1000, so it is logged.
            long late = SystemClock.uptimeMillis() - mPostedAt - INTERVAL;
            if (late > INTERVAL) {
                TLog.w(TAG, "main thread blocked for " + late + " ms");
            }
            post();
        }
    };

    public static MonitorHandler getInst() {
        return sInst;
    }

    public void initialize(Context context) {
        // Until initialize runs with a debuggable app, mEnabled stays false and checkStart does
        // nothing.
        mEnabled = (context.getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public void checkStart() {
        // mRunning keeps a second start from posting a second chain of checks.
        if (mEnabled && !mRunning) {
            mRunning = true;
            post();
        }
    }

    public void pause() {
        mRunning = false;
        // Removing the pending check, together with the mRunning test in post, stops the chain.
        mHandler.removeCallbacks(mCheck);
    }

    public void resume() {
        checkStart();
    }

    private void post() {
        if (mRunning) {
            mPostedAt = SystemClock.uptimeMillis();
            mHandler.postDelayed(mCheck, INTERVAL);
        }
    }
}

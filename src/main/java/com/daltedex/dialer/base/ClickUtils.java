/*
 * Every call, fast or not, records its time in one static field shared by all callers and becomes
 * the new reference point.
 */
package com.daltedex.dialer.base;

import android.os.SystemClock;

/**
 * Drops a second click that comes too soon after the first.
 */
public class ClickUtils {
    private static final long MIN_CLICK_INTERVAL = 500;
    /**
     * Starting at Long.MIN_VALUE makes "now minus this" overflow to a negative number, so the
     * first call is never fast.
     */
    private static long sLastClickTime = Long.MIN_VALUE;

    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        long sinceLast = now - sLastClickTime;
        // With the 500 ms interval, a call 300 ms after the previous one is fast and a call 600 ms
        // after is not.
        boolean fast = sinceLast >= 0 && sinceLast < MIN_CLICK_INTERVAL;
        sLastClickTime = now;
        return fast;
    }
}

/*
 * Paces the popups with PrefUtil settings. A stored timestamp under a key marks the last show, an
 * int counter under a key throttles back clicks, and a parallel "count_" key caps the number of
 * shows per day.
 */
package com.daltedex.ots.util;

import android.text.format.DateUtils;

import com.daltedex.dialer.base.pref.PrefUtil;

/**
 * Daily limits of the popups, kept in the settings.
 */
public class OtsUtil {
    /** True when the time stored under the key falls on today. */
    public static boolean isShownToday(String key) {
        // A missing key reads as 0, which is never today, so a popup that has never been shown
        // counts as not shown.
        return DateUtils.isToday(PrefUtil.getKeyLong(key, 0));
    }

    /**
     * Counts a back click under the key; every backCount-th click may show the full-screen ad.
     */
    public static boolean isHomeBackFullAdShowAble(String key, int backCount) {
        // Example with backCount 3: clicks 1 and 2 are stored and return false, and the third
        // resets the counter to 0 and returns true. A backCount of 0 or 1 returns true every time.
        int clicks = PrefUtil.getKeyInt(key, 0) + 1;
        if (clicks >= backCount) {
            PrefUtil.setKey(key, 0);
            return true;
        }
        PrefUtil.setKey(key, clicks);
        return false;
    }

    /**
     * True when the dialog was shown today (time under the key) at least maxCount times (count under
     * "count_" + key); a new day starts the count again.
     */
    public static boolean isHomeBackShownToday(String key, int maxCount) {
        if (!isShownToday(key)) {
            // This reset is what makes the count daily. Nothing here increments it or stores the
            // show time, so callers must do both.
            PrefUtil.setKey("count_" + key, 0);
            return false;
        }
        return PrefUtil.getKeyInt("count_" + key, 0) >= maxCount;
    }
}

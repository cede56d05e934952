/*
 * Formats days as "yyyy-MM-dd" and detects a change of day against a pref key.
 */
package com.daltedex.smartdialer.utils;

import com.daltedex.dialer.base.pref.PrefUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateAndTimeUtil {
    public static String getDate(long millis) {
        // A new formatter for each call avoids sharing one SimpleDateFormat across threads.
        // Locale.US keeps the digits ASCII so stored days compare equal.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(millis));
    }

    /** True when the day stored under the key is another day than today; stores today. */
    public static boolean isNextDay(String key) {
        String last = PrefUtil.getKeyString(key, "");
        String today = getDate(System.currentTimeMillis());
        // Today is stored before the answer is returned, so each call compares against the day of
        // the previous call. The very first call returns false because nothing was stored.
        PrefUtil.setKey(key, today);
        return !last.isEmpty() && !last.equals(today);
    }
}

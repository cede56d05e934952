/*
 * Day helpers that work in the device's default time zone.
 */
package com.daltedex.lottery.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /** Today as yyyyMMdd, the suffix of the module's once-a-day keys. */
    public static String today() {
        // Locale.US keeps the digits ASCII whatever the user's locale, so keys built from it match
        // across locale settings.
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    public static boolean isSameDay(long time1, long time2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(time1);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(time2);
        // Compares calendar days, not 24-hour spans: 23:59 and 00:01 of the next day give false.
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }
}

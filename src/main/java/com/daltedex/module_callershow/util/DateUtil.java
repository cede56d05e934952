/*
 * Calendar helpers that compare epoch milliseconds by calendar day in the default time zone, check
 * whether today is Monday, and format second-based timestamps with decoded patterns.
 */
package com.daltedex.module_callershow.util;

import com.hunting.matrix_callershow.StringDecoder;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {
    public static boolean isSameDay(long day1, long day2){
        // Non-positive timestamps count as unset and never match, even when the two values are
        // equal.
        if(day1 <= 0 || day2 <= 0){
            return false;
        }
        final Calendar calendar1 = Calendar.getInstance();
        calendar1.setTimeInMillis(day1);
        final Calendar calendar2 = Calendar.getInstance();
        calendar2.setTimeInMillis(day2);
        return isSameDay(calendar1, calendar2);
    }

    public static boolean isSameDay(final Calendar cal1, final Calendar cal2) {
        if (cal1 != null && cal2 != null) {
            // YEAR together with DAY_OF_YEAR already identifies a single day, so the MONTH check
            // never changes the result.
            return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
                cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH) &&
                cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR);
        }else{
            return false;
        }
    }

    /**
     * 今天是否为周一
     */
    public static boolean isTodayMonday() {
        Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        // Calendar.MONDAY is 2 and Calendar.SUNDAY is 1, and the day is taken in the device's
        // default time zone.
        return c.get(Calendar.DAY_OF_WEEK) == 2;
    }

    /**
     * 秒数转日期
     */
    public static String millisToDateString(long millis) {
        String date = "";
        try {
            SimpleDateFormat format = new SimpleDateFormat(StringDecoder.decode(""));
            // The input is in seconds, as the doc comment says, so 1700000000 becomes
            // 1700000000000 ms. Any failure leaves the result as an empty string.
            date = format.format(new Date(millis * 1000));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    public static String millisToTimeString(long millis) {
        String date = "";
        try {
            SimpleDateFormat format = new SimpleDateFormat(StringDecoder.decode(""));
            // Scales seconds to milliseconds in the same way as millisToDateString and differs
            // only in the pattern.
            date = format.format(new Date(millis * 1000));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }
}

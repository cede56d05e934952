/*
 * Formats durations as zero-padded clock text for the coin screens.
 */
package com.daltedex.lottery.coins.utils;

import java.util.Locale;

public class TimeUtils {
    /** Seconds as HH:mm:ss. */
    public static String parseLongToHourTimeString(long seconds) {
        // Hours are not wrapped: 90000 seconds gives 25:00:00.
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /** Milliseconds as mm:ss. */
    public static String parseLongToMinuteTimeString(long millis) {
        long seconds = millis / 1000;
        // The rest below a second is dropped and minutes are not wrapped: 3725000 ms gives 62:05.
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}

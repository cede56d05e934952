package com.daltedex.smartdialer.utils;

import com.daltedex.dialer.base.pref.PrefUtil;

/**
 * The server's clock: the commercial responses carry the server time (seconds), kept here as an
 * offset from the local clock.
 */
public class ServerTimeUtil {
    private static final String KEY_OFFSET = "server_time_offset";

    public static boolean isTimeValid(String time) {
        try {
            return Long.parseLong(time) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static void setTime(String time) {
        if (isTimeValid(time)) {
            PrefUtil.setKey(KEY_OFFSET, Long.parseLong(time) * 1000 - System.currentTimeMillis());
        }
    }

    /** The time comes with the next server response (setTime); until then the last offset stands. */
    public static void update() {
    }
}

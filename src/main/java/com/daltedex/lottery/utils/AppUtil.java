/*
 * Both checks are substring tests on the package name, read from LotteryEntry.getAppContext on
 * every call, so a single name could satisfy both.
 */
package com.daltedex.lottery.utils;

import com.daltedex.lottery.LotteryEntry;

/**
 * Which of the maker's apps hosts the module, read from the host's package name.
 */
public class AppUtil {
    public static boolean isCallerShow() {
        return LotteryEntry.getAppContext().getPackageName().contains("callershow");
    }

    public static boolean isRingtone() {
        return LotteryEntry.getAppContext().getPackageName().contains("ringtone");
    }
}

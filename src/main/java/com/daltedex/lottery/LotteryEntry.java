/*
 * Static entry points that the lottery module uses to reach its host. Every value and page request
 * goes to the adapter returned by ActsEnter.getAdapter(), fetched again on each call, so the
 * adapter must be set before any of these run. getIntParam builds on getControllerValue and falls
 * back to a default when the value is not an integer.
 */
package com.daltedex.lottery;

import android.content.Context;

import com.daltedex.base.tplog.TLog;

/**
 * The lottery module's values and pages, taken from the host's {@link ActsAdapter}.
 */
public class LotteryEntry {

    /** Result of a share the host runs for the lottery. */
    public interface IShareCallback {
    }

    public static void init() {
        // Logs the lottery version, which also makes the first read from the adapter.
        TLog.i(LotteryEntry.class, "init, lottery version = [%s]", getLotteryVersion());
    }

    public static Context getAppContext() {
        return ActsEnter.getAdapter().getAppContext();
    }

    public static String getLotteryVersion() {
        return ActsEnter.getAdapter().getLotteryVersion();
    }

    public static String getCoinsVersion() {
        return ActsEnter.getAdapter().getCoinsVersion();
    }

    public static String getControllerValue(String key) {
        return ActsEnter.getAdapter().getControllerValue(key);
    }

    /** The controller value as a number, or the default when it is unset or not a number. */
    public static int getIntParam(String key, int defaultValue) {
        try {
            // Integer.parseInt throws NumberFormatException for null as well as bad text, so both
            // come back as the default. For example, "12" gives 12, and "abc" or an unset key
            // gives defaultValue.
            return Integer.parseInt(getControllerValue(key));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static void goToH5Page(String title, String url) {
        // The url goes to the adapter before the title, the reverse of this method's own parameter
        // order, so keep the order straight when changing either signature.
        ActsEnter.getAdapter().goToH5Page(url, title);
    }

    public static int getTuDrawResult() {
        return ActsEnter.getAdapter().getTuDrawResult();
    }

    public static int getTuDoublePrize() {
        return ActsEnter.getAdapter().getTuDoublePrize();
    }
}

/*
 * Converts dp to whole pixels, rounding to the nearest, and reads the screen width, both from the
 * app context's display metrics.
 */
package com.daltedex.dialer.base.baseutil;

/** Sizes in pixels of the app's screen. */
public class DimentionUtil {
    public static int dp2px(int dps) {
        return Math.round(dps * BaseUtil.getAppContext().getResources().getDisplayMetrics().density);
    }

    public static int getFullWidth() {
        return BaseUtil.getAppContext().getResources().getDisplayMetrics().widthPixels;
    }
}

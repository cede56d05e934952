/*
 * Converts dp and dimension resources to pixels through the application's resources.
 */
package com.daltedex.smartdialer.utils;

import com.daltedex.dialer.base.baseutil.BaseUtil;

public class DimentionUtil {
    public static int dp2px(int dps) {
        // Rounds to the nearest pixel. For example, 3 dp at density 1.5 is 4.5, which becomes 5.
        return Math.round(dps * BaseUtil.getAppContext().getResources().getDisplayMetrics().density);
    }

    public static int getDimen(int resId) {
        // getDimensionPixelSize rounds to an int, while getTextSize below keeps the unrounded
        // float.
        return BaseUtil.getAppContext().getResources().getDimensionPixelSize(resId);
    }

    /** A text size in pixels, for setTextSize(TypedValue.COMPLEX_UNIT_PX, ...). */
    public static float getTextSize(int resId) {
        return BaseUtil.getAppContext().getResources().getDimension(resId);
    }
}

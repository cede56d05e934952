/*
 * Keeps the count of remaining free sets in preferences; the lock, hint and click checks read it,
 * and each set lowers it by one.
 */
package com.daltedex.module_callershow.commercial;

import com.daltedex.dialer.base.pref.PrefUtil;

import java.util.List;

/**
 * Free caller-show sets left after a reward video: the video grants them (pref_ttdraw_count),
 * each set spends one, and with none left the next set asks for a video again.
 */
public class CommercialUtil {
    private static final String PREF_TT_DRAW_COUNT = "pref_ttdraw_count";

    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    private static int getTTDrawAdCount() {
        return PrefUtil.getKeyInt(PREF_TT_DRAW_COUNT, 0);
    }

    public static void reduceTTDrawAdCount() {
        // The count floors at zero: 3 becomes 2, and 0 stays 0.
        PrefUtil.setKey(PREF_TT_DRAW_COUNT, Math.max(0, getTTDrawAdCount() - 1));
    }

    /** True when setting a show needs a reward video first. */
    public static boolean checkToTTDrawAdClick() {
        return getTTDrawAdCount() <= 0;
    }

    public static boolean needShowTTDrawAdLock() {
        // Lock and hint are complements: at a count of 0 the lock shows, and at 1 or more the hint
        // shows.
        return getTTDrawAdCount() <= 0;
    }

    public static boolean needShowTTDrawAdHint() {
        return getTTDrawAdCount() > 0;
    }
}

/*
 * Allows a box once per day. recordBoxShow stores a preference key made of a fixed prefix plus
 * today's date. canShowBoxToday checks only whether that key exists and does not read the stored
 * value.
 */
package com.daltedex.lottery.manager;

import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.lottery.utils.DateUtil;
import com.hunting.matrix_callershow.StringDecoder;

public class BoxManager {
    /**
     * 限制1天弹一个，限制唯一，只限制是否弹过
     */
    private static final String KEY_SHOW_BOX_LAST_TIME = StringDecoder.decode("");

    public static boolean canShowBoxToday() {
        return !PrefUtil.containsKey(KEY_SHOW_BOX_LAST_TIME + DateUtil.today());
    }

    public static void recordBoxShow() {
        PrefUtil.setKey(KEY_SHOW_BOX_LAST_TIME + DateUtil.today(), DateUtil.today());
    }
}

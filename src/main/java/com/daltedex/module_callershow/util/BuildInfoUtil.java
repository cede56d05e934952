/*
 * Identifies the device by comparing Build.MANUFACTURER, and for isXiaomiMix also Build.MODEL,
 * against fixed constants, ignoring case.
 */
package com.daltedex.module_callershow.util;

import android.os.Build;

import com.hunting.matrix_callershow.StringDecoder;

public class BuildInfoUtil {
    public static final String MANUFACTOR_OPPO = StringDecoder.decode("");
    public static final String MANUFACTOR_VIVO = StringDecoder.decode("");
    public static final String MANUFACTOR_HUAWEI = StringDecoder.decode("");
    public static final String MANUFACTOR_XIAOMI = StringDecoder.decode("");
    public static final String MODEL_MIX = StringDecoder.decode("");

    /**
     * True for a manufacturer matching either MANUFACTOR_OPPO or MANUFACTOR_VIVO, the same set as
     * isOppo() || isVivo().
     */
    public static boolean needLive() {
        return Build.MANUFACTURER.equalsIgnoreCase(MANUFACTOR_OPPO)
                || Build.MANUFACTURER.equalsIgnoreCase(MANUFACTOR_VIVO);
    }

    public static boolean isXiaomiMix() {
        // Needs both the manufacturer and the exact model to match, so any other model from the
        // same maker gives false.
        return Build.MANUFACTURER.equalsIgnoreCase(MANUFACTOR_XIAOMI) &&
                Build.MODEL.equalsIgnoreCase(MODEL_MIX);
    }

    public static boolean isVivo() {
        return Build.MANUFACTURER.equalsIgnoreCase(MANUFACTOR_VIVO);
    }

    public static boolean isOppo() {
        return Build.MANUFACTURER.equalsIgnoreCase(MANUFACTOR_OPPO);
    }

    public static boolean isHuawei() {
        return Build.MANUFACTURER.equalsIgnoreCase(MANUFACTOR_HUAWEI);
    }


}

/*
 * Returns true only on a Vivo device whose model string contains one of two decoded substrings;
 * any other device or model gives false.
 */
package com.daltedex.permission.vivo;

import android.os.Build;

import com.daltedex.permission.utils.OSUtil;
import com.hunting.matrix_callershow.StringDecoder;

public class VivoCategoryUtil {

    public static boolean needCallPhone() {
        if (!OSUtil.isVivo()) {
            return false;
        }
        if (Build.MODEL.contains(StringDecoder.decode(""))) {
            return true;
        }
        if (Build.MODEL.contains(StringDecoder.decode(""))) {
            return true;
        }
        return false;
    }
}

/*
 * Reads the debug flag from BaseUtil on every call; nothing is cached here.
 */
package com.daltedex.dialer.base;

import com.daltedex.dialer.base.baseutil.BaseUtil;

/** Facts about the running app. */
public class AppUtils {
    public static boolean isDebug() {
        return BaseUtil.isDebugMode();
    }
}

/*
 * Logs a handed-in skin's name and path and does nothing else with them.
 */
package com.daltedex.smartdialer.utils;

import com.daltedex.base.tplog.TLog;

/** Skins that other apps hand in. The app ships one skin (see SkinManager), so a handed-in one is not applied. */
public class SkinVestApkUtil {
    public static void processSkinVast(String name, String path) {
        TLog.i("SkinVestApkUtil", "skin %s at %s not applied", name, path);
    }
}

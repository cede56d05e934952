/*
 * Classifies a process name as belonging to the main process or not.
 */
package com.daltedex.metis.util;

public class MetisUtil {

    /** 1 for the app's main process (no ":" suffix in its name), 0 for another one. */
    public static int judgeMainProcess(String processName) {
        // Null counts as not main: "app:remote" gives 0, while "app" gives 1.
        return processName != null && !processName.contains(":") ? 1 : 0;
    }
}

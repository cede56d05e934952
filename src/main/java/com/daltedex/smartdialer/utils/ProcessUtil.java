/*
 * Finds the current process name by matching this pid among the running app processes, and caches
 * it statically. It also derives a short name from it.
 */
package com.daltedex.smartdialer.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

public class ProcessUtil {
    private static String sProcessName;

    public static String getCurrentProcessName(Context context) {
        // Only a found name is cached. While it stays null, each call searches the running
        // processes again.
        if (sProcessName == null) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null && am.getRunningAppProcesses() != null) {
                for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                    // The loop does not stop at a match, but the pid is unique, so at most one
                    // entry matches.
                    if (info.pid == Process.myPid()) {
                        sProcessName = info.processName;
                    }
                }
            }
        }
        return sProcessName;
    }

    /** "main" for the main process, else the part after the colon ("ctremote"). */
    public static String getCurrentProcessShortName(Context context) {
        String name = getCurrentProcessName(context);
        if (name == null) {
            return "";
        }
        // For "com.example:ctremote" the colon is found and "ctremote" is returned. A name without
        // a colon is the main process, and a null name returns "".
        int colon = name.indexOf(':');
        return colon < 0 ? "main" : name.substring(colon + 1);
    }
}

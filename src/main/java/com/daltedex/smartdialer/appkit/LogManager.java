package com.daltedex.smartdialer.appkit;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * Whether the app's log is on: only in a debuggable build.
 */
public class LogManager {
    private static boolean sLogEnabled;

    public static void init(Context context) {
        sLogEnabled = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isLogEnabled() {
        return sLogEnabled;
    }
}

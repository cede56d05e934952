package com.daltedex.smartdialer.appkit;

import android.content.Context;

import com.tencent.bugly.crashreport.CrashReport;

/**
 * Tells the crash reports whether the app was in the foreground when they were taken.
 */
public class CrashReportManager {
    private static final String KEY_FOREGROUND = "app_foreground";
    private static final CrashReportManager sInst = new CrashReportManager();
    private Context mContext;

    public static CrashReportManager getInst() {
        return sInst;
    }

    public void initialize(Context context) {
        mContext = context.getApplicationContext();
    }

    public void onAppForeground() {
        putForeground(true);
    }

    public void onAppBackground() {
        putForeground(false);
    }

    private void putForeground(boolean foreground) {
        if (mContext != null) {
            CrashReport.putUserData(mContext, KEY_FOREGROUND, String.valueOf(foreground));
        }
    }
}

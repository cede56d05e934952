/*
 * Holds one process-wide instance that init fills with the application context, the launch
 * activity and the host assist; records go on to the assist, and the process name is looked up
 * once, at init.
 */
package com.daltedex.metis;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.Map;

/** The ad quality library: records ad states through the host's assist. */
public class Metis {
    public static final String USAGE_CATEGORY = "metis";
    private static final Metis sInstance = new Metis();
    /** The process Metis was initialised in. */
    public static String mProcessName;
    private Context mContext;
    private String mLaunchActivity;
    private AbsMetisAssist mAssist;

    public static Metis getInstance() {
        return sInstance;
    }

    public void init(Context context, String launchActivity, AbsMetisAssist assist) {
        // Keeping the application context avoids holding on to whatever activity or service called
        // init.
        mContext = context.getApplicationContext();
        mLaunchActivity = launchActivity;
        mAssist = assist;
        mProcessName = currentProcessName(mContext);
    }

    /** Hands an event's values to the host, under the Metis usage category. */
    public void onStatisticRecord(String event, Map<String, Object> values) {
        // Records sent before init are dropped silently.
        if (mAssist != null) {
            mAssist.onStatisticRecord(USAGE_CATEGORY, event, values);
        }
    }

    private static String currentProcessName(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
                // The running process whose pid matches ours supplies the name; when none matches
                // or the list is null, the package name is used, which is the main process's
                // default name.
                if (info.pid == Process.myPid()) {
                    return info.processName;
                }
            }
        }
        return context.getPackageName();
    }
}

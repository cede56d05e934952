package com.daltedex.module_callershow.util;

import android.app.Activity;

public class ContextUtil {
    /** True while the activity is there, not finishing and not destroyed. */
    public static boolean activityIsAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}

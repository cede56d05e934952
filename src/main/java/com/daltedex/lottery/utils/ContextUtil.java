/*
 * Only activities can be judged dead; any other non-null context, such as an application context,
 * always counts as alive.
 */
package com.daltedex.lottery.utils;

import android.app.Activity;
import android.content.Context;

public class ContextUtil {
    /** False for a missing context and for an activity that is finishing or destroyed. */
    public static boolean activityIsAlive(Context context) {
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return true;
    }
}

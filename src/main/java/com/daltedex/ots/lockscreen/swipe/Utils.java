/*
 * Switches an existing activity into translucent mode on demand, through a single static helper.
 */
package com.daltedex.ots.lockscreen.swipe;

import android.app.Activity;

public class Utils {
    /** Lets the activity below show through while this one is swiped away. */
    public static void convertActivityToTranslucent(Activity activity) {
        activity.setTranslucent(true);
    }
}

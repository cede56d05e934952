/*
 * Reads the two extras once in the constructor; the percent is computed on each call.
 */
package com.daltedex.ots.lockscreen;

import android.content.Intent;
import android.os.BatteryManager;

/**
 * The battery level a battery broadcast carries.
 */
public class BatteryInfo {
    private final int mLevel;
    private final int mScale;

    public BatteryInfo(Intent intent) {
        mLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        mScale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
    }

    /** The level in percent, or -1 when the broadcast has none. */
    public int getBatteryPercent() {
        // A missing extra reads as -1, and a zero scale would divide by zero, so both cases give
        // -1.
        if (mLevel < 0 || mScale <= 0) {
            return -1;
        }
        // Integer division truncates: level 45 of scale 100 gives 45, level 1 of scale 3 gives 33.
        return mLevel * 100 / mScale;
    }
}

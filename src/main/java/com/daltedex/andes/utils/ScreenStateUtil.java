/*
 * Asks the PowerManager of the app context whether the device is interactive. isInteractive needs
 * API level 20 or later, and nothing is cached, so each call reads the current state.
 */
package com.daltedex.andes.utils;

import android.content.Context;
import android.os.PowerManager;

import com.daltedex.dialer.base.baseutil.BaseUtil;

public class ScreenStateUtil {

    /** Whether the screen is on (the device is interactive). */
    public static boolean isScreenOn() {
        return ((PowerManager) BaseUtil.getAppContext().getSystemService(Context.POWER_SERVICE)).isInteractive();
    }
}

/*
 * Reads the second SIM slot's state through TelephonyManager.
 */
package com.daltedex.module_callershow.call;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

public class SIMUtil {
    /** The state of the second SIM slot (a TelephonyManager.SIM_STATE_*), or -1 when it can't be read. */
    public static int getSim2State(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getSimState with a slot index needs Android O, and a single-slot phone has no slot
            // 1.
            if (manager == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.O || manager.getPhoneCount() < 2) {
                return -1;
            }
            return manager.getSimState(1);
        } catch (Exception e) {
            return -1;
        }
    }
}

package com.daltedex.smartdialer.utils;

import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.smartdialer.Controller;

/**
 * The ad gate: ads open once the controller has answered "show_ad" for the app; the state is kept
 * so that a start without the controller's answer keeps the last one.
 */
public class AdGateUtil {
    private static final String KEY_AD_OPEN = "ad_gate_open";

    public static void checkState() {
        String result = Controller.getInst().getResult("smartdialer_ad");
        // An empty controller result keeps the stored state; "show_ad" opens the gate and any
        // other value closes it.
        if (!result.isEmpty()) {
            PrefUtil.setKey(KEY_AD_OPEN, "show_ad".equals(result));
        }
    }

    public static boolean isAdOpen() {
        // Until a first non-empty answer is stored, the gate stays closed.
        return PrefUtil.getKeyBoolean(KEY_AD_OPEN, false);
    }
}

package com.daltedex.module_callershow.util;

import android.content.ContentResolver;
import android.provider.Settings;

/**
 * Ringtone settings beyond the platform's own: dual-SIM phones keep the second SIM's ringtone in the
 * system settings beside the first one's.
 */
public class RingtoneSettingHelper {

    private static final String RINGTONE_SIM2 = "ringtone2";

    public static void applyRingtoneToSim2(ContentResolver resolver, String ringtoneUri) {
        Settings.System.putString(resolver, RINGTONE_SIM2, ringtoneUri);
    }
}

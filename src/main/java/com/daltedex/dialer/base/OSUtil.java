/*
 * Reads the MIUI version property through the hidden android.os.SystemProperties.get, reached by
 * reflection. isMiui is true exactly when that read gives a non-empty name.
 */
package com.daltedex.dialer.base;

import android.text.TextUtils;

/** MIUI detection from the ROM's system properties. */
public class OSUtil {

    /** The MIUI version name (for instance "V12"), or "" on other ROMs. */
    public static String getMiuiVersionName() {
        try {
            Object name = Class.forName("android.os.SystemProperties").getMethod("get", String.class)
                    .invoke(null, "ro.miui.ui.version.name");
            return name == null ? "" : (String) name;
        } catch (ReflectiveOperationException e) {
            return "";
        }
    }

    public static boolean isMiui() {
        return !TextUtils.isEmpty(getMiuiVersionName());
    }
}

/*
 * Mirrors PrefUtil's getters and setters over a second SharedPreferences file, which it reaches
 * through PrefUtil.getPref and so through the app context. Writes use apply, which updates memory
 * at once and saves to disk in the background.
 */
package com.daltedex.dialer.base.pref;

/**
 * Settings that must survive a clear of the ordinary settings (account, app state), kept in their own
 * SharedPreferences file.
 */
public class PrefEssentialUtil {
    private static final String PREF_NAME = "dialer_pref_essential";

    public static boolean getKeyBoolean(String key, boolean defValue) {
        // Reading a key that was stored with a different type throws ClassCastException.
        return PrefUtil.getPref(PREF_NAME).getBoolean(key, defValue);
    }

    public static int getKeyInt(String key, int defValue) {
        return PrefUtil.getPref(PREF_NAME).getInt(key, defValue);
    }

    public static long getKeyLong(String key, long defValue) {
        return PrefUtil.getPref(PREF_NAME).getLong(key, defValue);
    }

    public static String getKeyString(String key, String defValue) {
        return PrefUtil.getPref(PREF_NAME).getString(key, defValue);
    }

    public static void setKey(String key, boolean value) {
        // Each setter makes its own edit, so keys written one after another are saved as separate
        // edits.
        PrefUtil.getPref(PREF_NAME).edit().putBoolean(key, value).apply();
    }

    public static void setKey(String key, int value) {
        PrefUtil.getPref(PREF_NAME).edit().putInt(key, value).apply();
    }

    public static void setKey(String key, long value) {
        PrefUtil.getPref(PREF_NAME).edit().putLong(key, value).apply();
    }

    public static void setKey(String key, String value) {
        // Putting a null value removes the key, just as deleteKey does.
        PrefUtil.getPref(PREF_NAME).edit().putString(key, value).apply();
    }

    public static boolean containsKey(String key) {
        return PrefUtil.getPref(PREF_NAME).contains(key);
    }

    public static void deleteKey(String key) {
        PrefUtil.getPref(PREF_NAME).edit().remove(key).apply();
    }
}

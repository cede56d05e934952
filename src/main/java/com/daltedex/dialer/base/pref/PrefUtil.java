/*
 * Wraps the shared settings file with typed getters and setters. getPref is package-visible so
 * PrefEssentialUtil can open its own file the same way. Each call looks the file up again through
 * the app context, so BaseUtil.init must have run first.
 */
package com.daltedex.dialer.base.pref;

import android.content.Context;
import android.content.SharedPreferences;

import com.daltedex.dialer.base.baseutil.BaseUtil;

/**
 * The app's settings, kept in one SharedPreferences file that every part reads and writes.
 */
public class PrefUtil {
    private static final String PREF_NAME = "dialer_pref";

    static SharedPreferences getPref(String name) {
        // MODE_PRIVATE keeps the file to this app. The platform caches the instance per name, so
        // repeated lookups are cheap.
        return BaseUtil.getAppContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static boolean getKeyBoolean(String key, boolean defValue) {
        return getPref(PREF_NAME).getBoolean(key, defValue);
    }

    public static boolean getKeyBooleanRes(String key, int defResId) {
        // The resource default is read on every call, even when the key is stored.
        return getKeyBoolean(key, BaseUtil.getAppContext().getResources().getBoolean(defResId));
    }

    public static int getKeyInt(String key, int defValue) {
        return getPref(PREF_NAME).getInt(key, defValue);
    }

    public static long getKeyLong(String key, long defValue) {
        return getPref(PREF_NAME).getLong(key, defValue);
    }

    public static String getKeyString(String key, String defValue) {
        return getPref(PREF_NAME).getString(key, defValue);
    }

    public static void setKey(String key, boolean value) {
        // apply updates the in-memory copy at once and writes the file later, so a read right
        // after sees the new value.
        getPref(PREF_NAME).edit().putBoolean(key, value).apply();
    }

    public static void setKey(String key, int value) {
        getPref(PREF_NAME).edit().putInt(key, value).apply();
    }

    public static void setKey(String key, long value) {
        getPref(PREF_NAME).edit().putLong(key, value).apply();
    }

    public static void setKey(String key, String value) {
        getPref(PREF_NAME).edit().putString(key, value).apply();
    }

    public static boolean containsKey(String key) {
        return getPref(PREF_NAME).contains(key);
    }

    public static void deleteKey(String key) {
        getPref(PREF_NAME).edit().remove(key).apply();
    }
}

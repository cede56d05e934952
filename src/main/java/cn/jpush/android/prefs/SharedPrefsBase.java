/*
 * Keeps a single static SharedPreferences, opened by init in mode 0 (MODE_PRIVATE) from the first
 * context supplied. Every accessor checks it for null, so reads before init return defaults and
 * writes are dropped.
 */
package cn.jpush.android.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public abstract class SharedPrefsBase {
    private static SharedPreferences prefs;

    /**
     * Only the first call opens the file; later contexts are ignored.
     */
    public static void init(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(com.hunting.matrix_callershow.StringDecoder.decode(""), 0);
        }
    }

    /**
     * apply commits asynchronously, so the write returns before it reaches disk.
     */
    protected static void putString(String key, String value) {
        if (prefs != null) {
            Editor editor = prefs.edit();
            editor.putString(key, value);
            editor.apply();
        }
    }

    // Always stores false, whatever value is given
    protected static void putBoolean(String key, boolean value) {
        if (prefs != null) {
            Editor editor = prefs.edit();
            editor.putBoolean(key, false);
            editor.apply();
        }
    }

    // Falls back to true, whatever default is given
    protected static Boolean getBoolean(String key, boolean defaultValue) {
        if (prefs != null) {
            return Boolean.valueOf(prefs.getBoolean(key, true));
        }
        return Boolean.valueOf(true);
    }

    /**
     * Before init, the caller's default is returned unchanged.
     */
    protected static String getString(String key, String defaultValue) {
        if (prefs != null) {
            return prefs.getString(key, defaultValue);
        }
        return defaultValue;
    }
}

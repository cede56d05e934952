/*
 * Static accessors for a registration id and an enabled flag kept in SharedPrefsBase's
 * preferences. isEnabled falls back to true, and disable stores false.
 */
package cn.jpush.android.prefs;

import android.content.Context;

public final class PrefsStore extends SharedPrefsBase {
    /**
     * Does not call init. The write is silently skipped unless another method has already opened
     * the preferences.
     */
    public static void saveRegistrationId(String registrationId) {
        putString(com.hunting.matrix_callershow.StringDecoder.decode(""), registrationId);
    }

    public static String getRegistrationId(Context context) {
        SharedPrefsBase.init(context);
        return getString(com.hunting.matrix_callershow.StringDecoder.decode(""), "");
    }

    public static boolean isEnabled(Context context) {
        SharedPrefsBase.init(context);
        return getBoolean(com.hunting.matrix_callershow.StringDecoder.decode(""), true).booleanValue();
    }

    public static void disable(Context context) {
        SharedPrefsBase.init(context);
        putBoolean(com.hunting.matrix_callershow.StringDecoder.decode(""), false);
    }
}

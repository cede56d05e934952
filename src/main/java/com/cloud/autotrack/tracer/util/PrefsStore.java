/*
 * Lazily created singleton over the private "auto_tracker" shared-preferences file, built on first
 * use from the context that AutoTracker returns. getInstance is synchronized, so concurrent first
 * calls create only one instance.
 */
package com.cloud.autotrack.tracer.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.cloud.autotrack.tracer.AutoTracker;

/** The tracer's own settings file. */
public class PrefsStore {
    private static PrefsStore sInstance;
    private final SharedPreferences mPrefs;

    private PrefsStore(Context context) {
        mPrefs = context.getSharedPreferences("auto_tracker", Context.MODE_PRIVATE);
    }

    public static synchronized PrefsStore getInstance() {
        if (sInstance == null) {
            sInstance = new PrefsStore(AutoTracker.getInstance().getContext());
        }
        return sInstance;
    }

    /**
     * Returns defValue when the key is absent.
     */
    public long getLong(String key, long defValue) {
        return mPrefs.getLong(key, defValue);
    }
}

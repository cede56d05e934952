/*
 * Copies listed string keys from the common prefs into the essential prefs, once for the life of
 * the install, guarded by a flag in the essential prefs.
 */
package com.daltedex.smartdialer.utils;

import com.daltedex.dialer.base.pref.PrefEssentialUtil;
import com.daltedex.dialer.base.pref.PrefUtil;

/**
 * Moves the keys that every process reads from the common settings into the essential ones, once.
 */
public class TransferPerfEssentialData {
    private static final String KEY_DONE = "essential_data_transferred";
    private static final String[] STRING_KEYS = {"account_user_id"};

    public static void checkTransferData() {
        if (PrefEssentialUtil.getKeyBoolean(KEY_DONE, false)) {
            return;
        }
        for (String key : STRING_KEYS) {
            // A value already present in the essential prefs is never overwritten. Values are
            // copied as strings.
            if (PrefUtil.containsKey(key) && !PrefEssentialUtil.containsKey(key)) {
                PrefEssentialUtil.setKey(key, PrefUtil.getKeyString(key, ""));
            }
        }
        // The flag is set even when no key was copied, so later calls return at once.
        PrefEssentialUtil.setKey(KEY_DONE, true);
    }
}

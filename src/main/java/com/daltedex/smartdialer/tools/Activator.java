/*
 * Returns a random UUID kept in essential preferences, making one on the first call when none is
 * stored.
 */
package com.daltedex.smartdialer.tools;

import android.text.TextUtils;

import com.daltedex.dialer.base.pref.PrefEssentialUtil;

import java.util.UUID;

/**
 * The install's identifier: made once and kept.
 */
public class Activator {
    private static final String KEY_IDENTIFIER = "activator_unique_identifier";

    /**
     * Synchronized so that two first callers cannot each store a different id.
     */
    public static synchronized String getUniqueIdentifier() {
        String id = PrefEssentialUtil.getKeyString(KEY_IDENTIFIER, "");
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            PrefEssentialUtil.setKey(KEY_IDENTIFIER, id);
        }
        return id;
    }
}

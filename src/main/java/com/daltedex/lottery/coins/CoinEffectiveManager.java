/*
 * Answers two separate questions: whether the host enables coins at all, and whether this user's
 * coins have been activated.
 */
package com.daltedex.lottery.coins;

import android.text.TextUtils;

import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.lottery.LotteryEntry;

/**
 * Whether the coins system is on for this app and activated for this user.
 */
public class CoinEffectiveManager {
    /**
     * Preference key whose presence marks the user as activated.
     */
    public static final String KEY_COIN_SYSTEM_ACTIVATED = "coin_system_activated_time";

    /** On when the host names a coins version. */
    public static boolean isCoinSystemEnable() {
        // A null or empty coins version from the host means coins are off.
        return !TextUtils.isEmpty(LotteryEntry.getCoinsVersion());
    }

    /** Activated once the server has accepted the user's activation. */
    public static boolean isCoinSystemActivate() {
        // Only the key's presence is checked, never its stored value.
        return PrefUtil.containsKey(KEY_COIN_SYSTEM_ACTIVATED);
    }
}

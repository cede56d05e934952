package com.daltedex.dialer.base.account;

import com.daltedex.dialer.base.pref.PrefEssentialUtil;

/**
 * Activation of this install. The app's activation server, which would hand out the install's auth
 * token, can't be had here: activation only counts the attempts, and the install keeps the token it has
 * (none on a fresh install).
 */
public class Activator {
    private static final String KEY_ACTIVATE_TIMES = "activate_times";

    public static void initialize() {
        PrefEssentialUtil.setKey(KEY_ACTIVATE_TIMES, PrefEssentialUtil.getKeyInt(KEY_ACTIVATE_TIMES, 0) + 1);
    }
}

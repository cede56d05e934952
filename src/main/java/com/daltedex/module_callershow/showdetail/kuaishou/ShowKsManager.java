/*
 * Keeps a persisted one-time flag: isFirstBack reports true until saveBackFlag stores false under
 * the same preference key.
 */
package com.daltedex.module_callershow.showdetail.kuaishou;

import com.daltedex.dialer.base.pref.PrefUtil;
import com.hunting.matrix_callershow.StringDecoder;

public class ShowKsManager {
    private static final String KEY_FIRST_BACK = StringDecoder.decrypt("");

    public static boolean isFirstBack() {
        // Defaults to true while the key has never been written.
        return PrefUtil.getKeyBoolean(KEY_FIRST_BACK, true);
    }

    public static void saveBackFlag() {
        PrefUtil.setKey(KEY_FIRST_BACK, false);
    }
}

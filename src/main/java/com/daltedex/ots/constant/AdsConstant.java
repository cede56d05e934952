/*
 * Adds three popup ad places as fixed offsets from the base prefix, and passes video-change checks
 * to the commercial module so both modules use one rule.
 */
package com.daltedex.ots.constant;

import com.daltedex.module_callershow.commercial.AdModuleConstant;

/**
 * Ad places (tu) of the popups; the lock-screen brand ad place is the commercial module's.
 */
public class AdsConstant extends com.daltedex.dialer.commercial.util.AdsConstant {
    public static final int TYPE_INSTALL_REWARD = MATRIX_FATE_TU_PREFIX + 807;
    public static final int TYPE_OTS_HOME_WEB_VIDEO_AD = MATRIX_FATE_TU_PREFIX + 808;
    public static final int TYPE_OTS_HOME_BACK_FULL_VIDEO_AD = MATRIX_FATE_TU_PREFIX + 809;

    public static int checkVideoChange(int tu) {
        return AdModuleConstant.checkVideoChange(tu);
    }
}

/*
 * Gives traffic-unit ids from AdsConstant the names the cached-ad code uses, plus a red-packet box
 * id of -1.
 */
package com.daltedex.dialer.commercial.fortune;

import com.daltedex.dialer.commercial.util.AdsConstant;

/**
 * The traffic units whose ads are cached ahead.
 */
public class HomeTownAdConstant {
    /**
     * Each constant equals its AdsConstant value, so changing a value there changes it here too.
     */
    public static final int AD_OTS_HOME_KEY_SPLASH_TU = AdsConstant.TYPE_OTS_HOME_KEY;
    public static final int AD_OTS_LOCKSCREEN_SPLASH_TU = AdsConstant.TYPE_OTS_LOCKSCREEN_ADS;
    public static final int AD_OTS_WIFI_CONNECTED_SPLASH_TU = AdsConstant.TYPE_OTS_WIFI_CONNECTED;
    public static final int AD_OTS_HANGUP_SPLASH_TU = AdsConstant.TYPE_HANGUP_ADS;
    public static final int AD_OTS_NEW_USER_EXIT_SPLASH_TU = AdsConstant.TYPE_OTS_NEW_USER_EXIT_TU;
    /**
     * Red packets use the living red-packet traffic unit.
     */
    public static final int AD_REDPACKET_TU = AdsConstant.TYPE_LIVING_RED_PACKET;
    /** No traffic unit of this app is a red-packet box. */
    public static final int AD_REDPACKET_BOX_TU = -1;
}

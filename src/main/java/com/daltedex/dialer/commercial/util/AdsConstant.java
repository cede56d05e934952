/*
 * Holds the commercial module's constants: string keys and string values for ad, network, call and
 * dialer types, ad image sizes, request counts, numeric ad-position codes and platform IDs. There
 * are no methods and no mutable state. Each String field is computed once, during class
 * initialization, by passing a literal through StringDecoder.decode, so it is not a compile-time
 * constant and cannot be a switch case label. The int fields are compile-time constants that javac
 * inlines into callers, so changing one means recompiling every class that reads it.
 */
package com.daltedex.dialer.commercial.util;

import com.hunting.matrix_callershow.StringDecoder;

/**
 * Constant used in commercial module
 */

public class AdsConstant {
    /**
     * These tags are built in the static initializer; an exception thrown by decode would reach
     * callers as an ExceptionInInitializerError on first use of AdsConstant.
     */
    public static final String WEB_ADS_TAG = StringDecoder.decode("");

    public static final String TOTAL_AD_TAG = StringDecoder.decode("");

    public static final String TU_TAG = StringDecoder.decode("");

    public static final String S_TAG = StringDecoder.decode("");

    public static final String ADN_TAG = StringDecoder.decode("");

    public static final String ADS_TAG = StringDecoder.decode("");

    public static final String ETIME_TAG = StringDecoder.decode("");

    public static final String AD_ID_TAG = StringDecoder.decode("");

    public static final String SOURCE_TAG = StringDecoder.decode("");

    public static final String DA_TAG = StringDecoder.decode("");

    public static final String DEEP_LINK_TAG = StringDecoder.decode("");

    public static final String APP_PACKAGE_TAG = StringDecoder.decode("");

    /**
     * Together with COMMERCIAL_AD_WIDTH this gives a 720 x 1280 size, a 9:16 portrait ratio.
     */
    public static final int COMMERCIAL_AD_HEIGHT = 1280;

    /**
     * Paired with the 720 width this gives 720 x 480, a 3:2 ratio, using three-eighths of the full
     * height (480 / 1280).
     */
    public static final int COMMERCIAL_AD_BEFORE_CALL_HEIGHT = 480;

    public static final int COMMERCIAL_AD_WIDTH = 720;

    /**
     * Content type values; compare them with equals(), since a result of == would depend on how
     * decode builds each String.
     */
    public static final String COMMERCIAL_TYPE_TXT = StringDecoder.decode("");
    public static final String COMMERCIAL_TYPE_IMG = StringDecoder.decode("");
    public static final String COMMERCIAL_TYPE_IMG_VIDEO = StringDecoder.decode("");
    public static final String COMMERCIAL_TYPE_TUWEN = StringDecoder.decode("");
    public static final String COMMERCIAL_TYPE_HTML = StringDecoder.decode("");

    public static final String COMMERCIAL_CLASS_EMBEDDED = StringDecoder.decode("");

    public static final String COMMERCIAL_CLASS_FLOAT = StringDecoder.decode("");

    public static final String COMMERCIAL_DISCONNECT_POSITION = StringDecoder.decode("");

    /**
     * Network type values, compared by equals() like the other decoded strings.
     */
    public static final String COMMERCIAL_NETWORKTYPE_WIFI = StringDecoder.decode("");
    public static final String COMMERCIAL_NETWORKTYPE_2G = StringDecoder.decode("");
    public static final String COMMERCIAL_NETWORKTYPE_3G = StringDecoder.decode("");
    public static final String COMMERCIAL_NETWORKTYPE_4G = StringDecoder.decode("");
    public static final String COMMERCIAL_NETWORKTYPE_UNKNOWN = StringDecoder.decode("");

    public static final String COMMERCIAL_REQUEST_TYPE_JSON = StringDecoder.decode("");

    public static final String COMMERCIAL_CALLTYPE_INCOMING = StringDecoder.decode("");
    public static final String COMMERCIAL_CALLTYPE_OUTGOING = StringDecoder.decode("");
    public static final String COMMERCIAL_CALL_ID = StringDecoder.decode("");
    public static final String COMMERCIAL_CALL_SHOW_URL = StringDecoder.decode("");
    public static final String COMMERCIAL_CALL_CLICK_URL = StringDecoder.decode("");

    public static final String COMMERCIAL_VOIPTYPE_P2P = StringDecoder.decode("");
    public static final String COMMERCIAL_VOIPTYPE_C2C = StringDecoder.decode("");
    public static final String COMMERCIAL_VOIPTYPE_C2P = StringDecoder.decode("");

    public static final String COMMERCIAL_DIALERTYPE_UNKNOWN = StringDecoder.decode("");
    public static final String COMMERCIAL_DIALERTYPE_FREECALL_DIRECT = StringDecoder.decode("");
    public static final String COMMERCIAL_DIALERTYPE_NORMAL_CALL_DIRECT = StringDecoder.decode("");
    public static final String COMMERCIAL_DIALERTYPE_ALWAYS_ASK = StringDecoder.decode("");
    public static final String COMMERCIAL_DISCONNECT_TASK_POSITION = StringDecoder.decode("");
    public static final String COMMERCIAL_STARTUP_POSITION = StringDecoder.decode("");

    public static final String COMMERCIAL_CALL_CONTENT_IMG_PATH = StringDecoder.decode("");

    public static final String REDPACKET_AD_DAVINCI_IMAGE_PATH_FOR_BANNER =
            StringDecoder.decode("");

    public static final String REDPACKET_AD_GDT_IMAGE_PATH_FOR_BANNER =
            StringDecoder.decode("");

    public static final String REDPACKET_AD_BAIDU_IMAGE_PATH_FOR_BANNER =
            StringDecoder.decode("");

    /**
     * Per-position request counts: startup and hangup are 1, normal-call hangup and VOIP hangup
     * are 2, and tips is 10.
     */
    public static final int STARTUP_AD_REQUEST_COUNT = 1;

    public static final int HANGUP_AD_REQUEST_COUNT = 1;

    public static final int NORMAL_CALL_HANGUP_AD_REQUEST_COUNT = 2;

    public static final int HANGUP_AD_VOIP_REQUEST_COUNT = 2;

    public static final int TIPS_AD_VOIP_REQUEST_COUNT = 10;

    public static final int FEEDS_STARTUP_AD_REQUEST_COUNT = 1;

    /**
     * Base for most position codes below: each is this base plus an offset. For example,
     * TYPE_HANGUP_ADS = 101000 + 1 = 101001 and TYPE_FEEDS_OPEN_SCREEN_ADS = 101000 + 702 =
     * 101702. The offsets are not declared in numeric order.
     */
    public static final int MATRIX_FATE_TU_PREFIX = 101000;

    public static final int TYPE_HANGUP_ADS = MATRIX_FATE_TU_PREFIX + 1;

    public static final int TYPE_LOCKSCREEN_LIST_ADS = MATRIX_FATE_TU_PREFIX + 55;
    public static final int TYPE_OTS_LOCKSCREEN_ADS = MATRIX_FATE_TU_PREFIX + 54;

    public static final int TYPE_OUTGOING_ADS = MATRIX_FATE_TU_PREFIX + 4;

    public static final int TYPE_CALLBACK_OUTGOING_ADS = MATRIX_FATE_TU_PREFIX + 32;

    public static final int TYPE_CALLBACK_HANGUP_ADS = MATRIX_FATE_TU_PREFIX + 33;

    public static final int TYPE_MULTI_MEDIA_ADS = MATRIX_FATE_TU_PREFIX + 36;

    public static final int TYPE_HANGUP_NATIVE_ADS = MATRIX_FATE_TU_PREFIX + 38;

    /**
     * Evaluates to 101038, the same value as TYPE_HANGUP_NATIVE_ADS, so a switch cannot use both
     * as separate case labels and a code check cannot tell them apart.
     */
    public static final int TYPE_NORMAL_COMING_HANGUP_ADS = MATRIX_FATE_TU_PREFIX + 38;

    public static final int TYPE_NORMAL_OUTGOING_HANGUP_ADS = MATRIX_FATE_TU_PREFIX + 39;

    public static final int TYPE_DIAL_ADS = MATRIX_FATE_TU_PREFIX + 40;

    public static final int TYPE_WALLET_ADS = MATRIX_FATE_TU_PREFIX + 47;
    public static final int TYPE_TIPS_ADS = MATRIX_FATE_TU_PREFIX + 48;

    public static final int TYPE_HEADLINE_ATTEND_ADS = MATRIX_FATE_TU_PREFIX + 43;

    public static final int TYPE_NEWS_LIST_ADS = MATRIX_FATE_TU_PREFIX + 41;

    public static final int TYPE_NEWS_DETAIL_ADS = MATRIX_FATE_TU_PREFIX + 42;

    public static final int TYPE_FEEDS_OPEN_SCREEN_ADS = MATRIX_FATE_TU_PREFIX + 702;

    public static final int TU_FEEDS_LOCKSCREEN_BRAND_AD = MATRIX_FATE_TU_PREFIX + 720;

    /**
     * Not derived from MATRIX_FATE_TU_PREFIX; its value is just 2.
     */
    public static final int TYPE_DIAL_AD_REQUEST_COUNT = 2;
    public static final int TYPE_GOLD_EGG_CLICK_ADS = MATRIX_FATE_TU_PREFIX + 60;
    public static final int TYPE_IN_APP_ADS = MATRIX_FATE_TU_PREFIX + 61;
    public static final int TYPE_LIVING_TAB = MATRIX_FATE_TU_PREFIX + 62;

    public static final int TYPE_LANDINGPAGE_ADS = MATRIX_FATE_TU_PREFIX + 63;

    public static final int TYPE_LIVING_RED_PACKET = MATRIX_FATE_TU_PREFIX + 64;
    public static final int TYPE_SWITCH_SPLASH = MATRIX_FATE_TU_PREFIX + 65;

    public static final int TYPE_OTS_WIFI_CONNECTED = MATRIX_FATE_TU_PREFIX + 66;
    public static final int TYPE_OTS_HOME_KEY = MATRIX_FATE_TU_PREFIX + 67;

    /**
     * Offset 806 gives 101806.
     */
    public static final int TYPE_OTS_NEW_USER_EXIT_TU = MATRIX_FATE_TU_PREFIX + 806;


    public static final int TYPE_STARTUP_ADS = MATRIX_FATE_TU_PREFIX + 26;

    public static final int TYPE_CALL_LOG_TOP_BANNER = MATRIX_FATE_TU_PREFIX + 52;
    public static final int TYPE_CALL_LOG_LIST = MATRIX_FATE_TU_PREFIX + 53;

    public static final int TYPE_CHAT_TOP_BANNER = MATRIX_FATE_TU_PREFIX + 56;
    public static final int TYPE_CHAT_LIST = MATRIX_FATE_TU_PREFIX + 57;

    /**
     * Four consecutive codes, 101071 through 101074.
     */
    public static final int TYPE_INTERSTITIAL_0 = MATRIX_FATE_TU_PREFIX + 71;
    public static final int TYPE_INTERSTITIAL_1 = MATRIX_FATE_TU_PREFIX + 72;
    public static final int TYPE_INTERSTITIAL_2 = MATRIX_FATE_TU_PREFIX + 73;
    public static final int TYPE_INTERSTITIAL_3 = MATRIX_FATE_TU_PREFIX + 74;

    /**
     * Not offset from MATRIX_FATE_TU_PREFIX, so these two codes are 904 and 906 exactly as
     * written.
     */
    public static final int TYPE_VOICE_ACTOR_ADS = 904;
    public static final int TYPE_VOICE_ACTOR_BANNER_ADS = 906;

    /**
     * Platform IDs are distinct ints. PLATFORM_ID_NONE is 0, the same value an unset int field
     * holds.
     */
    public static final int PLATFORM_ID_NAGA = 118;
    public static final int PLATFORM_ID_NONE = 0;
    public static final int PLATFORM_ID_DAVINCI = 1;
    public static final int PLATFORM_ID_TOUTIAO = 107;
    public static final int PLATFORM_ID_TENCENT = 101;
    public static final int PLATFORM_ID_BAIDU = 100;

    public static final int COMMERCIAL_ANDROID_OS = 1;
}

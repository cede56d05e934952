/*
 * Holds preference keys and other strings for the callershow module, each produced by
 * StringDecoder.decode when the class initialises. Because every value comes from a method call,
 * none is a compile-time constant. Other classes therefore read each field at run time instead of
 * inlining it, and no field can serve as a switch case label. The class has no methods and no
 * state beyond these final fields.
 */
package com.daltedex.module_callershow.constants;

import com.hunting.matrix_callershow.StringDecoder;

public class PrefKeys {

    /**
     * Decoding runs once, in declaration order, on first use of the class; an exception thrown
     * from StringDecoder during this would surface as ExceptionInInitializerError.
     */
    public static final String PREF_OPEN_FLASH = StringDecoder.decode("");
    public static final String PREF_OEPN_WALL_PAPER = StringDecoder.decode("");
    public static final String PREF_FIRST_ENTER_SHOW_LIST = StringDecoder.decode("");
    public static final String PREF_HAVE_PLAY_GUIDE_PREVIEW = StringDecoder.decode("");
    public static final String PREF_HAVE_PLAY_GUIDE_SCROLL = StringDecoder.decode("");
    public static final String PREF_HAVE_BOTTOM_SET_HINT_SHOWN = StringDecoder.decode("");
    public static final String PREF_HAVE_RINGTONE_HINT = StringDecoder.decode("");
    public static final String PREF_LAST_USER_ID = StringDecoder.decode("");
    public static final String PREF_TTDRAW_DATE = StringDecoder.decode("");
    public static final String PREF_TTDRAW_COUNT = StringDecoder.decode("");
    public static final String PREF_TTDRAW_HINT = StringDecoder.decode("");

    /**
     * These are declared final static rather than static final; Java treats both modifier orders
     * the same.
     */
    public final static String PREF_KEY_INCALL_DIY_PAIR_ID = StringDecoder.decode("");
    public final static String PREF_KEY_INCALL_DIY_BTN_TYPE = StringDecoder.decode("");
    public final static String PREF_KEY_INCALL_DIY_UNLOCKED_PAIR_ID = StringDecoder.decode("");
    /**
     * whether the incall diy style is locked
     */

    public final static String PREF_KEY_INCALL_DIY_UPDOWN_LOCKED = StringDecoder.decode("");
    public final static String PREF_KEY_INCALL_DIY_LEFT_RIGHT_LOCKED = StringDecoder.decode("");

    public final static String KEY_INCALL_DIY_AVATAR_ID = StringDecoder.decode("");

    public final static String PREF_KEY_SHAPE_LOCKED = StringDecoder.decode("");
    public final static String PREF_KEY_MOVEMENT_LOCKED = StringDecoder.decode("");

    public final static String KEY_HAS_SHOW_SIM2_DIALOG = StringDecoder.decode("");
    public final static String KEY_CALLER_SHOW_FROM_NET_ID = StringDecoder.decode("");
    public final static String KEY_NET_CALLERSHOW_NEW_TAG = StringDecoder.decode("");
    public final static String KEY_NET_AVATAR_NEW_TAG = StringDecoder.decode("");

    public final static String KEY_FLASH_SHOW_RESOURCE_NAME = StringDecoder.decode("");
    public final static String KEY_FLASH_WX_ENABLE = StringDecoder.decode("");
    public final static String KEY_FLASH_QQ_ENABLE = StringDecoder.decode("");
    public final static String KEY_FLASH_MMS_ENABLE = StringDecoder.decode("");
    public final static String KEY_FLASH_NEW_SHOWED = StringDecoder.decode("");
    public final static String KEY_FLASH_LAST_SAVE_INDEX = StringDecoder.decode("");
    public final static String KEY_FLASH_LIGHT_SUCCESS = StringDecoder.decode("");
    public final static String KEY_FLASH_LIGHT_VERSION = StringDecoder.decode("");
    public final static String KEY_FLASH_LIGHT_ENABLE = StringDecoder.decode("");

    public final static String KEY_FETCHED_NEW_PAGE = StringDecoder.decode("");
    public final static String KEY_LIST_REFRESH_PAGE = StringDecoder.decode("");
    public final static String KEY_LAST_REFRESH_PAGE = StringDecoder.decode("");

    public final static String SET_PANORAMA_LOCK_SCREEN_SHOW_ID = StringDecoder.decode("");

    public final static String PREF_SET_VIDEO_WALLPAPER = StringDecoder.decode("");
    public final static String PREF_WALLPAPER_TYPE = StringDecoder.decode("");
    public final static String PREF_VIDEO_WALLPAPER = StringDecoder.decode("");
    public final static String PREF_PANORAMA_WALLPAPER = StringDecoder.decode("");
    public final static String PREF_HAS_ENTER_DETAIL_ACTIVITY = StringDecoder.decode("");
    public final static String PREF_HAS_SHOW_KEEP_DIALOG = StringDecoder.decode("");

    /**
     * The *_NAME strings are decoded the same way as the keys; nothing in this class separates
     * them from preference keys.
     */
    public final static String LATEST_NAME = StringDecoder.decode("");
    public final static String HOT_NAME = StringDecoder.decode("");
    public final static String UPLOAD_NAME = StringDecoder.decode("");
    public final static String TRANSPARENT_FULL_NAME = StringDecoder.decode("");
    public final static String TRANSPARENT_NAME = StringDecoder.decode("");
    public final static String GRAVITY_FULL_NAME = StringDecoder.decode("");
    public final static String GRAVITY_NAME = StringDecoder.decode("");
    public final static String SHOUCANG_NAME = StringDecoder.decode("");

    /**
     * Class initialisation guarantees that every thread sees the decoded value, so reading these
     * fields needs no synchronisation.
     */
    public final static String KEY_DETAIL_VIEWED_TIMES = StringDecoder.decode("");

    public final static String KEY_KS_DETAIL_VIEWED_TIMES = StringDecoder.decode("");

    public final static String KEY_KS_DANMU_SHOWED = StringDecoder.decode("");
    public final static String KEY_KS_DANMU_CLICKED = StringDecoder.decode("");

    public final static String SHOW_LOTTERY_ENTRY_ON_CALLERSHOW_ITEM = StringDecoder.decode("");

    public static final String SHOW_HOMETAB_MASK = StringDecoder.decode("");
}

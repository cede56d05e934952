/*
 * Groups one path string and five key strings, each decoded by StringDecoder during class
 * initialisation. Because they are computed at run time, none is a compile-time constant or usable
 * as a switch label.
 */
package com.daltedex.module_callershow.constants;

import com.hunting.matrix_callershow.StringDecoder;

public class WallpaperUsageConst {
    public static final String WALLPAPER_PATH = StringDecoder.decode("");
    public static final String KEY_CHANGE_WALLPAPER_CLICK = StringDecoder.decode("");
    public static final String KEY_CHANGE_LOCK_SCREEN_CLICK = StringDecoder.decode("");
    public static final String KEY_WALLPAPER_SET = StringDecoder.decode("");
    public static final String KEY_WALLPAPER_SET_DONE = StringDecoder.decode("");
    public static final String KEY_VR_WALLPAPER_SET_DONE = StringDecoder.decode("");
}

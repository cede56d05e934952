/*
 * Returns the display metrics of the application's resources, whose widthPixels and heightPixels
 * give the screen size.
 */
package com.daltedex.smartdialer.utils;

import android.util.DisplayMetrics;

import com.daltedex.dialer.base.baseutil.BaseUtil;

/**
 * The screen's size in pixels. (The permission module's ScreenSizeUtil asks for its window service
 * under a hidden name, so the tab bar measures the screen here.)
 */
public class ScreenSizeUtil {
    public static DisplayMetrics getScreenSize() {
        return BaseUtil.getAppContext().getResources().getDisplayMetrics();
    }
}

/*
 * Loads three font files from the assets fonts folder once, when the class is first used, through
 * the application context.
 */
package com.daltedex.dialer.base.ui;

import android.graphics.Typeface;

import com.daltedex.dialer.base.baseutil.BaseUtil;

/**
 * The app's icon and dialer fonts, from assets/fonts.
 */
public class TouchPalTypeface {
    public static final Typeface ICON1_V6 = load("icon1_v6");
    public static final Typeface ICON2_V6 = load("icon2_v6");
    public static final Typeface DIALER_01 = load("dialer_01");

    private static Typeface load(String name) {
        // Each name becomes an asset path such as fonts/icon1_v6.ttf, so the app context must
        // exist before this class first loads.
        return Typeface.createFromAsset(BaseUtil.getAppContext().getAssets(), "fonts/" + name + ".ttf");
    }
}

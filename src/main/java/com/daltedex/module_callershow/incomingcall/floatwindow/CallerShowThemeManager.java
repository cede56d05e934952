/*
 * Answers whether a category id is the transparent theme by comparing it with
 * ShowItem.TYPE_TRANSPARENT, through one eagerly created instance.
 */
package com.daltedex.module_callershow.incomingcall.floatwindow;

import com.daltedex.module_callershow.model.ShowItem;

/** Which shows have the transparent theme (the camera's picture behind the caller). */
public class CallerShowThemeManager {
    /** The transparent theme's category, numbered as its show type. */
    public static final int CAT_ID_TRANSPARENT = ShowItem.TYPE_TRANSPARENT;
    private static final CallerShowThemeManager sInst = new CallerShowThemeManager();

    public static CallerShowThemeManager getInst() {
        return sInst;
    }

    public boolean isTranparentTheme(int catId) {
        return catId == CAT_ID_TRANSPARENT;
    }
}

/*
 * Resolves color and drawable resource ids through the application context's Resources, so callers
 * need no Context of their own.
 */
package com.daltedex.module_callershow.util;

import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;

import com.daltedex.dialer.base.baseutil.BaseUtil;

public class SkinUtils {
    @ColorInt
    public static int getColor(@ColorRes int id) {
        return BaseUtil.getAppContext().getResources().getColor(id);
    }

    public static Drawable getDrawable(int id) {
        return BaseUtil.getAppContext().getResources().getDrawable(id);
    }
}

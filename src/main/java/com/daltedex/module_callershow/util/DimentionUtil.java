/*
 * Converts between dp and pixels using the application context's display density. Also reads the
 * default display's width and height in pixels from the window manager service.
 */
package com.daltedex.module_callershow.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;

import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.module_callershow.CallerEntry;
import com.hunting.matrix_callershow.StringDecoder;

public class DimentionUtil {

    public static int dp2px(int dps){
        // applyDimension returns a float and the cast truncates it, so 3 dp at density 2.625 gives
        // 7.875 and then 7.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dps, CallerEntry.getAppContext().getResources().getDisplayMetrics());
    }

    public static int px2dp(int pxs) {
        Context context = BaseUtil.getAppContext();
        float density = context.getResources().getDisplayMetrics().density;
        // The float quotient is truncated, so 100 px at density 3.0 gives 33.33 and then 33.
        return (int)(pxs / density);
    }

    public static int getScreenHeight(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(StringDecoder.decode(""));
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    public static int getScreenWidth(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(StringDecoder.decode(""));
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        // Does the same lookup as getScreenHeight but returns the width.
        return outMetrics.widthPixels;
    }
}

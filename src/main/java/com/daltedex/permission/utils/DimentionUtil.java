package com.daltedex.permission.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import com.daltedex.permission.adapter.PermissionAdapter;

public class DimentionUtil {

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** The screen width in dp. */
    public static int getFullWidth() {
        DisplayMetrics metrics = PermissionAdapter.getAdapter().getAppContext().getResources().getDisplayMetrics();
        return (int) (metrics.widthPixels / metrics.density);
    }
}

/*
 * Adds a caller-supplied view as a full-width window along the bottom edge, and removes it again.
 * Both operations use the application context's WindowManager, so the window is not tied to any
 * activity.
 */
package com.daltedex.permission;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.daltedex.permission.utils.OSUtil;

/** Shows a view in a window over other apps (the settings pages the guide sends the user to). */
public class WindowUtils {

    public static void showAccessibilityPopupWindow(Context context, View view) {
        // The window type comes from OSUtil.getProperToastType for this device. NOT_FOCUSABLE
        // leaves key input and touches outside the view to the app below, and TRANSLUCENT allows
        // see-through pixels.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,
                OSUtil.getProperToastType(), WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.BOTTOM;
        windowManager(context).addView(view, params);
    }

    public static void hideAccessibilityPopupWindow(View view) {
        // Must receive the same view object that was added; WindowManager throws for a view it
        // does not hold.
        windowManager(view.getContext()).removeView(view);
    }

    private static WindowManager windowManager(Context context) {
        return (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    }
}

/*
 * Every constructor ends in the private one. It drops the title, clears the window background so
 * only the view's own drawing shows, and sets the window's width and height in pixels. dp converts
 * dp to pixels but lets zero and negatives through, so WRAP_CONTENT and MATCH_PARENT keep their
 * meaning.
 */
package com.daltedex.module_callershow.ringtone.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/** A dialog that shows the given view, sized in dp (or wrapping it), over a dimmed screen. */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, View view) {
        this(context, view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0);
    }

    public CustomDialog(Context context, View view, int widthDp, int heightDp) {
        this(context, view, dp(context, widthDp), dp(context, heightDp), 0);
    }

    public CustomDialog(Context context, float widthPx, View view, int theme) {
        this(context, view, (int) widthPx, ViewGroup.LayoutParams.WRAP_CONTENT, theme);
    }

    private CustomDialog(Context context, View view, int width, int height, int theme) {
        super(context, theme);
        // A window feature must be requested before content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = width;
        params.height = height;
        window.setAttributes(params);
    }

    private static int dp(Context context, int dp) {
        // 45 dp at density 1.5 is 67.5, and the +0.5 rounds it to 68.
        return dp <= 0 ? dp : (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}

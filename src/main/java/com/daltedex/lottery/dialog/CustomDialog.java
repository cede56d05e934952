/*
 * Base of the lottery dialogs: each subclass inflates its own layout and passes a width, 280 or
 * 300 dp in the dialogs here, leaving the height to wrap its content.
 */
package com.daltedex.lottery.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * A dialog showing the given view without title or frame. A positive width or height is in dp;
 * otherwise it is a {@link ViewGroup.LayoutParams} constant.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, View view, int width) {
        this(context, view, width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public CustomDialog(Context context, View view, int width, int height) {
        super(context);
        // Must come before setContentView, since a window feature requested after the content is
        // set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);
        Window window = getWindow();
        if (window != null) {
            // The transparent background lets the layout's own shape show instead of the default
            // dialog frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            float density = context.getResources().getDisplayMetrics().density;
            // e.g. a width of 280 at density 2.5 becomes 700 px, while WRAP_CONTENT, a negative
            // constant, passes through unchanged.
            window.setLayout(width > 0 ? (int) (width * density) : width, height > 0 ? (int) (height * density) : height);
        }
    }
}

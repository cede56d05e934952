package com.daltedex.permission.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.daltedex.dialer.base.ui.TouchPalTypeface;

/** A text view that draws its text with the app's icon font. */
public class PermissionIconFontTextView extends TextView {

    public PermissionIconFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(TouchPalTypeface.ICON1_V6);
    }
}

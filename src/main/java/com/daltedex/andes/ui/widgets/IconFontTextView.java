package com.daltedex.andes.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.daltedex.dialer.base.ui.TouchPalTypeface;

/** A text view that draws its text (icon glyphs) with the app's icon font. */
public class IconFontTextView extends TextView {

    public IconFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(TouchPalTypeface.ICON1_V6);
    }
}

/*
 * A plain RelativeLayout with the two constructors that code and inflation need; it adds no
 * behaviour, so its children come from XML.
 */
package com.daltedex.dialer.base.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** The title bar of secondary screens; layouts place its back button and title inside it. */
public class FuncBarSecondaryView extends RelativeLayout {
    public FuncBarSecondaryView(Context context) {
        super(context);
    }

    public FuncBarSecondaryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

/*
 * An AppCompatImageView with only the code and XML constructors, so it can be built in code or
 * inflated from layouts.
 */
package com.daltedex.dialer.base.ui;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/** The app's image view, for layouts. */
public class BaseImageView extends AppCompatImageView {
    public BaseImageView(Context context) {
        super(context);
    }

    public BaseImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

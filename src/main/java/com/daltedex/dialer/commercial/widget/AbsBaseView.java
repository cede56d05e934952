/*
 * A FrameLayout base whose constructors all funnel into the three-argument one, which calls init()
 * once per instance.
 */
package com.daltedex.dialer.commercial.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Base of the commercial views: init() runs when the view is built, onDestroy() when its screen
 * goes away.
 */
public abstract class AbsBaseView extends FrameLayout {
    public AbsBaseView(Context context) {
        this(context, null);
    }

    public AbsBaseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbsBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // init() runs inside this superclass constructor, before a subclass's own field
        // initializers have run, so init() must not rely on them.
        init();
    }

    public abstract void init();

    public abstract void onDestroy();
}

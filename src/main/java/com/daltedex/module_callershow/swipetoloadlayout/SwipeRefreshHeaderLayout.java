/*
 * Defines the abstract refresh header. Its layout calls each hook as a pull moves through its
 * steps.
 */
package com.daltedex.module_callershow.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The header a {@link SwipeToLoadLayout} pulls into view; it hears each step of a refresh. */
public abstract class SwipeRefreshHeaderLayout extends FrameLayout {
    public SwipeRefreshHeaderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract void onRefresh();

    public abstract void onPrepare();

    /**
     * Takes the scrolled distance and flags telling whether the refresh is complete and whether
     * the scroll was automatic.
     */
    public abstract void onMove(int yScrolled, boolean isComplete, boolean automatic);

    public abstract void onRelease();

    public abstract void onComplete();

    public abstract void onReset();
}

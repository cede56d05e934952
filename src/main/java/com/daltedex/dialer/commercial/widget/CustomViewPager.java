/*
 * A ViewPager whose touch handling is gated by one flag, so swipes change pages only while that
 * flag is set.
 */
package com.daltedex.dialer.commercial.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A pager that only changes pages when told to, unless swiping is turned on with setCanScroll.
 */
public class CustomViewPager extends ViewPager {
    /**
     * Defaults to false, so a new pager ignores swipes until setCanScroll(true).
     */
    private boolean mCanScroll;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanScroll(boolean canScroll) {
        mCanScroll = canScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returns false without calling super while scrolling is off, so the pager neither takes
        // the gesture nor pages on it.
        return mCanScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mCanScroll && super.onTouchEvent(ev);
    }
}

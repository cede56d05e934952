/*
 * A WebView that stops its parent ViewPager from taking horizontal swipes while the page can still
 * scroll. On each touch down it asks the nearest ViewPager ancestor not to intercept. When a
 * horizontal scroll is clamped at either edge, it lifts that request so the swipe can pass to the
 * pager.
 */
package com.daltedex.module_callershow.home.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.webkit.WebView;

// 拦截水平方向的事件
public class VideoRingWebView extends WebView {

    public VideoRingWebView(Context context) {
        super(context);
    }

    public VideoRingWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoRingWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Only ACTION_DOWN is handled. ViewGroup resets the disallow flag at the start of
                // each gesture, so the request has to be renewed on every new touch.
                ViewParent parent = findViewParent(this);
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
            }
            break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        if (clampedX) {
            // 最右或最左时不再拦截滑动事件给父ViewPager
            ViewParent parent = findViewParent(this);
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(false);
            }
        }
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }

    /**
     * Walks up the parent chain and returns the first ViewPager. If there is none, it returns the
     * topmost parent that is not a View, or null when the view is detached.
     */
    private ViewParent findViewParent(View child) {
        ViewParent parent = child.getParent();
        if (parent == null) return parent;

        if (parent instanceof ViewPager) return parent;

        if (parent instanceof View) {
            return findViewParent((View) parent);
        } else {
            return parent;
        }
    }

}

/*
 * Lets an owner watch the touches that pass into this layout's children. onInterceptTouchEvent
 * hands each event it sees to the listener set by setTouchListener. It then returns the
 * RelativeLayout default, so the listener only observes and never takes a gesture from a child.
 */
package com.daltedex.smartdialer.assist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/** A container that shows each touch to its listener before its children get it. */
public class InterceptEventFrameLayout extends RelativeLayout {
    public interface TouchListener {
        void onTouch(MotionEvent e);
    }

    private TouchListener mTouchListener;

    public InterceptEventFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTouchListener(TouchListener listener) {
        mTouchListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Without a listener, events pass through as if this were a plain RelativeLayout.
        if (mTouchListener != null) {
            mTouchListener.onTouch(ev);
        }
        return super.onInterceptTouchEvent(ev);
    }
}

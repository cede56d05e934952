/*
 * Turns a horizontal pager into a vertical one using two tricks that work together. Every touch is
 * remapped so that a vertical drag reaches the pager as a horizontal one. The page transformer
 * installed in the constructor cancels each page's horizontal offset and moves the page by the
 * same fraction of its height instead. Any transformer a caller supplies is wrapped, so the
 * vertical placement always runs first. The scroll flag gates both touch paths.
 */
package com.daltedex.module_callershow.widget.verticalviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A ViewPager paged up and down: touches are read with x and y swapped and every page is moved
 * from the horizontal place the pager gives it to the vertical one; scrolling can be turned off.
 */
public class VerticalViewPagerFixed extends ViewPager {
    /**
     * Read by both touch methods; when false the pager neither intercepts nor consumes touches, so
     * they go to the pages.
     */
    private boolean mEnableScroll = true;

    public VerticalViewPagerFixed(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Installs the vertical placement even when no caller transformer is given; later calls
        // replace it with another wrapper.
        setPageTransformer(true, null);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    @Override
    public void setPageTransformer(boolean reverseDrawingOrder, final PageTransformer transformer) {
        super.setPageTransformer(reverseDrawingOrder, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // position counts pages from the current one, e.g. 1 for the next page: the pager
                // has put that page one width to the right, so -width brings it back over the
                // current column and +height puts it below.
                page.setTranslationX(page.getWidth() * -position);
                page.setTranslationY(position * page.getHeight());
                if (transformer != null) {
                    // Runs after the vertical offsets are set, so a caller transformer can build
                    // on them.
                    transformer.transformPage(page, position);
                }
            }
        });
    }

    public void setEnableScroll(boolean enableScroll) {
        mEnableScroll = enableScroll;
    }

    /** Shows the page at index at once, without scrolling to it. */
    public void updateCurrentIndex(int index) {
        setCurrentItem(index, false);
    }

    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        // Scales each axis into the other's range and changes the event in place: in a 1080x1920
        // view a touch at (540, 960) stays (540, 960), while one at (0, 1920) becomes (1080, 0).
        ev.setLocation(ev.getY() / height * width, ev.getX() / width * height);
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mEnableScroll) {
            return false;
        }
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        // A second swap restores the original coordinates, so children that receive this event
        // after the pager declines it see real positions.
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mEnableScroll && super.onTouchEvent(swapXY(ev));
    }
}

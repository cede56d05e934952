/*
 * obtain adds a zero-width bar to the parent and wraps it; setProgress then resizes it from the
 * parent's current width.
 */
package com.daltedex.smartdialer.commercial.web;

import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A thin bar along the top of the page that grows with the load progress and hides at 100.
 */
class ProgressAnimator {
    private final View mBar;

    private ProgressAnimator(View bar) {
        mBar = bar;
    }

    static ProgressAnimator obtain(ViewGroup parent, Drawable drawable) {
        View bar = new View(parent.getContext());
        bar.setBackgroundDrawable(drawable);
        // Three density-independent pixels; at density 2 that is 6 pixels.
        int height = (int) (3 * parent.getResources().getDisplayMetrics().density);
        parent.addView(bar, new FrameLayout.LayoutParams(0, height, Gravity.TOP));
        return new ProgressAnimator(bar);
    }

    void setProgress(int progress) {
        ViewGroup parent = (ViewGroup) mBar.getParent();
        ViewGroup.LayoutParams params = mBar.getLayoutParams();
        // Multiplying before dividing keeps integer division from rounding to 0: width 1080 at
        // progress 40 gives 432. Values above 100 clamp to full width.
        params.width = parent.getWidth() * Math.min(progress, 100) / 100;
        mBar.setLayoutParams(params);
        mBar.setVisibility(progress >= 100 ? View.GONE : View.VISIBLE);
    }
}

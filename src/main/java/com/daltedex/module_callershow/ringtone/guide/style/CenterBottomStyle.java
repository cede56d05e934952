/*
 * layoutParams measures the hint first, then turns the light's centre and bottom into FrameLayout
 * margins.
 */
package com.daltedex.module_callershow.ringtone.guide.style;

import android.graphics.RectF;
import android.view.View;
import android.widget.FrameLayout;

/** Puts the guide's hint view centred under the lit view, the given offset below it. */
public class CenterBottomStyle {
    private final View mHintView;
    private final int mOffset;

    public CenterBottomStyle(View hintView, int offset) {
        mHintView = hintView;
        mOffset = offset;
    }

    public View getHintView() {
        return mHintView;
    }

    public FrameLayout.LayoutParams layoutParams(RectF light) {
        // UNSPECIFIED lets the hint take its natural size, since it is not laid out yet.
        mHintView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // A centre x of 200 and a width of 160 give 120; a wider hint is clamped at 0 rather than
        // going off the left edge.
        params.leftMargin = Math.max(0, (int) (light.centerX() - mHintView.getMeasuredWidth() / 2f));
        params.topMargin = (int) light.bottom + mOffset;
        return params;
    }
}

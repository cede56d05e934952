/*
 * Paints a translucent black layer over its own image, then erases a hole with a CLEAR-mode paint,
 * using the geometry in a CalculatorBean. Setting a bean can start a grow animation that scales
 * the hole from nothing to full size, by driving mScale and redrawing on each frame.
 */
package com.daltedex.permission.ShowCaseGuide;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/** A dim mask over the screen with a clear hole around the thing the guide points at. */
public class ShowCaseImageView extends ImageView {
    private final Paint mMaskPaint = new Paint();
    private final Paint mHolePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CalculatorBean mCalculatorBean;
    private boolean mAnimationEnabled = true;
    /**
     * 1 when idle and 0 to 1 during the animation; it multiplies both hole dimensions.
     */
    private float mScale = 1f;

    public ShowCaseImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // An alpha of 0xB0 out of 0xFF dims the content while leaving it visible.
        mMaskPaint.setColor(Color.argb(0xB0, 0, 0, 0));
        // CLEAR erases pixels to transparent instead of painting over them, which is what opens
        // the hole.
        mHolePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // A software layer gives the view its own bitmap, so CLEAR erases only this view's mask
        // and not what lies beneath it in the window.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void setmAnimationEnabled(boolean animationEnabled) {
        mAnimationEnabled = animationEnabled;
    }

    public void setmCalculatorBeen(CalculatorBean bean) {
        mCalculatorBean = bean;
        if (mAnimationEnabled) {
            // Uses the animator's default duration and interpolator.
            ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mScale = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            animator.start();
        }
        // Redraws at once even with animation off, so the hole appears at the current scale
        // immediately.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The mask is drawn on every frame, even without a bean, so the whole view stays dimmed
        // until a hole is defined.
        canvas.drawRect(0, 0, getWidth(), getHeight(), mMaskPaint);
        if (mCalculatorBean == null) {
            return;
        }
        float halfWidth = mCalculatorBean.getmFocusWidth() * mScale / 2;
        float halfHeight = mCalculatorBean.getmFocusHeight() * mScale / 2;
        float x = mCalculatorBean.getmCircleCenterX();
        float y = mCalculatorBean.getmCircleCenterY();
        if (mCalculatorBean.getmFocusShape() == FocusShape.CIRCLE) {
            // The radius is the larger half-side: a 100x60 focus at scale 1 gets a circle of
            // radius 50.
            canvas.drawCircle(x, y, Math.max(halfWidth, halfHeight), mHolePaint);
        } else {
            // The corner radius is half of the half-height. A 200x80 focus at scale 1 spans x-100
            // to x+100 and y-40 to y+40, with 20 px corners.
            canvas.drawRoundRect(new RectF(x - halfWidth, y - halfHeight, x + halfWidth, y + halfHeight), halfHeight / 2, halfHeight / 2, mHolePaint);
        }
    }
}

/*
 * Inflates cs_view_float_calling_view into this ConstraintLayout and makes its breath_hint_iv
 * child pulse. Two alpha animations, each lasting BREATH_INTERVAL_TIME, start each other from
 * their end listeners, so the pulse repeats. The loop is started with the fade-out when the view
 * is attached to a window, and the hint's animation is cleared when it is detached.
 */
package com.daltedex.module_callershow.call;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.daltedex.dialer.base.ui.AnimationUtil;
import com.daltedex.module_callershow.R;

public class FloatCallingView extends ConstraintLayout {
    private View mBreathHintView;
    private AlphaAnimation mFadeIn, mFadeOut;
    /**
     * Length in milliseconds of each half of the pulse, so one fade-out plus fade-in takes 2000
     * ms.
     */
    private static final int BREATH_INTERVAL_TIME = 1000;

    public FloatCallingView(Context context) {
        this(context, null);
    }

    public FloatCallingView(Context context, @Nullable AttributeSet attrs) {
        // Both shorter constructors chain here, so the layout and animations are set up however
        // the view is built.
        this(context, attrs, -1);
    }

    public FloatCallingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.cs_view_float_calling_view, this);
        mBreathHintView = findViewById(R.id.breath_hint_iv);
        // Alpha runs between 0.1 and 1.0, not down to 0, so the hint stays faintly visible at the
        // bottom of each pulse.
        mFadeIn = new AlphaAnimation(0.1f, 1.0f);
        mFadeIn.setDuration(BREATH_INTERVAL_TIME);
        mFadeOut = new AlphaAnimation(1.0f, 0.1f);
        mFadeOut.setDuration(BREATH_INTERVAL_TIME);
        // fade in and out alternately to make a breathing effect
        mFadeIn.setAnimationListener(new AnimationUtil.SimpleAnimationListener(){
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                mBreathHintView.startAnimation(mFadeOut);
            }
        });
        mFadeOut.setAnimationListener(new AnimationUtil.SimpleAnimationListener(){
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                mBreathHintView.startAnimation(mFadeIn);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mBreathHintView != null) {
            // The pulse starts from full alpha and fades toward 0.1 first.
            mBreathHintView.startAnimation(mFadeOut);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mBreathHintView != null) {
            mBreathHintView.clearAnimation();
        }
    }
}

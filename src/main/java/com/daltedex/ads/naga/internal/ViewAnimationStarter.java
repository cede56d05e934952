/*
 * Checks a call-to-action layout before each draw, to report its impression once its content shows
 * and start its attention animation. When the content view passes the visibility check, the
 * impression is reported and the listener removes itself. For animation type 1 an inflated
 * animator set then plays on the CTA button, and type 2 starts the ripple view instead. Other
 * types, or a layout that has already animated, get no animation.
 */
package com.daltedex.ads.naga.internal;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.daltedex.ads.naga.R;

public class ViewAnimationStarter implements ViewTreeObserver.OnPreDrawListener {
    public final CtaLayout view;

    public ViewAnimationStarter(CtaLayout view) {
        this.view = view;
    }

    @Override
    public boolean onPreDraw() {
        CtaLayout ad = view;
        // A layout marked preDrawDone drops this listener, yet the visibility check below still
        // runs for this pass.
        if (ad.preDrawDone) {
            if (ad.getViewTreeObserver().isAlive()) {
                ad.getViewTreeObserver().removeOnPreDrawListener(this);
            }
        }
        if (ViewUtils.isVisibleEnough(view.contentView, 1, 1)) {
            EventDispatcher.getInstance().reportImpression(view.adParams);
            FrameLayout v = view;
            if (v.getViewTreeObserver().isAlive()) {
                v.getViewTreeObserver().removeOnPreDrawListener(this);
            }
            CtaLayout cta = view;
            int animationType = cta.adInfo.style.animationType;
            if (animationType > 0 && animationType <= 2 && !cta.hasAnimated) {
                if (animationType == 1) {
                    cta.ctaAnimator =
                            (AnimatorSet) AnimatorInflater.loadAnimator(cta.context, R.animator.__naga__cta_animation_1);
                    cta.ctaAnimator.setTarget(cta.ctaButton);
                    cta.ctaAnimator.addListener(new CtaAnimatorListener(cta));
                    cta.ctaAnimator.start();
                } else {
                    RippleView rv = cta.rippleView;
                    if (rv != null) {
                        rv.startAnimation(0, 10, 1000L, new AnimatorRepeatListener(cta));
                    }
                }
            }
        }
        // Returning true lets the current draw go ahead in every case.
        return true;
    }
}

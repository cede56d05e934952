/*
 * Chains a view Animation into an animator on a reward toast. Each time the observed animation
 * ends, a fresh AnimatorSet is inflated from resources with the toast's context, aimed at the
 * toast and started. The start and repeat callbacks do nothing.
 */
package com.daltedex.ads.naga.internal;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.view.animation.Animation;

import com.daltedex.ads.naga.R;

/**
 * Starts the reward toast notice animator on the toast when the observed animation ends.
 */
public class RewardToastAnimationListener implements Animation.AnimationListener {
    public final AdContainerLayout toast;

    public RewardToastAnimationListener(AdContainerLayout toast) {
        this.toast = toast;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The cast requires the animator resource to have a set as its root; any other root throws
        // ClassCastException here.
        AnimatorSet set = (AnimatorSet) AnimatorInflater.loadAnimator(toast.context, R.animator.__naga__reward_toast_notice_animation);
        set.setTarget(toast);
        set.start();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }
}

/*
 * Offers no-op adapters for the view Animation and property Animator listener interfaces, plus a
 * helper that stops and hides the shared loading view.
 */
package com.daltedex.dialer.base.ui;

import android.animation.Animator;
import android.view.View;
import android.view.animation.Animation;

/** Listeners that let callers override only the callbacks they need. */
public class AnimationUtil {

    public static class SimpleAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * For property animators; cancelling one calls onAnimationCancel and then onAnimationEnd.
     */
    public static class SimpleAnimatorListener implements Animator.AnimatorListener {
        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    }

    /** Stops and hides the loading animation (the view with id v6_loading) inside the page's root. */
    public static void hideV6LoadingAnimation(View root) {
        // A null root, or a layout without that view, is ignored, so this can be called more than
        // once.
        View loading = root == null ? null : root.findViewById(com.daltedex.dialer.base.baseutil.R.id.v6_loading);
        if (loading != null) {
            // Clears any view animation still attached, which hiding alone would leave in place.
            loading.clearAnimation();
            loading.setVisibility(View.GONE);
        }
    }
}

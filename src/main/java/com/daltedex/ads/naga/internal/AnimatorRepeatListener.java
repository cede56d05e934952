/*
 * Forwards an animation repeat to the host ProgressAdView's callback, but only when the host's
 * state allows it, so a repeat can be reported or silently dropped.
 */
package com.daltedex.ads.naga.internal;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public class AnimatorRepeatListener extends AnimatorListenerAdapter {
    public final ProgressAdView host;

    public AnimatorRepeatListener(ProgressAdView host) {
        this.host = host;
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        super.onAnimationRepeat(animation);
        // A missing progress view counts as progress 0, which is inside the 0 to 99 range, so that
        // alone fires the callback.
        int progress = host.progressView == null ? 0 : host.progressView.getProgress();
        // Any one of four conditions fires the callback: finished, ended, progress from 0 to 99,
        // or the hidden view gone. For example, progress 100 with both flags false and the hidden
        // view visible gives no call.
        if (host.finished
            || host.ended
            || (progress < 100 && progress >= 0)
            || host.hiddenView.getVisibility() == View.GONE) {
            host.callback.onRepeat();
        }
    }
}

/*
 * Starts a centred spin on a view that repeats until the view's animation is cleared.
 */
package com.daltedex.dialer.commercial.adbase.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

public class AnimationUtil {
    /** Spins the view around its centre until its animation is cleared. */
    public static void startRotateView(View view) {
        // A null view is ignored.
        if (view == null) {
            return;
        }
        // A pivot of 0.5 relative to the view itself puts the axis at the view's centre.
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // One full turn every 1000 ms, repeated without end; the linear interpolator keeps the
        // speed constant.
        rotate.setDuration(1000);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        view.startAnimation(rotate);
    }
}

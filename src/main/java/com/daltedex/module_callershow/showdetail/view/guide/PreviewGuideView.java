/*
 * Holds the blinking preview hint. startAnim and stopAnim start and end the blink.
 */
package com.daltedex.module_callershow.showdetail.view.guide;

import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;

/**
 * The "tap to preview" hint; it blinks while the page shows.
 */
public class PreviewGuideView extends FrameLayout {

    public PreviewGuideView(Context context) {
        super(context);
    }

    public void startAnim() {
        // Fades from full to 30% opacity over 600 ms and back again. It repeats until stopAnim
        // clears it.
        AlphaAnimation animation = new AlphaAnimation(1f, 0.3f);
        animation.setDuration(600);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(Animation.INFINITE);
        startAnimation(animation);
    }

    public void stopAnim() {
        clearAnimation();
    }
}

/*
 * Switches between a call's action panel and its dial pad: open animates the panel out and only
 * then swaps visibility, while close swaps at once and animates the panel back in.
 */
package com.daltedex.module_callershow.call.animation;

import android.view.View;
import android.view.animation.Animation;

import com.daltedex.dialer.base.ui.AnimationUtil;
import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.call.view.CallSubNumView;
import com.daltedex.module_callershow.call.view.CallSubView;

/** Swaps the call's action panel and its dial pad. */
public class AnimationController {

    public static void open(final CallSubView subView, final CallSubNumView numView) {
        subView.closeAnimation(new AnimationUtil.SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // Swapping in the end callback keeps the panel visible for its whole closing
                // animation.
                subView.setVisibility(View.GONE);
                numView.setVisibility(View.VISIBLE);
            }
        });
    }

    public static void close(final CallSubView subView, final CallSubNumView numView) {
        numView.setVisibility(View.GONE);
        subView.setVisibility(View.VISIBLE);
        subView.openAnimation(new AnimationUtil.SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // The bohao_view child is enabled only after the opening animation ends.
                subView.findViewById(R.id.bohao_view).setEnabled(true);
            }
        });
    }
}

/*
 * Inflates the scroll hint layout into this frame. startAnim bobs its arrow image in an endless
 * loop; nothing here stops it.
 */
package com.daltedex.module_callershow.showdetail.view.guide;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.util.DimentionUtil;

/**
 * The "scroll up for more" hint laid over a detail page; its arrow moves up and down.
 */
public class ScrollGuideView extends FrameLayout {

    public ScrollGuideView(Context context) {
        super(context);
        // Passing true attaches the inflated children to this frame, so the frame itself is the
        // hint.
        LayoutInflater.from(context).inflate(R.layout.cs_view_scroll_hint_layout, this, true);
    }

    public void startAnim() {
        // Only the arrow image moves, 20 dp up and back, taking 600 ms each way, forever.
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -DimentionUtil.dp2px(20));
        animation.setDuration(600);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(Animation.INFINITE);
        findViewById(R.id.scroll_hint_iv).startAnimation(animation);
    }
}

/*
 * Shows a completion screen whose background image keeps spinning, records a stat event when it is
 * created, and closes itself after five seconds.
 */
package com.daltedex.permission;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.permission.utils.TPBaseActivity;
import com.hunting.matrix_callershow.StringDecoder;

public class ExecPermissionDoneActivity extends TPBaseActivity {

    private ImageView mLightBg;

    @Override
    protected void onCreate(Bundle saveInstance) {
        super.onCreate(saveInstance);
        setContentView(R.layout.activity_exec_permission_done);

        mLightBg = findViewById(R.id.img_light_bg);

        rotateView(mLightBg);

        // The runnable is posted to the view, so it runs on the main thread 5000 ms later; the
        // null check guards the field before the activity finishes.
        mLightBg.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (mLightBg != null) {
                    mLightBg.clearAnimation();
                }
                finish();
            }
        }, 5000);

        StatRecorder.record(StringDecoder.decode(""), StringDecoder.decode(""), 1);

    }

    /**
     * Animates a float property of the view from 0 to 360, taking 2200 ms per turn. Linear timing
     * with infinite RESTART repeats gives a steady spin with no easing at the end of each turn.
     */
    public static void rotateView(View view) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, StringDecoder.decode(""), 0, 360);
        animator.setDuration(2200);
        animator.setRepeatMode(ObjectAnimator.RESTART);
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    }
}

/*
 * Shows a cover image over its content and plays a finger hint animation on it. The cover starts
 * fully transparent. playIntoAnimation fades it in over 300 ms and only then starts the Lottie
 * animation, and playHideAnimation fades it out over 150 ms. The cover consumes every touch that
 * reaches it.
 */
package com.daltedex.module_callershow.widget.category.intro;

import android.animation.Animator;
import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.daltedex.dialer.base.ui.AnimationUtil;
import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.util.LottieAnimUtils;
import com.hunting.matrix_callershow.StringDecoder;

public class ScrollHintIntroView extends ConstraintLayout {

    private static final String TAG = StringDecoder.decode("");

    private ImageView mCoverIv;
    private LottieAnimationView mLottieAnimationView;
    public ScrollHintIntroView(Context context) {
        this(context, null);
    }

    public ScrollHintIntroView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ScrollHintIntroView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, R.layout.cs_view_scroll_hint_layout, this);


        mLottieAnimationView = findViewById(R.id.intro_finger_lottie_view);
        mCoverIv = findViewById(R.id.intro_cover_iv);
        
        // Zero alpha keeps the cover unseen until playIntoAnimation runs. Alpha alone does not
        // remove a view from touch dispatch, so the listener below already consumes touches at
        // this point.
        mCoverIv.setAlpha(0f);
        // swallow touches while the cover is shown
        mCoverIv.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    public void playIntoAnimation() {
        mCoverIv.animate().alpha(1f).setDuration(300)
                .setInterpolator(new LinearInterpolator())
                .setListener(new AnimationUtil.SimpleAnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // Runs from the end callback, so the finger animation starts only once the
                        // cover has finished fading in.
                        LottieAnimUtils.startLottieAnim(mLottieAnimationView, StringDecoder.decode(""), true);
                    }
                })
                .start();
    }

    public void playHideAnimation() {
        // Only alpha changes here. The cover keeps its place and its touch listener, so it still
        // takes touches once it is transparent again.
        mCoverIv.animate().alpha(0f).setDuration(150).setInterpolator(new LinearInterpolator())
                .start();
    }
}

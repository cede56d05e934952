/*
 * Shows a red-packet prompt activity with a pulsing open button and a close button. Tapping open
 * requests a rewarded video ad. When the ad callback's onFinish fires, a lottery chance is added,
 * a toast is shown, the lottery screen starts in a new task, a timestamp is stored, and this
 * activity finishes. The close button finishes without a reward. onDestroy cancels the endless
 * animation and destroys the ad adapter if one was created.
 */
package com.daltedex.lottery.external;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.lottery.LotteryActivity;
import com.daltedex.lottery.R;
import com.daltedex.lottery.ad.videoad.VideoAdAdapter;
import com.daltedex.lottery.ad.videoad.VideoRequestCallback;
import com.daltedex.lottery.manager.LotteryChanceManager;
import com.daltedex.lottery.usage.LotteryStatRecorder;
import com.hunting.matrix_callershow.StringDecoder;

public class RedPacketOutApp extends Activity {
    private VideoAdAdapter videoAdAdapter;
    /**
     * Runs until onDestroy cancels it, because both child animators repeat infinitely.
     */
    private AnimatorSet mAnimatorSet = new AnimatorSet();
    private ImageView ivOpen;

    public static void start(Context context) {
        Intent intent = new Intent(context, RedPacketOutApp.class);
        // NEW_TASK lets start be called from any Context, not only an activity; CLEAR_TOP removes
        // activities above an existing instance instead of stacking a second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        TLog.i(RedPacketOutApp.class, StringDecoder.decode(""));
    }

    private View.OnClickListener clickOpen = v -> showIncentiveAds();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redpacket_out_app);
        LotteryStatRecorder.record(StringDecoder.decode(""), 1);
        ivOpen = findViewById(R.id.iv_open);
        ivOpen.setOnClickListener(clickOpen);
        View iv_close = findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new CloseClickListener(this));
        // ivOpen must be assigned before this call, since both animators target it.
        runScaleAnimation();

    }

    private void showIncentiveAds() {
        LotteryStatRecorder.record(StringDecoder.decode(""), 1);
        TLog.i(RedPacketOutApp.class, StringDecoder.decode(""));
        // Each tap builds a new adapter and overwrites the field, so onDestroy destroys whichever
        // adapter was created last.
        videoAdAdapter = new VideoAdAdapter(this, 401085);
        videoAdAdapter.requestAd(new VideoRequestCallback() {
            @Override
            public void onFinish() {
                super.onFinish();
                TLog.i(RedPacketOutApp.class, StringDecoder.decode(""));
                addLotteryChanceAndSwitch();
                PrefUtil.setKey(StringDecoder.decode(""), System.currentTimeMillis());
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mAnimatorSet.cancel();
        if (videoAdAdapter != null) {
            videoAdAdapter.destroy();
        }
    }

    public class BraetheInterpolator implements TimeInterpolator {

        /**
         * Maps each 800 ms cycle onto a breathing curve. The input is scaled to v from 0 to 6. For
         * v below 2, the curve rises from 0 to 1 along half a sine wave: v=0 gives 0, v=1 gives
         * 0.5, v=2 gives 1. From v=2 to 6 it falls back along a squared sine: v=4 gives 0.5
         * squared, 0.25, and values near 6 approach 0. An input of exactly 1 gives v=6, which
         * matches neither range and returns 0.
         */
        @Override
        public float getInterpolation(float v) {
            v = v * 6;//0-1   0-6

            if (v >= 0 && v < 6 * (1 - 0.6666666f)) { // 0 - 2

                float temp = 6 * (1 / 3f); // 0-2  中间值是1 然后 *1/2
                return (float) (Math.sin(3.1416f / temp * (v - temp / 2 - 0)) * 0.5f + 0.5);
            } else if (v >= 6 * (1 - 0.6666666f) && v < (6)) { // 2-6
                float temp = 6 * 0.6666666f;
                return (float) Math.pow((Math.sin(3.1416f / temp * (v - 2.6666667f * 6 / 2 - 0)) * 0.5f + 0.5), 2);
            }

            return 0;
        }
    }

    /**
     * Reached only from the ad's onFinish; finishing here removes the prompt once the lottery
     * screen is launched.
     */
    private void addLotteryChanceAndSwitch() {
        LotteryChanceManager.getInst().addLotteryChance();
        ToastUtil.showMessage(this, StringDecoder.decode(""));
        LotteryActivity.startWithNewTask(6014, this);
        finish();
    }

    private void runScaleAnimation() {
        // Both animators run the same keyframes 1.0, 1.05, 0.9 on ivOpen, each on a property named
        // by StringDecoder. The set's duration and interpolator are applied to both children.
        ObjectAnimator firstAnimator = ObjectAnimator.ofFloat(ivOpen, StringDecoder.decode(""), 1.0f, 1.05f, 0.9f);
        ObjectAnimator secondAnimator = ObjectAnimator.ofFloat(ivOpen, StringDecoder.decode(""), 1.0f, 1.05f, 0.9f);
        firstAnimator.setRepeatCount(ValueAnimator.INFINITE);
        secondAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimatorSet.playTogether(firstAnimator, secondAnimator);
        mAnimatorSet.setDuration(800);
        mAnimatorSet.setInterpolator(new BraetheInterpolator());
        mAnimatorSet.start();
    }
}

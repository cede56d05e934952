/*
 * Shows a timed, non-cancelable reward dialog with two buttons: one plays a rewarded video ad and
 * reports success to an OnRandomRewardListener, the other closes it. Clicks go through
 * ClickTraceAspect.aroundClick with a RandomRewardDialog$AjcClosure1, whose run calls
 * onClick_aroundBody0 to branch on the view id. show starts an Rx countdown that updates mTimeTv
 * and dismisses the dialog when it ends.
 */
package com.daltedex.lottery.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cloud.autotrack.tracer.aspect.ClickTraceAspect;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.lottery.R;
import com.daltedex.lottery.ad.videoad.VideoAdAdapter;
import com.daltedex.lottery.ad.videoad.VideoRequestCallback;
import com.hunting.matrix_callershow.StringDecoder;

import java.util.concurrent.TimeUnit;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class RandomRewardDialog extends CustomDialog implements View.OnClickListener {
    private static JoinPoint.StaticPart ajc$tjp_0;
    private Context mContext;
    private TextView mTimeTv;
    private Subscription mSubscribe;
    private OnRandomRewardListener mListener;
    private VideoAdAdapter videoAdAdapter;

    static {
        // Builds the static join part once when the class loads, before any click can reach
        // onClick.
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory(StringDecoder.decode(""), RandomRewardDialog.class);
        // The hidden modifiers string is no hex number, so the signature may not parse; the
        // click then runs without its static join part.
        try {
            ajc$tjp_0 = factory.makeSJP(StringDecoder.decode(""), factory.makeMethodSig(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), "", StringDecoder.decode("")), 45);
        } catch (NumberFormatException e) {
        }
    }


    /**
     * mContext must be an Activity, because watchAdVideo casts it before requesting an ad.
     */
    public RandomRewardDialog(Context context, OnRandomRewardListener listener) {
        super(context, LayoutInflater.from(context).inflate(R.layout.dialog_random_reward, null), 360);
        mContext = context;
        mListener = listener;
        setCancelable(false);
        mTimeTv = (TextView) findViewById(R.id.tv_time);
        findViewById(R.id.view_three_times).setOnClickListener(this);
        findViewById(R.id.view_give_up).setOnClickListener(this);
    }

    /**
     * Other view ids are ignored; the give-up button dismisses without notifying mListener.
     */
    static final void onClick_aroundBody0(RandomRewardDialog dialog, View v, JoinPoint joinPoint) {
        int id = v.getId();
        if (id == R.id.view_three_times) {
            dialog.watchAdVideo();
        } else if (id == R.id.view_give_up) {
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
        ClickTraceAspect.aspectOf().aroundClick(new RandomRewardDialog$AjcClosure1(new Object[] { this, v, joinPoint }).linkClosureAndJoinPoint(69648));
    }

    /**
     * Each call creates a new VideoAdAdapter and replaces the field. On finish the listener hears
     * onThreeTime before the dialog closes; on an error only a toast is shown and the dialog stays
     * open.
     */
    private void watchAdVideo() {
        Activity context = (Activity) mContext;
        int adId = context.getResources().getInteger(R.integer.tu_random_three_times);
        videoAdAdapter = new VideoAdAdapter(context, adId);
        videoAdAdapter.requestAd(new VideoRequestCallback() {
            @Override
            public void onFinish() {
                super.onFinish();
                if (mListener != null) {
                    mListener.onThreeTime();
                }
                dismiss();
            }

            @Override
            public void onAdError() {
                super.onAdError();
                ToastUtil.showMessage(mContext, StringDecoder.decode(""));
            }

        });
    }

    public interface OnRandomRewardListener {
        void onThreeTime();
    }

    @Override
    public void show() {
        super.show();
        initTimer();
    }

    /**
     * Emits ticks 0 to 49 every 100 ms, about five seconds in all, and handles them on the main
     * thread so the TextView can be updated. The label shows (49 - l) / 10: tick 0 gives 4.9, tick
     * 19 gives 3.0, and tick 49 gives 0.0 and dismisses the dialog.
     */
    private void initTimer() {
        mSubscribe = Observable.interval(100, TimeUnit.MILLISECONDS)
                .take(50)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(l -> {
                    mTimeTv.setText(String.valueOf((49 - l) / 10f));
                    if (l == 49) {
                        dismiss();
                    }
                })
        ;
    }

}

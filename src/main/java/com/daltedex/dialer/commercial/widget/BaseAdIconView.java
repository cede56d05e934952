package com.daltedex.dialer.commercial.widget;

import android.animation.Animator;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.daltedex.ads.platform.AD;
import com.hunting.matrix_callershow.StringDecoder;

/**
 * 广告图标基类
 */

public abstract class BaseAdIconView extends AbsBaseView {
    protected static final String TAG = StringDecoder.decode("");

    protected int mTu;

    protected boolean mIsAutoFetch;

    protected boolean mRefetchWhenClick;
    protected boolean mDispappearWhenClick = true;

    protected boolean mIsHaveAD;

    protected OnAdEvent mOnAdEvent;

    protected boolean mIsControlByVIP;

    protected boolean mIsNeedAnimation;

    protected int mRefetchCount = 3;

    public BaseAdIconView(Context context) {
        super(context);
    }

    public BaseAdIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseAdIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnAdEvent(OnAdEvent onAdEvent) {
        mOnAdEvent = onAdEvent;
    }

    public BaseAdIconView setTu(int tu) {
        mTu = tu;
        return this;
    }

    public BaseAdIconView setIsAutoFetch(boolean isAutoFetch) {
        mIsAutoFetch = isAutoFetch;
        return this;
    }

    public BaseAdIconView setRefetchWhenClick(boolean refetch) {
        mRefetchWhenClick = refetch;
        return this;
    }

    public BaseAdIconView setDispappearWhenClick(boolean disappear) {
        mDispappearWhenClick = disappear;
        return this;
    }

    public BaseAdIconView setRefetchCount(int refetchCount) {
        mRefetchCount = refetchCount;
        return this;
    }

    public abstract static class OnAdEvent {
        public void onFetchADSuccess() {

        }

        public void onFetchADFail() {

        }

        public void onClickAD(AD ad) {

        }

        public void onExposeAD(AD ad) {

        }

        public void onImageLoad(Bitmap bitmap) {

        }
    }

    public boolean isHaveAD() {
        return mIsHaveAD;
    }

    // 加入动画
    public void takeAnimation() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    PropertyValuesHolder holder = PropertyValuesHolder.ofKeyframe(View.ROTATION,
                            Keyframe.ofFloat(0f, 0),
                            Keyframe.ofFloat(.1f, -25),
                            Keyframe.ofFloat(.2f, 25),
                            Keyframe.ofFloat(.3f, -25),
                            Keyframe.ofFloat(.4f, 25),
                            Keyframe.ofFloat(.5f, -25),
                            Keyframe.ofFloat(.6f, 25),
                            Keyframe.ofFloat(.7f, -25),
                            Keyframe.ofFloat(.8f, 25),
                            Keyframe.ofFloat(.9f, -25),
                            Keyframe.ofFloat(1f, 0));
                    Animator animator = ObjectAnimator.ofPropertyValuesHolder(BaseAdIconView.this, holder);
                    BaseAdIconView.this.setPivotX(BaseAdIconView.this.getWidth() / 2);
                    BaseAdIconView.this.setPivotY(BaseAdIconView.this.getHeight());
                    animator.setDuration(1000);
                    animator.setStartDelay(800);
                    animator.setInterpolator(new LinearInterpolator());
                    animator.start();
                } catch (Exception e) {

                }
            }
        }, 10);
    }
}

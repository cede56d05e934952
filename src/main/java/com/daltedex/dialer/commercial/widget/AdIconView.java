package com.daltedex.dialer.commercial.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.daltedex.ads.platform.AD;
import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.commercial.AdsUtils;
import com.daltedex.dialer.commercial.CommercialManager;
import com.daltedex.dialer.commercial.R;
import com.daltedex.dialer.commercial.strategy.interfaces.IAdView;
import com.daltedex.dialer.commercial.strategy.presenters.CommercialAdPresenter;
import com.daltedex.dialer.commercial.vip.VIP;
import com.hunting.matrix_callershow.StringDecoder;

import java.util.List;

/**
 * 广告图标
 */

public class AdIconView extends BaseAdIconView {
    protected CommercialAdPresenter mCommercialAdPresenter;
    protected boolean mIsFetching;

    protected int mFetchIndex;

    public AdIconView(Context context) {
        this(context, null);
    }

    public AdIconView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mFetchIndex = 0;

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AdIconView);
            mTu = a.getInteger(R.styleable.AdIconView_tu, -1);
            mIsAutoFetch = a.getBoolean(R.styleable.AdIconView_isAutoFetch, false);

            // 表示 点击以后 将进行重新获取
            mRefetchWhenClick = a.getBoolean(R.styleable.AdIconView_refetch_when_click, false);
            // 表示 点击以后 自动消失掉, 不管有没有重新获取
            mDispappearWhenClick = a.getBoolean(R.styleable.AdIconView_disappear_when_click, true);

            mIsNeedAnimation = a.getBoolean(R.styleable.AdIconView_need_animation, true);

            mIsControlByVIP = a.getBoolean(R.styleable.AdIconView_isControlByVIP, true);

            // 表示 最多去抓取多少次
            mRefetchCount = a.getInteger(R.styleable.AdIconView_max_fetch_count, 3);
            a.recycle();
        }

        if (mIsAutoFetch && mTu != -1) {
            fetchAd(mTu);
        }
    }

    @Override
    public void init() {

    }

    /**
     * 请求广告
     */
    public void fetchAd(int tu) {
        if (mIsFetching) {
            TLog.i(StringDecoder.decode(""), StringDecoder.decode(""));
            return;
        }

        if (mIsControlByVIP && !VIP.isNeedAD(tu)) {
            TLog.i(StringDecoder.decode(""), StringDecoder.decode(""));
            return;
        }

        mIsFetching = true;
        mTu = tu;
        mFetchIndex = 0;
        fetchAdInner();
    }

    public void fetchAdInner() {
        if (getContext() == null) return;

        mFetchIndex++;
        TLog.i(StringDecoder.decode(""), StringDecoder.decode("") + mTu + StringDecoder.decode("") + mFetchIndex);

        if (mCommercialAdPresenter == null) {
            mCommercialAdPresenter = new CommercialAdPresenter(getContext(), mTu, new IAdView() {
                @Override
                public void renderAd(List<AD> list) {
                    if (list != null && list.size() > 0) {
                        removeAllViews();
                        AD ad = list.get(0);
                        mIsHaveAD = true;
                        try {
                            rendAD(ad);
                        } catch (Exception e) {
                        }
                        TLog.i(StringDecoder.decode(""), StringDecoder.decode("") + ad.getTitle() + "  " + AdsUtils.getPlatform(ad));
                        TLog.i(StringDecoder.decode(""), StringDecoder.decode("") + ad.getIconUrl());
                        if (mOnAdEvent != null) {
                            mOnAdEvent.onFetchADSuccess();
                        }
                        mIsFetching = false;
                    } else {
                        TLog.i(StringDecoder.decode(""), StringDecoder.decode(""));

                        if (AdIconView.this.mFetchIndex < AdIconView.this.mRefetchCount) {
                            // 可以继续尝试 获取广告
                            fetchAdInner();
                        } else {
                            mIsHaveAD = false;
                            // 已经达到最大拉取次数
                            if (mOnAdEvent != null) {
                                mOnAdEvent.onFetchADFail();
                            }
                            mIsFetching = false;
                        }
                    }
                }
            }, 3).setSerialRequestModel();
        }

        mCommercialAdPresenter.fetchIfNeeded();
    }

    public void rendAD(final AD ad) {
        if (getContext() == null) return;
        if (mIsNeedAnimation) {
            takeAnimation();
        }
        final ImageView ivAdImage = new ImageView(getContext());
        Glide.with(CommercialManager.CommercialWrapper.getApplication()).load(ad.getImageUrl()).into(ivAdImage);
        addView(ivAdImage, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        ivAdImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnAdEvent != null) {
                    mOnAdEvent.onClickAD(ad);
                }
                mCommercialAdPresenter.onNativeClicked(ivAdImage, ad);

                if (mDispappearWhenClick)
                    removeAllViews();

                if (mRefetchWhenClick) {
                    fetchAdInner();
                }
            }
        });
        mCommercialAdPresenter.onNativeExposed(ivAdImage, ad);
        if (mOnAdEvent != null) {
            mOnAdEvent.onExposeAD(ad);
        }
    }

    @Override
    public void onDestroy() {
        if (mCommercialAdPresenter != null)
            mCommercialAdPresenter.onDestroy();
    }
}

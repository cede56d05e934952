package com.daltedex.dialer.commercial.strategy.presenters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.daltedex.ads.platform.AD;
import com.daltedex.ads.platform.impl.gdt.GdtUnifiedListener;
import com.daltedex.dialer.commercial.adbase.AdNativePresenter;
import com.daltedex.dialer.commercial.strategy.interfaces.IAdEvent;
import com.daltedex.dialer.commercial.strategy.interfaces.IAdView;
import com.daltedex.dialer.commercial.strategy.interfaces.IRwardAdListener;

/**
 * Fetches the ads of one traffic unit for a screen, renders them through its IAdView and reports
 * their exposures and clicks to the platform.
 */
public class CommercialAdPresenter implements IAdEvent {
    private final AdNativePresenter mPresenter;

    public CommercialAdPresenter(Context context, int tu, final IAdView view, int adNum) {
        mPresenter = new AdNativePresenter(context, (data, ads) -> view.renderAd(ads), tu, adNum);
    }

    public CommercialAdPresenter setSerialRequestModel() {
        mPresenter.setSerial(true);
        return this;
    }

    public void fetchIfNeeded() {
        mPresenter.fetchIfNeeded(null);
    }

    @Override
    public void onNativeClicked(View view, AD ad) {
        if (ad != null) {
            ad.onClicked(view);
        }
    }

    @Override
    public void onNativeExposed(View view, AD ad) {
        if (ad != null) {
            ad.onExposed(view);
        }
    }

    /** No platform here can play a rewarded video, so the listener hears a video error. */
    @Override
    public void showRewardAd(Activity activity, AD ad, IRwardAdListener listener) {
        if (listener != null) {
            listener.onVideoError();
        }
    }

    @Override
    public void showGdtUnifiedAd(View parentView, AD ad, GdtUnifiedListener listener) {
        showNativeAd(null, null, ad, listener);
    }

    @Override
    public void showVideoAd(View view, AD ad) {
        onNativeExposed(view, ad);
    }

    /** The ad is shown by the caller's views; exposure and click come back through the listener. */
    @Override
    public void showNativeAd(ViewGroup parentView, ViewGroup.LayoutParams layoutParams, AD ad, GdtUnifiedListener listener) {
    }

    public void onDestroy() {
        mPresenter.onDestroy();
    }
}

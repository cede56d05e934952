/*
 * Adapts AdNativePresenter to IAdView, dropping the control data. IAdEvent is implemented by
 * checking each ad's raw SDK object. For a KsRewardVideoAd, the SDK's interaction callbacks are
 * passed on to IRwardAdListener. A NativeUnifiedADData ad is bound to a new container. Any other
 * ad is reported only through its wrapper's exposure and click calls. Call setSerialRequestModel
 * before fetchIfNeeded so that the fetch asks placements one after another.
 */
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
import com.kwad.sdk.api.KsRewardVideoAd;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.Collections;

/**
 * Fetches the ads of one traffic unit for a screen, renders them through its IAdView, hands the
 * ads it shows to their platform's SDK and reports their exposures and clicks to the platform.
 */
public class CommercialAdPresenter implements IAdEvent {
    private final AdNativePresenter mPresenter;

    public CommercialAdPresenter(Context context, int tu, final IAdView view, int adNum) {
        // view must not be null, because the lambda calls renderAd on it directly.
        mPresenter = new AdNativePresenter(context, (data, ads) -> view.renderAd(ads), tu, adNum);
    }

    public CommercialAdPresenter setSerialRequestModel() {
        // Returns this so it can be chained onto the constructor.
        mPresenter.setSerial(true);
        return this;
    }

    public void fetchIfNeeded() {
        // A null extra reaches rewarded-video requests through requestAds.
        mPresenter.fetchIfNeeded(null);
    }

    @Override
    public void onNativeClicked(View view, AD ad) {
        if (ad != null) {
            // A null ad is ignored; any other ad reports the click through its own wrapper.
            ad.onClicked(view);
        }
    }

    @Override
    public void onNativeExposed(View view, AD ad) {
        if (ad != null) {
            ad.onExposed(view);
        }
    }

    /**
     * Hands a rewarded video to the SDK of the platform that filled it, whose callbacks reach the
     * listener; a video that no platform of the app plays is a video error.
     */
    @Override
    public void showRewardAd(Activity activity, AD ad, final IRwardAdListener listener) {
        // A null ad, or any raw object that is not a KsRewardVideoAd, is reported to the listener
        // as a video error and nothing is shown. The listener must therefore not be null.
        Object raw = ad == null ? null : ad.getRaw();
        if (!(raw instanceof KsRewardVideoAd)) {
            listener.onVideoError();
            return;
        }
        KsRewardVideoAd rewardAd = (KsRewardVideoAd) raw;
        // The listener is set before the video is shown, so the first callbacks are heard. Each
        // SDK callback maps to one listener call: click to bar click, page dismiss to close, play
        // start to show, play end to complete, skip to skipped, and play error to video error.
        rewardAd.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onAdClicked() {
                listener.onAdVideoBarClick();
            }

            @Override
            public void onPageDismiss() {
                listener.onAdClose();
            }

            @Override
            public void onVideoPlayError(int code, int extra) {
                listener.onVideoError();
            }

            @Override
            public void onVideoPlayEnd() {
                listener.onVideoComplete();
            }

            @Override
            public void onVideoPlayStart() {
                listener.onAdShow();
            }

            @Override
            public void onVideoSkipToEnd(long playDuration) {
                listener.onSkippedVideo();
            }
        });
        // No play configuration is passed.
        rewardAd.showRewardVideoAd(activity, null);
    }

    @Override
    public void showGdtUnifiedAd(View parentView, AD ad, GdtUnifiedListener listener) {
        // A parent that is not a ViewGroup becomes null, and showNativeAd then returns without
        // showing anything.
        ViewGroup parent = parentView instanceof ViewGroup ? (ViewGroup) parentView : null;
        // The container added by showNativeAd fills the parent in both directions.
        showNativeAd(parent, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT), ad, listener);
    }

    @Override
    public void showVideoAd(View view, AD ad) {
        // Showing a video ad only reports its exposure through onNativeExposed.
        onNativeExposed(view, ad);
    }

    /**
     * Binds a GDT native ad to a container added to the parent, so that the SDK reports its exposure
     * and clicks to the listener. Other platforms' ads are shown by the caller's views, which report
     * through onNativeExposed and onNativeClicked.
     */
    @Override
    public void showNativeAd(ViewGroup parentView, ViewGroup.LayoutParams layoutParams, AD ad, final GdtUnifiedListener listener) {
        Object raw = ad == null ? null : ad.getRaw();
        // Ads that are not NativeUnifiedADData, and a null parent, return without adding anything,
        // so the listener gets no callbacks.
        if (!(raw instanceof NativeUnifiedADData) || parentView == null) {
            return;
        }
        NativeUnifiedADData data = (NativeUnifiedADData) raw;
        NativeAdContainer container = new NativeAdContainer(parentView.getContext());
        // The container is added before binding, so the SDK binds to a view already in the
        // hierarchy. Each call adds one more container to the parent.
        parentView.addView(container, layoutParams);
        // The listener must not be null; it hears only exposure and clicks.
        data.setNativeAdEventListener(new NativeADEventListener() {
            @Override
            public void onADExposed() {
                listener.onAdExposed();
            }

            @Override
            public void onADClicked() {
                listener.onAdClicked();
            }
        });
        // The container is both the bound view and the only click view, so a tap anywhere inside
        // it counts as a click.
        data.bindAdToView(parentView.getContext(), container, null, Collections.<View>singletonList(container));
    }

    public void onDestroy() {
        // Drops the view and cancels any running fetch.
        mPresenter.onDestroy();
    }
}

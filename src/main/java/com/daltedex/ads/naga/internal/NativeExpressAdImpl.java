/*
 * Express native ad that renders itself into a template view and relays render, show and click
 * events to the app's listener. render registers this object as the ad data's play state and
 * starts an AdLoader. onSuccess keeps the view if it is a BaseTemplateView and applies the dislike
 * callback and color config, which may have been set before the view existed. onFailure,
 * notifyAdShow and notifyAdClick forward to the express listener when one is set.
 */
package com.daltedex.ads.naga.internal;

import android.support.annotation.NonNull;
import android.view.View;

import com.daltedex.ads.naga.DislikeInteractionCallback;
import com.daltedex.ads.naga.ExpressColorConfig;
import com.daltedex.ads.naga.NagaAds;
import com.daltedex.ads.naga.NativeExpressAd;

public class NativeExpressAdImpl extends AdImpl implements NativeExpressAd, PlayState, AdLoader.LoadListener {
    public DislikeInteractionCallback dislikeCallback;
    public ExpressColorConfig colorConfig;
    public BaseTemplateView expressView;
    public ExpressAdInteractionListener expressListener;

    public NativeExpressAdImpl(@NonNull RequestParams adData) {
        super(adData);
    }

    @Override
    public View getExpressAdView() {
        return this.expressView;
    }

    @Override
    public void render() {
        // Registering first lets code holding the ad data report show and click through
        // notifyAdShow and notifyAdClick.
        this.adData.playState = this;
        new AdLoader(this).load(NagaAds.getContext(), this.adData);
    }

    @Override
    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.expressListener = listener;
    }

    @Override
    public void setDislikeCallback(DislikeInteractionCallback callback) {
        this.dislikeCallback = callback;
        // Before rendering, expressView is null and the callback is only stored; onSuccess applies
        // it later.
        if (this.expressView != null) {
            this.expressView.setDislikeCallback(callback);
        }
    }

    @Override
    public void setExpressColor(ExpressColorConfig config) {
        this.colorConfig = config;
        if (this.expressView != null) {
            this.expressView.setColorConfig(config);
        }
    }

    @Override
    public void onSuccess(AdView view) {
        // Any other AdView type is ignored, leaving expressView null and sending no success
        // callback.
        if (view instanceof BaseTemplateView) {
            this.expressView = (BaseTemplateView) view;
            if (this.expressListener != null) {
                // Template pixels are turned into dp and rounded: width 1080 at density 3.0 gives
                // 1080 / 3.0 + 0.5 = 360.5, cast to 360.
                this.expressListener.onRenderSuccess(this.expressView, (int) ((((float) this.expressView.getTemplateWidth()) / this.expressView.getContext().getResources().getDisplayMetrics().density) + 0.5f), (int) ((((float) this.expressView.getTemplateHeight()) / this.expressView.getContext().getResources().getDisplayMetrics().density) + 0.5f));
            }
            // Applied even when the callback is null, unlike the color config, which is applied
            // only if set.
            this.expressView.setDislikeCallback(this.dislikeCallback);
            if (this.colorConfig != null) {
                this.expressView.setColorConfig(this.colorConfig);
            }
        }
    }

    @Override
    public void onFailure(AdError2 error) {
        if (this.expressListener != null) {
            // expressView may still be null here, since a failure can come before any view was
            // kept.
            this.expressListener.onRenderFail(this.expressView, error.message, error.code);
        }
    }

    @Override
    public void notifyAdShow() {
        if (this.expressListener != null) {
            this.expressListener.onAdShow(this.expressView);
        }
    }

    @Override
    public void notifyAdClick() {
        if (this.expressListener != null) {
            this.expressListener.onAdClicked(this.expressView);
        }
    }
}

/*
 * Loads a rewarded video ad in two stages and reports each one to the app's listener. After the
 * request succeeds, the first parameters are kept with the request attached and their assets
 * downloaded. Cached and ready events then reach the listener, the ready one with a new ad object
 * whose listener holder is shared with the parameters. Errors from either stage go to onError with
 * their code and message.
 */
package com.daltedex.ads.naga.internal;

import android.content.Context;

import com.daltedex.ads.naga.NagaAdLoader;

import java.util.List;

public class RewardedVideoLoader extends BaseAdLoader implements AdDownloader.AdDownloadListener, AdLoadTask.AdLoadListener {
    public AdRequest request;
    public NagaAdLoader.RewardedVideoAdListener listener;

    public RewardedVideoLoader(Context context) {
        super(context);
    }

    @Override
    public void onAdsLoaded(List<RequestParams> successList) {
        // Only the first entry of successList is used.
        RequestParams param = successList.get(0);
        adParams = param;
        adParams.adRequest = this.request;

        AdDownloader downloader = new AdDownloader(param, this);
        downloader.startDownload();
    }

    @Override
    public void onAdCached() {
        if (listener != null) {
            listener.onRewardedVideoAdCached();
        }
    }

    @Override
    public void onLoadError(AdError2 adError) {
        if (listener != null) {
            listener.onError(adError.code, adError.message);
        }
    }

    @Override
    public void onDownloadError(AdError2 adError) {
        if (listener != null) {
            listener.onError(adError.code, adError.message);
        }
    }

    @Override
    public void onAdReady() {
        if (listener != null) {
            RewardedAdImpl rewardVideoAd = new RewardedAdImpl(adParams);
            adParams.listenerHolder = rewardVideoAd.listenerHolder;
            listener.onRewardedVideoAdLoaded(rewardVideoAd);
        }
    }
}

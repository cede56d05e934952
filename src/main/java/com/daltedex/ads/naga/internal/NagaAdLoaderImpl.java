/*
 * Turns each load call for an ad format into a request on a loader for that format. Five formats
 * build an AdRequest from the slot with a format code: 32 for splash, 2 for interstitial, 4 for
 * native and native express, and 16 for rewarded video. Each attaches the caller's listener to a
 * new loader object and starts the request on a new AdSession or, for splash, on
 * ConfigHolder.executor. Banner loads report an error at once. App native loads report an event
 * and deliver their result through InstallListenerRegistry. Every format but app native ends by
 * calling PluginManager's schedulePoll.
 */
package com.daltedex.ads.naga.internal;

import android.content.Context;
import android.support.annotation.Nullable;

import com.daltedex.ads.naga.NagaAdLoader;
import com.daltedex.ads.naga.NagaAdSlot;
import com.hunting.matrix_callershow.StringDecoder;

import java.util.HashMap;

public class NagaAdLoaderImpl implements NagaAdLoader {
    public Context context;

    public NagaAdLoaderImpl(Context context) {
        this.context = context;
    }

    @Override
    public void loadBannerAd(NagaAdSlot slot, BannerAdListener listener) {
        if (listener != null) {
            // A banner load never delivers an ad: a non-null listener gets error code 0 straight
            // away, and a null listener is skipped.
            listener.onError(0, StringDecoder.decode(""));
        }
        PluginManager.Holder.instance.schedulePoll();
    }

    @Override
    public void loadSplashAd(NagaAdSlot slot, SplashAdListener listener) {
        SplashAdPresenter presenter = new SplashAdPresenter(this.context);
        AdRequest request = AdRequest.fromSlot(32, slot);
        // Request and listener must be non-null before the presenter takes them; the banner and
        // app native paths accept a null listener instead.
        NagaUtils.assertNotNull(request);
        NagaUtils.assertNotNull(listener);
        presenter.renderer = request;
        presenter.listener = listener;
        SplashAdLoadCallback callback = new SplashAdLoadCallback(presenter);
        // Splash is started through a cache-loading task on ConfigHolder.executor instead of an
        // AdSession as the other formats use.
        ConfigHolder.executor.execute(new SplashCacheLoader(callback));
        PluginManager.Holder.instance.schedulePoll();
    }

    @Override
    public void loadInterstitialAd(NagaAdSlot slot, InterstitialAdListener listener) {
        InterstitialAdController controller = new InterstitialAdController(this.context);
        AdRequest request = AdRequest.fromSlot(2, slot);
        NagaUtils.assertNotNull(request);
        NagaUtils.assertNotNull(listener);
        controller.interstitialListener = listener;
        new AdSession().requestAd(controller.context, request, controller);
        PluginManager.Holder.instance.schedulePoll();
    }

    @Override
    public void loadNativeAd(NagaAdSlot slot, NativeAdListener listener) {
        NativeAdsLoader loader = new NativeAdsLoader(this.context);
        AdRequest request = AdRequest.fromSlot(4, slot);
        NagaUtils.assertNotNull(request);
        NagaUtils.assertNotNull(listener);
        loader.listener = listener;
        // Native and native express share format code 4 and differ only in the loader object that
        // receives the result.
        new AdSession().requestAd(loader.context, request, loader);
        PluginManager.Holder.instance.schedulePoll();
    }

    @Override
    public void loadNativeExpressAd(NagaAdSlot slot, NativeExpressAdListener listener) {
        NativeExpressAdsLoader nativeExpressAdsLoader = new NativeExpressAdsLoader(this.context);
        AdRequest request = AdRequest.fromSlot(4, slot);
        NagaUtils.assertNotNull(request);
        NagaUtils.assertNotNull(listener);
        nativeExpressAdsLoader.listener = listener;
        new AdSession().requestAd(nativeExpressAdsLoader.context, request, nativeExpressAdsLoader);
        PluginManager.Holder.instance.schedulePoll();
    }

    @Override
    public void loadAppNativeAd(NagaAdSlot slot, AppNativeAdListener listener) {
        String value = StringDecoder.decode("");
        // The event is reported before loading starts and carries no ad data.
        HashMap<String, String> params = NagaUtils.buildEventParams((AdData) null, StringDecoder.decode(""));
        params.put(StringDecoder.decode(""), value);
        NagaUtils.reportMap(params);
        InstallListenerRegistry registry = InstallListenerRegistry.instance;
        InstallListenerRegistry.Listener callback = new InstallListenerRegistry.Listener() {
            public void onAdLoaded(@Nullable AppNativeAdImpl appNativeAdImpl) {
                // A null ad becomes error -1; both branches tolerate a null listener, since this
                // path never checks it.
                if (appNativeAdImpl == null) {
                    if (listener != null) {
                        listener.onError(-1, StringDecoder.decode(""));
                    }
                } else if (listener != null) {
                    listener.onAppAdLoaded(appNativeAdImpl);
                }
            }
        };
        AppAdLoadHandler handler = new AppAdLoadHandler(registry, callback);
        // App native results go through InstallListenerRegistry rather than AdSession, and this
        // path does not call schedulePoll.
        ConfigHolder.executor.execute(new AppAdLoadTask(registry, handler));
    }

    @Override
    public void loadRewardedVideoAd(NagaAdSlot slot, RewardedVideoAdListener listener) {
        RewardedVideoLoader rewardedVideoLoader = new RewardedVideoLoader(this.context);
        AdRequest request = AdRequest.fromSlot(16, slot);
        NagaUtils.assertNotNull(request);
        NagaUtils.assertNotNull(listener);
        // Unlike the native loaders, the rewarded loader also keeps the request.
        rewardedVideoLoader.loader = request;
        rewardedVideoLoader.listener = listener;
        new AdSession().requestAd(rewardedVideoLoader.context, request, rewardedVideoLoader);
        PluginManager.Holder.instance.schedulePoll();
    }
}

/*
 * Contract each ad-network adapter implements. Splash, banner and interstitial ads report through
 * ADListener callbacks, while native, reward and express ads arrive as AD items on an rx
 * Observable. The three getNativeAd forms differ only in the extra string and count they accept.
 */
package com.daltedex.ads.platform;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebView;

import rx.Observable;

/**
 * One ad network. The Observables emit the ads filled for a placement and end in onError
 * when the network has none.
 */
public interface Platform {
    void showInteractionAd(Activity activity, String placementId, int width, int height, ADListener listener);

    void showBannerAd(Activity activity, ViewGroup container, String placementId, int width, int height, ADListener listener);

    Observable<AD> getNativeAd(Context context, String placementId);

    Observable<AD> getNativeAd(Context context, String placementId, String extra);

    Observable<AD> getNativeAd(Context context, String placementId, String extra, int count);

    Observable<AD> getRewardAd(Context context, String placementId, String userId);

    Observable<AD> getNativeExpressAd(Context context, String placementId, String extra, ADListener listener);

    HybridManager getHybridAd(WebView webView);

    String getSDKVersion();

    /**
     * Declared to return Object, so a caller must know the network's own splash type before it can
     * use the result.
     */
    Object getSplashAd(Context context, ViewGroup container, String placementId, ADListener listener);
}

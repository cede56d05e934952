/*
 * Implements Platform so that every ad request fails at once. Listener-based calls get onADError,
 * and observable calls return Observable.error with an IOException; both carry noAd's text. The
 * extra, count and userId arguments are ignored, and every getNativeAd overload and getRewardAd
 * funnel into the two-argument getNativeAd.
 */
package com.daltedex.ads.platform.impl;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.daltedex.ads.platform.AD;
import com.daltedex.ads.platform.ADListener;
import com.daltedex.ads.platform.HybridManager;
import com.daltedex.ads.platform.Platform;

import java.io.IOException;

import rx.Observable;

/**
 * Stand-in for the platform classes of Baidu, GDT, Toutiao and Naga, which are not in this source
 * and would only wrap those SDKs: every request is answered with "no ad".
 */
public class NoFillPlatform implements Platform {
    private final int mId;

    public NoFillPlatform(int id) {
        mId = id;
    }

    /**
     * For id 101 this gives "no ad from platform 101".
     */
    private String noAd() {
        return "no ad from platform " + mId;
    }

    @Override
    public void showInteractionAd(Activity activity, String placementId, int width, int height, ADListener listener) {
        // A null listener is allowed and simply hears nothing.
        if (listener != null) {
            listener.onADError(noAd());
        }
    }

    @Override
    public void showBannerAd(Activity activity, ViewGroup container, String placementId, int width, int height, ADListener listener) {
        if (listener != null) {
            listener.onADError(noAd());
        }
    }

    @Override
    public Observable<AD> getNativeAd(Context context, String placementId) {
        // Nothing is requested: a subscriber gets onError with this exception as soon as it
        // subscribes.
        return Observable.error(new IOException(noAd()));
    }

    @Override
    public Observable<AD> getNativeAd(Context context, String placementId, String extra) {
        return getNativeAd(context, placementId);
    }

    @Override
    public Observable<AD> getNativeAd(Context context, String placementId, String extra, int count) {
        return getNativeAd(context, placementId);
    }

    @Override
    public Observable<AD> getRewardAd(Context context, String placementId, String userId) {
        return getNativeAd(context, placementId);
    }

    @Override
    public Observable<AD> getNativeExpressAd(Context context, String placementId, String extra, ADListener listener) {
        // The failure is reported twice here: once to the listener now, and once to whoever
        // subscribes to the returned observable.
        if (listener != null) {
            listener.onADError(noAd());
        }
        return getNativeAd(context, placementId);
    }

    @Override
    public HybridManager getHybridAd(WebView webView) {
        // There is no hybrid support, so callers receive null.
        return null;
    }

    @Override
    public String getSDKVersion() {
        return "";
    }

    @Override
    public Object getSplashAd(Context context, ViewGroup container, String placementId, ADListener listener) {
        if (listener != null) {
            listener.onADError(noAd());
        }
        // The listener has already heard the error, so null is returned in place of a splash
        // object.
        return null;
    }
}

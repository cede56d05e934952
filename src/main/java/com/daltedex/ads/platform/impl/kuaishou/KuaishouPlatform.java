/*
 * Implements Platform for Kuaishou, where only reward video ads are served. getRewardAd loads an
 * ad for a numeric position id through a load manager fetched on first use, and emits it wrapped
 * in KsRewardADWrapper. Interstitial and banner requests report an error to the listener, and
 * native and express requests complete empty. The hybrid, splash and version lookups return null
 * or an empty string. KuaishouAdManagerHolder.init must run before the first reward request,
 * because fetching the load manager throws otherwise.
 */
package com.daltedex.ads.platform.impl.kuaishou;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.daltedex.ads.platform.AD;
import com.daltedex.ads.platform.ADListener;
import com.daltedex.ads.platform.HybridManager;
import com.daltedex.ads.platform.Platform;
import com.daltedex.ads.platform.Platforms;
import com.daltedex.ads.platform.StatConst;
import com.hunting.matrix_callershow.StringDecoder;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;

import java.io.IOException;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class KuaishouPlatform implements Platform {
    private final String id;
    private KsLoadManager ksAdManager;
    private String TAG = StringDecoder.decode("");

    public KuaishouPlatform(String id) {
        this.id = id;
    }
    /**
     * Fetches the manager from the holder on the first call and reuses it afterwards; if the
     * holder throws because the SDK was not initialised, nothing is cached.
     */
    public KsLoadManager getKsAdManager(Context ctx){
        if(ksAdManager==null) {
            ksAdManager=KuaishouAdManagerHolder.get();

        }
        return ksAdManager;
    }

    /**
     * Interstitial ads are not offered on this platform; the listener, if given, gets an error at
     * once and nothing is loaded.
     */
    @Override
    public void showInteractionAd(Activity activity, String placementId, int width, int height, ADListener adListener) {
        if (adListener != null) {
            adListener.onADError(StringDecoder.decode(""));
        }
    }

    /**
     * Banner ads are refused the same way, with an immediate error to the listener.
     */
    @Override
    public void showBannerAd(Activity activity, ViewGroup viewGroup, String placementId, int width, int height, ADListener adListener) {
        if (adListener != null) {
            adListener.onADError(StringDecoder.decode(""));
        }

    }

    /**
     * Passes an empty extra and a count of 0; every overload ends in the empty observable below.
     */
    @Override
    public Observable<AD> getNativeAd(Context context, String placementId) {
        return this.getNativeAd(context, placementId, "", 0);
    }

    /**
     * Passes a count of 1 to the full overload.
     */
    @Override
    public Observable<AD> getNativeAd(Context context, String placementId, String extra) {

        return this.getNativeAd(context, placementId, extra, 1);
    }

    /**
     * Completes without emitting any item, so subscribers see only onCompleted.
     */
    @Override
    public Observable<AD> getNativeAd(Context context, String placementId, String extra, int count) {
        return Observable.empty();
    }

    /**
     * Nothing is requested until subscription, and each subscription sends its own SDK request.
     */
    @Override
    public Observable<AD> getRewardAd(final Context context, final String pid, final String userId) {
        return Observable.create(new Observable.OnSubscribe<KsRewardVideoAd>() {
            @Override
            public void call(final Subscriber<? super KsRewardVideoAd> subscriber) {
                // The position id must be decimal text; e.g. "1234" becomes 1234L, while
                // non-numeric text makes Long.valueOf throw before any request is sent.
                long positionId=Long.valueOf(pid);
                KsScene scene = new KsScene.Builder(positionId)
                        .build(); // 此处传入广告位id
                getKsAdManager(context).loadRewardVideoAd(scene, new KsLoadManager.RewardVideoAdListener() {
                    @Override
                    public void onError(int errCode, String msg) {
                        StatConst.recordRewardError(Platforms.KUAISHOU, "" + pid, errCode, msg + "");
                        subscriber.onError(new IOException(errCode + StringDecoder.decode("") + msg));
                    }

                    @Override
                    public void onRewardVideoAdLoad(@Nullable List<KsRewardVideoAd> list) {
                        StatConst.recordRewardLoad(Platforms.KUAISHOU, "" + pid);
                        if (list != null && list.size() > 0) {
                            Log.i(TAG, StringDecoder.decode(""));
                            subscriber.onNext(list.get(0));

                        }
                        subscriber.onCompleted();
                    }
                });

            }
        }).observeOn(Schedulers.computation()).filter(new Func1<KsRewardVideoAd, Boolean>() {
            // Items are moved to the computation scheduler before filtering; a null first element
            // from the SDK list is dropped here rather than wrapped.
            @Override
            public Boolean call(KsRewardVideoAd ksRewardVideoAd) {
                return ksRewardVideoAd != null;
            }
        }).map(new Func1<KsRewardVideoAd, AD>() {
            // The wrapper receives the original pid string and a null third argument.
            @Override
            public AD call(KsRewardVideoAd ksRewardVideoAd) {
                return new KsRewardADWrapper(ksRewardVideoAd, pid, null);
            }
        });
    }

    /**
     * Express ads are not loaded and the listener is never called.
     */
    @Override
    public Observable<AD> getNativeExpressAd(Context context, String placementId, String extra, ADListener adListener) {

        return Observable.empty();

    }

    @Override
    public HybridManager getHybridAd(WebView webView) {
        return null;
    }

    @Override
    public String getSDKVersion() {
        return "";
    }

    /**
     * Splash ads are not supported; this returns null without calling the listener.
     */
    @Override
    public Object getSplashAd(Context context, ViewGroup viewGroup, String placementId, ADListener adListener) {
        return null;
    }


}

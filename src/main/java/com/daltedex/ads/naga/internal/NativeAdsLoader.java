/*
 * Receives batch load results from an ad session and passes them to the app's native ad listener,
 * wrapping each request's params in a NativeAdImpl. A failure forwards the result's code and
 * message. With no listener set, both outcomes are dropped.
 */
package com.daltedex.ads.naga.internal;

import android.content.Context;

import com.daltedex.ads.naga.NagaAdLoader;
import com.daltedex.ads.naga.NativeAd;

import java.util.ArrayList;
import java.util.List;

public class NativeAdsLoader extends BaseAdLoader implements AdSession.AdLoadListener {

    public NagaAdLoader.NativeAdListener listener;

    public NativeAdsLoader(Context context) {
        super(context);
    }

    @Override
    public void onSuccess(List<RequestParams> data) {
        if (listener != null) {
            List<NativeAd> list = new ArrayList<>();
            // The list keeps the order of data, and every entry, including a null one, is passed
            // to the wrapper.
            for (RequestParams params : data) {
                list.add(new NativeAdImpl(params));
            }
            listener.onNativeAdLoad(list);
        }
    }

    @Override
    public void onFailure(AdResult adResult) {
        if (listener != null) {
            listener.onError(adResult.code, adResult.message);
        }
    }

}

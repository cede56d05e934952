/*
 * Receives batch load results from an ad session and passes them to the app's express ad listener,
 * wrapping each non-null request's params in a NativeExpressAdImpl. A failure forwards the
 * result's code and message. With no listener set, both outcomes are dropped.
 */
package com.daltedex.ads.naga.internal;

import android.content.Context;

import com.daltedex.ads.naga.NagaAdLoader;
import com.daltedex.ads.naga.NativeExpressAd;

import java.util.ArrayList;
import java.util.List;

public class NativeExpressAdsLoader extends BaseAdLoader implements AdSession.AdLoadListener {

    public NagaAdLoader.NativeExpressAdListener listener;

    public NativeExpressAdsLoader(Context context) {
        super(context);
    }

    @Override
    public void onSuccess(List<RequestParams> data) {
        if (listener != null) {
            List<NativeExpressAd> list = new ArrayList<>();
            for (RequestParams param : data) {
                // Skipping nulls means the listener can receive fewer ads than data held. A batch
                // that is empty or all null still reports success, with an empty list.
                if (param == null) {
                    continue;
                }
                list.add(new NativeExpressAdImpl(param));
            }
            listener.onNativeExpressAdLoad(list);
        }
    }

    @Override
    public void onFailure(AdResult adResult) {
        if (listener != null) {
            listener.onError(adResult.code, adResult.message);
        }
    }
}

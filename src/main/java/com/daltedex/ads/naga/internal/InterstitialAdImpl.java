/*
 * Interstitial ad that opens InterstitialActivity with its request params, at most once per
 * instance.
 */
package com.daltedex.ads.naga.internal;

import android.app.Activity;

import com.daltedex.ads.naga.InterstitialAd;
import com.daltedex.ads.naga.core.view.interstitial.InterstitialActivity;

public class InterstitialAdImpl extends AdImpl implements InterstitialAd {

    public boolean shown;
    public AdListenerHolder listenerHolder = new AdListenerHolder();

    public InterstitialAdImpl(RequestParams params) {
        super(params);
    }

    @Override
    public void setAdListener(final AdListener listener) {
        listenerHolder.listener = listener;
    }

    @Override
    public void show(Activity activity) {

        if (activity == null) {
            return;
        }

        RequestParams params = adData;

        if (params == null) {
            return;
        }

        // shown is set before the activity starts and is never reset here, so later calls return
        // quietly. A null activity or missing params return before shown is set, so a later call
        // can still open the ad.
        if (shown) {
            return;
        }

        shown = true;

        InterstitialActivity.start(activity, params);
    }
}

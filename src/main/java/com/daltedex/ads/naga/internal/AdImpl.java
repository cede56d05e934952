/*
 * Wraps the RequestParams returned for one ad and exposes its event fields through the Ad
 * interface. When the params or their event are null, the getters return the defaults 0, an empty
 * string or false instead. The download listener is registered later on the main thread, with the
 * provider looked up from the params' type.
 */
package com.daltedex.ads.naga.internal;

import android.os.SystemClock;

import com.daltedex.ads.naga.Ad;
import com.daltedex.ads.naga.AppDownloadListener;
import com.daltedex.ads.naga.NagaAds;

public class AdImpl implements Ad {

    public RequestParams adData;

    public AppDownloadListener appDownloadListener;

    public AdImpl(RequestParams requestParams) {
        adData = requestParams;
    }

    public RequestParams getAdData() {
        return adData;
    }

    @Override
    public int getInteractionType() {
        // Only interaction types 1 and 2 pass through unchanged. Any other value, or a missing
        // adInfo, maps to 0.
        if (adData != null && adData.event != null && adData.event.adInfo != null) {
            if (adData.event.adInfo.interactionType == 1) {
                return 1;
            } else if (adData.event.adInfo.interactionType == 2) {
                return 2;
            }
        }
        return 0;
    }

    @Override
    public String getItemId() {
        if (adData != null && adData.event != null) {
            return adData.event.itemId;
        }
        return "";
    }

    @Override
    public double getPrice() {
        if (adData != null && adData.event != null) {
            return adData.event.price;
        }
        return 0;
    }

    @Override
    public boolean isAvailable() {
        if (adData != null && adData.event != null) {
            // expireAt is compared with elapsedRealtime, so it must be stored on the same clock,
            // which counts from boot. An ad with expireAt 5000 is available at 5000 and
            // unavailable at 5001.
            return SystemClock.elapsedRealtime() <= adData.event.expireAt;
        }
        return false;
    }

    @Override
    public void setAppDownloadListener(final AppDownloadListener listener) {
        // Because the work is posted to the main thread, the listener is stored and registered
        // after this method returns. Nothing is registered when event or adInfo is missing.
        MainThreadPoster.post(new Runnable() {
            @Override
            public void run() {
                if (adData != null && adData.event != null) {
                    if (adData.event.adInfo != null) {
                        final String packageName = adData.event.adInfo.packageName;
                        // The provider for the formatted ad type is cast to AppDownloader. The
                        // listener is then registered under the ad's package name and the params
                        // id.
                        AppDownloader appDownloader = (AppDownloader) NagaUtils.getAdProvider(NagaUtils.formatId(getAdData().type), NagaAds.getContext());
                        appDownloadListener = listener;
                        appDownloader.addListener(packageName, adData.id, appDownloadListener);
                    }
                }
            }
        });
    }
}

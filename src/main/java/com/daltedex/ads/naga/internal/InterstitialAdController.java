/*
 * Loads one interstitial ad in two stages. As the AdSession load listener it takes the first
 * returned request and starts an AdDownloader on it. As the download listener it forwards progress
 * to the interstitial listener. Load errors and download errors are both reported with their code
 * and message. Once the download is cached, it hands an InterstitialAdImpl to the listener, and
 * that ad shares its listener holder with the request.
 */
package com.daltedex.ads.naga.internal;

import android.content.Context;

import com.daltedex.ads.naga.NagaAdLoader;

import java.util.List;

public class InterstitialAdController extends BaseAdLoader implements AdDownloader.AdDownloadListener, AdSession.AdLoadListener {
	public NagaAdLoader.InterstitialAdListener interstitialListener;

	public InterstitialAdController(Context context) {
		super(context);
	}

	@Override
	public void onAdsLoaded(List<RequestParams> adContainers) {
		// Only the first container is used; the rest of the list is ignored.
		ad = adContainers.get(0);
		AdDownloader downloader = new AdDownloader(ad, this);
		downloader.startDownload();
	}

	@Override
	public void onStarted() {
		// The start of the download is reported to the listener as the cached event.
		if (interstitialListener != null) {
			interstitialListener.onInterstitialAdCached();
		}
	}

	@Override
	public void onError(AdError2 adError2) {
		if (interstitialListener != null) {
			interstitialListener.onError(adError2.code, adError2.message);
		}
	}

	@Override
	public void onCached() {
		if (interstitialListener != null) {
			InterstitialAdImpl ad = new InterstitialAdImpl(this.ad);
			// The request and the returned ad now refer to the same listener holder, so listeners
			// set on the ad see events raised against the request.
			this.ad.listenerHolder = ad.listenerHolder;
			interstitialListener.onInterstitialAdLoaded(ad);
		}
	}

	@Override
	public void onAdError(AdError2 adError2) {
		if (interstitialListener != null) {
			interstitialListener.onError(adError2.code, adError2.message);
		}
	}
}

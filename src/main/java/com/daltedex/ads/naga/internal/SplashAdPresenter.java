/*
 * Connects the splash-ad request, download and view-building callbacks to a
 * NagaAdLoader.SplashAdListener. Received ads are handed to a DownloadLogWriter running on the
 * shared download executor. A successful view is stored into adData and its view holder and then
 * reported as loaded. A failure is reported with its code and message, and the other callbacks do
 * nothing.
 */
package com.daltedex.ads.naga.internal;

import android.content.Context;

import com.daltedex.ads.naga.NagaAdLoader;
import com.hunting.matrix_callershow.StringDecoder;

import java.util.List;

public class SplashAdPresenter extends BaseAdLoader implements AdDownloader.AdDownloadListener,
    AdLoader.LoadListener, AdLoaderHelper.AdLoadListener {

    public AdRequest renderer;
    public AdHolder adData;
    public NagaAdLoader.SplashAdListener listener;

    public SplashAdPresenter(Context context) {
        super(context);
    }

    @Override
    public void onAdsReceived(List<RequestParams> adList) {
        // Only the first ad is used. An empty list makes get(0) throw IndexOutOfBoundsException.
        RequestParams reqParams = adList.get(0);

        // A null entry, or one without an ad, is dropped without notifying the listener.
        if (reqParams == null || reqParams.ad == null) return;

        DownloadLogWriter logWriter = new DownloadLogWriter(reqParams, this);
        ConfigHolder.downloadExecutor.execute(logWriter);
    }

    @Override
    public void onError(AdError2 error) {
        String err = StringDecoder.decode("") + error.code;
    }

    @Override
    public void onSuccess(AdView view) {
        // adData and listener must be set before this runs, because both are used here without
        // checks.
        adData.adView = view.getView();
        adData.viewHolder.view = adData.adView;
        listener.onSplashAdLoaded(adData);
    }

    @Override
    public void onFailure(AdError2 error) {
        // Failure is reported only if a listener is set.
        if (listener != null) {
            listener.onError(error.code, error.message);
        }
    }

    @Override
    public void onCached() {
    }

    @Override
    public void onStarted() {
    }

    @Override
    public void onAdSkipped(AdError2 error) {
    }
}

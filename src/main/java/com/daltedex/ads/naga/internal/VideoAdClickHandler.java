/*
 * Download listener that builds a video view once the ad's video is cached and places it in a
 * container. onCached checks the params, event, ad info, creative and landing info in turn and
 * returns early if any is null. It then stamps the params with the current elapsed time, builds a
 * VideoView wired to the click handler, and stores the view on the handler. Start and error events
 * do nothing.
 */
package com.daltedex.ads.naga.internal;

import android.os.SystemClock;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.daltedex.ads.naga.core.view.video.VideoView;
import com.hunting.matrix_callershow.StringDecoder;

public class VideoAdClickHandler implements AdDownloader.AdDownloadListener {

    public final AdClickHandler state;
    public final VideoContainer container;
    public final RequestParams adData;

    public VideoAdClickHandler(AdClickHandler handler, VideoContainer container, RequestParams params) {
        this.state = handler;
        this.container = container;
        adData = params;
    }

    @Override
    public void onStarted() {
    }

    @Override
    public void onCached() {

        AdClickHandler handler = this.state;
        final FrameLayout container = this.container;
        final RequestParams params = this.adData;

        // Any missing piece ends the call quietly. No view is added, and the handler's videoView
        // keeps its old value.
        if (params == null) {
            return;
        }
        ReportEvent event = params.event;
        if (event == null) {
            return;
        }
        AdInfo3 adInfo = event.adInfo;
        if (adInfo == null) {
            return;
        }
        if (event.creative == null) {
            return;
        }
        if (adInfo.landingInfo == null) {
            return;
        }
        final String str = StringDecoder.decode("");
        final String currentTime = String.valueOf(SystemClock.elapsedRealtime());
        // The timestamp goes into the shared request params before the view is built, so the view
        // sees it through requestParams.
        params.putParam(str, currentTime);
        VideoView view = new VideoView(container.getContext()).setCallback(new VideoViewCallback(handler));
        view.landingInfo = adInfo.landingInfo;
        view.requestParams = params;
        view.displayOption = event.creative.displayOption;
        VideoView videoView = view.build();
        // Stored on the handler so it can reach the player later, as the mute call below does.
        VideoView videoView2 = handler.videoView = videoView;
        // -2 is WRAP_CONTENT for both the width and the height.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-2, -2);
        ((VideoPlayer) videoView2.getPlayer()).getView().setClickable(false);
        layoutParams.gravity = Gravity.CENTER;
        container.addView(videoView2, layoutParams);
        // A mute state that was requested before the view existed is applied now.
        if (handler.pendingMute) {
            handler.setMuted(handler.muted);
        }
    }

    @Override
    public void onError(AdError2 adError2) {

    }
}

/*
 * Translates video player callbacks into actions on its VideoAdView2. Resume and buffering both
 * resume playback, and buffering also shows the progress indicator. Retry acts only in states 0
 * and 2. Completion notifies a VideoCompleteCallback listener and switches the view to its
 * placeholder and cover, with progress and the play button hidden.
 */
package com.daltedex.ads.naga.internal;

import android.view.View;

public class VideoStateListener2 extends VideoCompleteListener {

    public final VideoAdView2 adView;

    public VideoStateListener2(VideoAdView2 adView) {
        super();
        this.adView = adView;
    }

    @Override
    public void onVideoResume() {
        adView.resumePlayback();
    }

    @Override
    public void onVideoBuffering() {
        adView.videoView.getController().setProgressVisibility(true);
        adView.resumePlayback();
    }

    @Override
    public void onVideoRetry() {
        // A retry request in any other state is ignored.
        if (adView.state == 0 || adView.state == 2) {
            adView.retry();
        }
    }

    @Override
    public void onVideoComplete() {
        // instanceof is false for a null listener, so a missing listener is skipped while the view
        // updates still run.
        if (adView.listener instanceof VideoCompleteCallback) {
            ((VideoCompleteCallback) adView.listener).onVideoComplete();
        }
        adView.videoView.setPlaceHolderVisibility(true);
        adView.coverLayout.setVisibility(View.VISIBLE);
        adView.videoView.getController().setProgressVisibility(false);
        adView.videoView.getController().setPlayButtonVisibility(false);
    }
}

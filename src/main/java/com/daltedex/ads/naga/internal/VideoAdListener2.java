/*
 * Relays video player events to a VideoAdView, adjusting its controller and overlays. Start and
 * play both call handleVideoStart, and play also shows progress. State changes reach
 * handleStateChange only for states 0 and 2. Completion notifies a VideoCompleteCallback if the
 * view's callback is one, then shows the placeholder and completion view and hides progress and
 * the play button.
 */
package com.daltedex.ads.naga.internal;

import android.view.View;

public class VideoAdListener2 extends VideoCompleteListener {

    public final VideoAdView owner;

    public VideoAdListener2(VideoAdView videoAdView) {
        this.owner = videoAdView;
    }

    @Override
    public void onVideoStart() {
        owner.handleVideoStart();
    }

    @Override
    public void onVideoPlay() {
        owner.videoView.getController().setProgressVisibility(true);
        owner.handleVideoStart();
    }

    @Override
    public void onVideoStateChanged() {
        int state = owner.state;
        if (state == 0 || state == 2) {
            owner.handleStateChange();
        }
    }

    @Override
    public void onVideoComplete() {
        // A callback of another type gets no completion call, but the view still switches to its
        // completed look.
        if (owner.callback instanceof VideoCompleteCallback) {
            ((VideoCompleteCallback) owner.callback).onVideoComplete();
        }
        owner.videoView.setPlaceHolderVisibility(true);
        owner.completionView.setVisibility(View.VISIBLE);
        owner.videoView.getController().setProgressVisibility(false);
        owner.videoView.getController().setPlayButtonVisibility(false);
    }
}

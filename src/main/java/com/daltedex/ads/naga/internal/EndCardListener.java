/*
 * Routes end-card view callbacks to the VideoPlayerHost. The URL-and-trackers callback stores
 * click trackers and reports a click. The no-argument callback unbinds the reward listener and
 * resumes a paused state. The trackers-only callback stores trackers and reports an event.
 */
package com.daltedex.ads.naga.internal;

import com.daltedex.ads.naga.core.view.reward.EndCardView;
import com.hunting.matrix_callershow.StringDecoder;

import java.util.List;

public class EndCardListener implements EndCardView.e {

    public final VideoPlayerHost owner;

    public EndCardListener(VideoPlayerHost videoPlayerHost) {
        this.owner = videoPlayerHost;
    }

    @Override
    public void a(String adUrl, List<Integer> clickTrackers) {

        VideoPlayerHost.setTrackersAlt(owner, clickTrackers);
        // A null URL from the view falls back to the URL in the host's ad data.
        owner.reportClick(adUrl == null ? owner.adData.info.url : adUrl, StringDecoder.decode(""));
    }

    @Override
    public void a() {

        if (owner.rewardListener != null) {
            owner.rewardListener.unbindListener();
        }

        // Only a PausedState is resumed; any other state is left as it is.
        if (owner.adStateListener instanceof PausedState) {
            PausedState state = (PausedState) owner.adStateListener;
            state.resume();
        }
    }

    @Override
    public void a(List<Integer> trackers) {
        VideoPlayerHost.setTrackers(owner, trackers);
        owner.reportEvent(StringDecoder.decode(""));
    }
}

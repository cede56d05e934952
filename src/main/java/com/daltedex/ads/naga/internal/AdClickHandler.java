/*
 * Handles taps on an ad item and applies mute changes to its video player. A click first reports
 * the item's tracking URLs together with the collected ids, then opens the item's click URL
 * through the ad helper, using the hosting activity as context when one is found and the view's
 * own context otherwise.
 */
package com.daltedex.ads.naga.internal;

import android.content.Context;
import android.view.View;

import com.daltedex.ads.naga.core.view.video.VideoView;

import java.util.List;

public class AdClickHandler {
    public List<Integer> ids;
    public VideoView videoView;
    public boolean muted;
    public AdPresenter adPresenter;
    public boolean pendingMute;

    public void handleClick(View view, RequestParams params, AdInfo3 activeItem) {
        if (view == null || params == null || activeItem == null) {
            return;
        }
        // Tracking is reported only when the item has URLs, and ids is cleared afterwards so a
        // later click starts from an empty list.
        if (activeItem.trackingUrls != null && activeItem.trackingUrls.size() > 0) {
            new TrackingUrlReporter(activeItem.trackingUrls)
                    .setTimings(ids)
                    .setStatus(0)
                    .markStart()
                    .fire();
            if (ids != null) {
                ids.clear();
            }
        }
        Context activity = ViewUtils.getActivity(view);
        Context context = activity != null ? activity : view.getContext();
        NagaUtils.openAd(activeItem.clickUrl, params, context);
    }

    /**
     * muted always records the requested state, while pendingMute stays true only when no video
     * view is attached yet, marking the value as not yet applied to a player.
     */
    public void setMuted(boolean mute) {
        pendingMute = true;
        muted = mute;

        if (videoView != null) {
            VideoPlayer player = (VideoPlayer) videoView.getPlayer();
            player.setMuted(mute);
            pendingMute = false;
        }
    }
}

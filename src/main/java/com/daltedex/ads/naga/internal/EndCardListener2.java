/*
 * Forwards end-card events to its RewardAdView2. Closing runs the countdown-end handling, the
 * action stores the tracking list and reports a click, and replay stores the list and reports an
 * event.
 */
package com.daltedex.ads.naga.internal;

import com.daltedex.ads.naga.core.view.reward.EndCardView;
import com.hunting.matrix_callershow.StringDecoder;

import java.util.List;

public class EndCardListener2 implements EndCardView.EndCardListener {

    public final RewardAdView2 rewardAd;

    public EndCardListener2(RewardAdView2 rewardAd) {
        this.rewardAd = rewardAd;
    }

    @Override
    public void onEndCardClose() {
        RewardAdView2.onCountdownEnd(rewardAd);
    }

    @Override
    public void onEndCardAction(String url, List<Integer> trackList) {
        RewardAdView2.setItems(rewardAd, trackList);
        // A null url falls back to the ad's openUrl, so a click is always reported with some
        // target.
        if (url == null) {
            url = rewardAd.adData.info.openUrl;
        }
        rewardAd.reportClick(url, StringDecoder.decode(""));
    }

    @Override
    public void onEndCardReplay(List<Integer> trackList) {
        // Replay stores the list through setItemList, while the action callback uses setItems.
        RewardAdView2.setItemList(rewardAd, trackList);
        rewardAd.reportEvent(StringDecoder.decode(""));
    }
}

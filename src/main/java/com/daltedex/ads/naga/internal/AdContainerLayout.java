/*
 * Hosts an ad's view and turns a click on it into reporting and navigation. When a click listener
 * is set, handleClick passes the tracking ids to the listener's reward view; for an active view it
 * also hides a splash parent's skip view, fires the click trackers and notifies the play state. It
 * then picks a click URL and, unless NagaUtils.handleAction takes the click, reports it and starts
 * an intent. The fields are public and set from outside; context comes from the constructor.
 */
package com.daltedex.ads.naga.internal;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.hunting.matrix_callershow.StringDecoder;

import java.util.List;

public class AdContainerLayout extends RelativeLayout {
    public AdStyleInfo adConfig;
    public RequestParams adData;
    public AdClickListener clickListener;
    public Context context;
    public List<Integer> trackingIds;

    public AdContainerLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.context = context;
    }

    public static void handleClick(AdContainerLayout container) {
        if (container.clickListener != null) {
            List<Integer> trackingIds = container.trackingIds;
            // The cast assumes every listener set here is a RewardClickHandler; any other
            // AdClickListener throws ClassCastException.
            RewardClickHandler listener = (RewardClickHandler) container.clickListener;
            RewardAdView2.setItemValues(listener.adView, trackingIds);
            RewardAdView2 adView = listener.adView;
            String source = StringDecoder.decode("");
            // Only an active view hides the skip view, fires its click trackers and tells its play
            // state; an inactive one still goes on to navigation below.
            if (adView.active) {
                String message = StringDecoder.decode("") + adView;
                if (adView.getParent() instanceof SplashAdView) {
                    ((SplashAdView) adView.getParent()).hideSkipView();
                }
                adView.updateState(adView.ad.material.clickTrackers, 0, source);
                if (adView.playState != null) {
                    adView.playState.notifyAdClick();
                }
            }
        }
        String clickUrl = container.adConfig.clickUrl;
        // A configured URL that UrlHelper rejects is replaced by the material's landing URL, which
        // is used without the same check.
        if (!UrlHelper.isHttpUrl(clickUrl)) {
            clickUrl = container.adData.ad.material.landingUrl;
        }
        RequestParams adData = container.adData;
        Context context = container.context;
        NagaUtils.assertNotNull(context);
        // A true result from handleAction ends the click here with no intent; on false, the report
        // and the activity start happen only if buildAdIntent returns a non-null intent.
        if (!NagaUtils.handleAction(context, adData, AdStrategy.ReportType.CLICK)) {
            Intent intent = NagaUtils.buildAdIntent(clickUrl, adData, context);
            if (intent != null) {
                AdStrategy.StrategyHolder.strategy.report(StringDecoder.decode(""), AdInfo2.create(adData, clickUrl, AdStrategy.ReportType.CLICK));
                NagaUtils.startActivitySafely(context, intent);
            }
        }
    }
}

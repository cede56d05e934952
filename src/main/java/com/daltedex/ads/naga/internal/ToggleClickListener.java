/*
 * Handles clicks on a control of RewardAdView, with two outcomes chosen by endCardShown. Like
 * CloseClickListener, each click goes through ClickTraceAspect.aroundClick by a ToggleClickClosure
 * whose run calls onClickBody.
 */
package com.daltedex.ads.naga.internal;

import android.view.View;

import com.cloud.autotrack.tracer.aspect.ClickTraceAspect;
import com.hunting.matrix_callershow.StringDecoder;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class ToggleClickListener implements View.OnClickListener {
    private static JoinPoint.StaticPart joinPointStaticPart;
    public final RewardAdView controller;

    private static void preClinit() {
        Factory factory = new Factory(StringDecoder.decode(""), ToggleClickListener.class);
        // The hidden modifiers string is no hex number, so the signature may not parse; the
        // click then runs without its static join part.
        try {
            joinPointStaticPart = factory.makeSJP(StringDecoder.decode(""), factory.makeMethodSig(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), "", StringDecoder.decode("")), 0);
        } catch (NumberFormatException e) {
        }
    }

    static {
        preClinit();
    }

    public ToggleClickListener(RewardAdView rewardAdView) {
        this.controller = rewardAdView;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(joinPointStaticPart, this, this, view);
        ClickTraceAspect.aspectOf().aroundClick(new ToggleClickClosure(new Object[]{this, view, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    static final void onClickBody(ToggleClickListener toggleClickListener, View view, JoinPoint joinPoint) {
        // When the end card is already showing, the click reports event 1 for the ad and unbinds
        // the reward download controller if one is set. It calls exit only when the play state is
        // a PausedState. Either way it returns before the branch below.
        if (toggleClickListener.controller.endCardShown) {
            AdEventReporter.getInstance().reportAdEvent(1, toggleClickListener.controller.adInfo);
            RewardAdView rewardAdView = toggleClickListener.controller;
            AppDownloadController appDownloadController = rewardAdView.rewardListener;
            if (appDownloadController != null) {
                appDownloadController.unbindListener();
            }
            PlayState playState = rewardAdView.playState;
            if (playState instanceof PausedState) {
                ((PausedState) playState).exit();
                return;
            }
            return;
        }
        // Otherwise it reports event 0, pauses playback and shows the end card with false. The
        // cast assumes the video view's player is a VideoPlayer and throws ClassCastException if
        // not.
        AdEventReporter.getInstance().reportAdEvent(0, toggleClickListener.controller.adInfo);
        ((VideoPlayer) toggleClickListener.controller.videoView.getPlayer()).pause();
        toggleClickListener.controller.showEndCard(false);
    }
}

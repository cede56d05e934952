/*
 * Click listener for a RewardAdView2 with click tracing woven in. onClick wraps this listener, the
 * view and a join point built from the static part in a PlayClickClosure and passes it to
 * ClickTraceAspect.aroundClick. onClickAroundBody hides openVolumeButton, shows closeVolumeButton
 * and mutes the owner's VideoPlayer.
 */
package com.daltedex.ads.naga.internal;

import android.view.View;

import com.cloud.autotrack.tracer.aspect.ClickTraceAspect;
import com.hunting.matrix_callershow.StringDecoder;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class RewardVolumeClickListener implements View.OnClickListener {
    /**
     * Written with "= null" above the static block, so the block's later assignment is the one
     * that stays; swapping their order would leave the field null.
     */
    private static JoinPoint.StaticPart clickJoinPoint = null;
    public final RewardAdView2 owner;

    public RewardVolumeClickListener(RewardAdView2 RewardAdView2) {
        this.owner = RewardAdView2;
    }

    private static void initJoinPoints() {
        Factory factory = new Factory(StringDecoder.decode(""), RewardVolumeClickListener.class);
        // The hidden modifiers string is no hex number, so the signature may not parse; the
        // click then runs without its static join part.
        try {
            clickJoinPoint = factory.makeSJP(StringDecoder.decode(""), factory.makeMethodSig(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), "", StringDecoder.decode("")), 0);
        } catch (NumberFormatException e) {
        }
    }

    static {
        initJoinPoints();
    }

    /**
     * Requires the owner's videoView player to be a VideoPlayer; otherwise the cast throws after
     * both buttons have already changed visibility.
     */
    static final void onClickAroundBody(RewardVolumeClickListener playClickListener, View view, JoinPoint joinPoint) {
        playClickListener.owner.openVolumeButton.setVisibility(View.GONE);
        playClickListener.owner.closeVolumeButton.setVisibility(View.VISIBLE);
        ((VideoPlayer) playClickListener.owner.videoView.getPlayer()).setMuted(true);
    }

    @Override
    public void onClick(View view) {
        JoinPoint linkClosureAndJoinPoint = Factory.makeJP(clickJoinPoint, this, this, view);
        // The object array is built in the order this, view, join point.
        ClickTraceAspect.aspectOf().aroundClick(new PlayClickClosure(new Object[]{this, view, linkClosureAndJoinPoint}).linkClosureAndJoinPoint(69648));
    }
}

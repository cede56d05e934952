/*
 * Handles taps on the reward ad's close controls. onClick wraps each tap in an AspectJ join point
 * and hands a closure to the click-trace aspect, whose around advice reaches onClick_aroundBody0
 * through the closure's run. That body reads and changes the shared RewardAdView2 fields. After
 * play has ended it reports an event, unbinds the CTA listeners and lets a RewardAdHandler close
 * the ad. During play, in a state that shows a close control, it pauses the video and then either
 * ends play or asks for confirmation.
 */
package com.daltedex.ads.naga.internal;

import android.view.View;

import com.cloud.autotrack.tracer.aspect.ClickTraceAspect;
import com.hunting.matrix_callershow.StringDecoder;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.util.HashMap;

public class RewardAdView2$CloseClickListener implements View.OnClickListener {
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    public final RewardAdView2 rewardAd;

    static {
        // Runs once when the class loads, so ajc$tjp_0 is settled before any click builds a join
        // point.
        ajc$preClinit();
    }

    public RewardAdView2$CloseClickListener(RewardAdView2 rewardAd) {
        this.rewardAd = rewardAd;
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory(StringDecoder.decode(""), RewardAdView2$CloseClickListener.class);
        // The hidden modifiers string is no hex number, so the signature may not parse; the
        // click then runs without its static join part.
        try {
            ajc$tjp_0 = factory.makeSJP(StringDecoder.decode(""),
                    factory.makeMethodSig(StringDecoder.decode(""), StringDecoder.decode(""),
                            StringDecoder.decode(""),
                            StringDecoder.decode(""),
                            StringDecoder.decode(""), "", StringDecoder.decode("")), 0);
        } catch (NumberFormatException e) {
        }
    }

    static final void onClick_aroundBody0(RewardAdView2$CloseClickListener r5, View view, JoinPoint joinPoint) {
        // After the end, every tap dismisses at once and the state checks below are skipped.
        if (r5.rewardAd.ended) {
            EventDispatcher.getInstance().reportAdEvent(1, r5.rewardAd.adSession);
            r5.rewardAd.cancelCtaAnimations();
            if (r5.rewardAd.adStateListener instanceof RewardAdHandler) {
                ((RewardAdHandler) r5.rewardAd.adStateListener).onRewardClose();
            }
            return;
        }
        int state = r5.rewardAd.state;
        // During play only states that show a close control respond; taps in COUNTDOWN,
        // COUNTDOWN_ICON, COUNTDOWN_CLOSE or CONFIRM_CLOSE do nothing.
        if (state == RewardAdView2.STATE_CLOSE || state == RewardAdView2.STATE_FREE_ICON
                || state == RewardAdView2.STATE_COUNTDOWN_EARN) {
            EventDispatcher.getInstance().reportAdEvent(0, r5.rewardAd.adSession);
            ((VideoPlayer) r5.rewardAd.videoView.getPlayer()).pause();
            // With duration -1 and no reward reported yet, markClosed(true) grants it and sets
            // endCardShown, so the check below then ends play instead of showing the exit dialog.
            if (r5.rewardAd.adData.info.duration == -1 && !r5.rewardAd.endCardShown) {
                r5.rewardAd.markClosed(true);
            }
            if (r5.rewardAd.endCardShown) {
                r5.rewardAd.onEnd(false);
                return;
            }
            // Otherwise the video stays paused behind the exit dialog, and the tap is reported
            // under formatted id 113 with the ad params plus one decoded key and value.
            r5.rewardAd.exitDialog.show();
            AdData adContext = AdData.fromAdContext(r5.rewardAd.adSession, null);
            String eventValue = StringDecoder.decode("");
            HashMap<String, String> buildAdParams = NagaUtils.buildAdParams(adContext);
            buildAdParams.put(StringDecoder.decode(""), eventValue);
            String reportText = JsonUtils.toJson(buildAdParams).toString();
            NagaUtils.reportEvent(NagaUtils.formatId(113), reportText);
        }
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
        ClickTraceAspect aspect = ClickTraceAspect.aspectOf();
        Object[] state = {this, v, joinPoint};
        // The body runs only if the aspect's aroundClick proceeds through this closure.
        aspect.aroundClick(new RewardAdView2$CloseClickListener$AjcClosure1(state).linkClosureAndJoinPoint(69648));
    }

}

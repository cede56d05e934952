/*
 * Turns taps on the reward ad's bar, icon, title or description into a click report. As with the
 * close listener, onClick builds an AspectJ join point and passes a closure to the click-trace
 * aspect, whose around advice reaches onClick_aroundBody0. That body hands the ad's report URL and
 * a decoded tag to RewardAdView2.reportClick.
 */
package com.daltedex.ads.naga.internal;

import android.view.View;

import com.cloud.autotrack.tracer.aspect.ClickTraceAspect;
import com.hunting.matrix_callershow.StringDecoder;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class RewardAdView2$DetailClickListener implements View.OnClickListener {
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    public final RewardAdView2 rewardAd;

    static {
        // Runs once at class load, before any click needs ajc$tjp_0.
        ajc$preClinit();
    }

    public RewardAdView2$DetailClickListener(RewardAdView2 rewardAd) {
        this.rewardAd = rewardAd;
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory(StringDecoder.decode(""), RewardAdView2$DetailClickListener.class);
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

    static final void onClick_aroundBody0(RewardAdView2$DetailClickListener listener, View view, JoinPoint joinPoint) {
        RewardAdView2 rewardAd = listener.rewardAd;
        // Reads reportUrl from the ad data on every tap, so the current data is used.
        rewardAd.reportClick(rewardAd.adData.info.reportUrl, StringDecoder.decode(""));
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
        ClickTraceAspect aspect = ClickTraceAspect.aspectOf();
        Object[] state = {this, v, joinPoint};
        // The report happens only if the aspect's aroundClick proceeds through the closure.
        aspect.aroundClick(new RewardAdView2$DetailClickListener$AjcClosure1(state).linkClosureAndJoinPoint(69648));
    }
}

/*
 * Click listener for a splash ad's skip control that sends each click through ClickTraceAspect. A
 * static join point part is made once, when the class loads. onClick builds a join point from it,
 * packs this listener, the view and the join point into a TrackedClickClosure, and hands that to
 * the aspect's around advice, which runs onClickBody to skip the ad.
 */
package com.daltedex.ads.naga.internal;

import android.view.View;

import com.cloud.autotrack.tracer.aspect.ClickTraceAspect;
import com.hunting.matrix_callershow.StringDecoder;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class TrackedClickListener implements View.OnClickListener {
    private static JoinPoint.StaticPart onClickJoinPoint = null;
    public final SplashAdView owner;

    static {
        initJoinPoints();
    }

    public TrackedClickListener(SplashAdView owner) {
        this.owner = owner;
    }

    private static void initJoinPoints() {
        Factory factory = new Factory(StringDecoder.decode(""), TrackedClickListener.class);
        // The hidden modifiers string is no hex number, so the signature may not parse; the
        // click then runs without its static join part.
        try {
            onClickJoinPoint = factory.makeSJP(StringDecoder.decode(""),
                    factory.makeMethodSig(StringDecoder.decode(""), StringDecoder.decode(""),
                            StringDecoder.decode(""),
                            StringDecoder.decode(""),
                            StringDecoder.decode(""), "", StringDecoder.decode("")), 0);
        } catch (NumberFormatException e) {
        }
    }

    /**
     * The real click action. It is reached only through the closure, so it runs only if the
     * aspect's advice proceeds.
     */
    static final void onClickBody(TrackedClickListener listener, View v, JoinPoint jp) { listener.owner.skipAd(); }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, v);
        // The closure is linked to its join point before being handed to the advice, so the advice
        // can proceed with the original arguments.
        ClickTraceAspect.aspectOf().aroundClick(new TrackedClickClosure(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
    }
}

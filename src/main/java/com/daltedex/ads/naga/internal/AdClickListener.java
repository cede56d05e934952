package com.daltedex.ads.naga.internal;

import android.view.View;

import com.cloud.autotrack.tracer.aspect.ClickTraceAspect;
import com.hunting.matrix_callershow.StringDecoder;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class AdClickListener implements View.OnClickListener {
    public final ClickTracker owner;

    public AdClickListener(ClickTracker tracker) {
        this.owner = tracker;
    }

    // woven by AspectJ: the click body runs through the tracer aspect
    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
        ClickTraceAspect.aspectOf().aroundClick(new AdClickListener$AjcClosure1(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    static final void onClickAroundBody(AdClickListener thiz, View v, JoinPoint joinPoint) {
        BaseClickTracker tracker = thiz.owner;
        try {
            if (tracker.listener != null) {
                tracker.listener.onAdClicked();
            }
        } catch (Throwable t) {
            // ignore
        }
    }

    private static JoinPoint.StaticPart clickJoinPoint = null;

    private static void initJoinPoints() {
        Factory factory = new Factory(StringDecoder.decode(""), AdClickListener.class);
        // The hidden modifiers string is no hex number, so the signature may not parse; the
        // click then runs without its static join part.
        try {
            clickJoinPoint = factory.makeSJP(StringDecoder.decode(""),
                    factory.makeMethodSig(StringDecoder.decode(""), StringDecoder.decode(""),
                            StringDecoder.decode(""), StringDecoder.decode(""),
                            StringDecoder.decode(""), "", StringDecoder.decode("")), 0);
        } catch (NumberFormatException e) {
        }
    }

    static {
        initJoinPoints();
    }
}

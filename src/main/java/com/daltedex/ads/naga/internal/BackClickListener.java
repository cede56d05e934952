/*
 * Forwards a click to the owning BrowserActivity's onBackPressed, routed through
 * ClickTraceAspect's around advice. The static block builds one static join part for onClick. Each
 * click then makes a join point from it, wraps listener, view and join point in a BackClickClosure
 * and hands that to the aspect. The closure's run ends in onClickAroundBody.
 */
package com.daltedex.ads.naga.internal;

import android.view.View;

import com.cloud.autotrack.tracer.aspect.ClickTraceAspect;
import com.daltedex.ads.naga.browser.BrowserActivity;
import com.hunting.matrix_callershow.StringDecoder;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class BackClickListener implements View.OnClickListener {
    private static JoinPoint.StaticPart clickJoinPoint = null;
    public final BrowserActivity activity;

    public BackClickListener(BrowserActivity browserActivity) {
        this.activity = browserActivity;
    }

    private static void initJoinPoints() {
        Factory factory = new Factory(StringDecoder.decode(""), BackClickListener.class);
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
     * Holds the real click behaviour; it is reached from BackClickClosure.run rather than from
     * onClick directly.
     */
    static final void onClickAroundBody(BackClickListener backClickListener, View view, JoinPoint joinPoint) {
        backClickListener.activity.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        JoinPoint linkClosureAndJoinPoint = Factory.makeJP(clickJoinPoint, this, this, view);
        // The array order must match the indexes BackClickClosure.run reads: listener at 0, view
        // at 1, join point at 2.
        ClickTraceAspect.aspectOf().aroundClick(new BackClickClosure(new Object[]{this, view, linkClosureAndJoinPoint}).linkClosureAndJoinPoint(69648));
    }
}

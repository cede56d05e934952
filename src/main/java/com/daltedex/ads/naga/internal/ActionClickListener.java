/*
 * Handles a click on a view in an exit panel by calling dismiss on the panel's listener when that
 * listener is a DismissCallback. onClick builds a join point from the static part, packs the
 * listener, view and join point into an ActionClickListenerClosure and hands it to
 * ClickTraceAspect.aroundClick. When the closure runs, it calls onClickBody with that state. The
 * static part is prepared once, in the static initializer, before any click can arrive.
 */
package com.daltedex.ads.naga.internal;

import android.view.View;

import com.cloud.autotrack.tracer.aspect.ClickTraceAspect;
import com.hunting.matrix_callershow.StringDecoder;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class ActionClickListener implements View.OnClickListener {
    /**
     * Set once by preClinit when the class loads; it stays null if building the signature fails,
     * and each click then passes null to makeJP.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;

    public final ExitPanel host;

    static {
        preClinit();
    }

    public ActionClickListener(ExitPanel host) {
        this.host = host;
    }

    private static void preClinit() {
        Factory factory = new Factory(StringDecoder.decode(""), ActionClickListener.class);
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

    /**
     * Does the actual click work. Nothing happens when the host's listener is null or of any other
     * type, because instanceof is false for both.
     */
    static final void onClickBody(ActionClickListener listener, View view, JoinPoint joinPoint) {
        if (listener.host.listener instanceof DismissCallback) {
            ((DismissCallback) listener.host.listener).dismiss();
        }
    }

    // The click is routed through the auto-track aspect, which runs onClickBody.
    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
        ClickTraceAspect aspect = ClickTraceAspect.aspectOf();
        // The closure reads this array by position, so the order must stay: 0 the listener, 1 the
        // view, 2 the join point.
        Object[] state = {this, view, joinPoint};
        aspect.aroundClick(new ActionClickListenerClosure(state).linkClosureAndJoinPoint(69648));
    }
}

/*
 * Handles clicks on a close control of an AdFrameLayout. Each onClick packs itself, the view and a
 * new join point into a CloseClickClosure and passes it to ClickTraceAspect.aroundClick. The
 * closure's run then calls onClickBody, which closes the frame.
 */
package com.daltedex.ads.naga.internal;

import android.view.View;

import com.cloud.autotrack.tracer.aspect.ClickTraceAspect;
import com.hunting.matrix_callershow.StringDecoder;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class CloseClickListener implements View.OnClickListener {
    private static JoinPoint.StaticPart joinPointStaticPart;
    public final AdFrameLayout dialog;

    private static void preClinit() {
        Factory factory = new Factory(StringDecoder.decode(""), CloseClickListener.class);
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

    public CloseClickListener(AdFrameLayout adFrameLayout) {
        this.dialog = adFrameLayout;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // joinPointStaticPart is still null here when preClinit failed. The join point is built
        // from it anyway.
        JoinPoint joinPoint = Factory.makeJP(joinPointStaticPart, this, this, view);
        ClickTraceAspect.aspectOf().aroundClick(new CloseClickClosure(new Object[]{this, view, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    static final void onClickBody(CloseClickListener closeClickListener, View view, JoinPoint joinPoint) {
        // The close runs only if the aspect runs the closure. A direct call to onClick has no
        // other path to this body.
        AdFrameLayout.triggerClose(closeClickListener.dialog);
    }
}

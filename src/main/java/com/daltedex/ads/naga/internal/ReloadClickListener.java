/*
 * A click handler that reloads a BrowserActivity's web view. Each click is passed through
 * ClickTraceAspect's around-advice by way of ReloadClickListener$AjcClosure1, which calls back
 * into the static body.
 */
package com.daltedex.ads.naga.internal;

import android.view.View;

import com.cloud.autotrack.tracer.aspect.ClickTraceAspect;
import com.daltedex.ads.naga.browser.BrowserActivity;
import com.hunting.matrix_callershow.StringDecoder;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class ReloadClickListener implements View.OnClickListener {
    /**
     * Set during class initialization, and stays null if the signature cannot be made.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    public final BrowserActivity activity;
    static {
        ajc$preClinit();
    }

    public ReloadClickListener(BrowserActivity browserActivity) {
        this.activity = browserActivity;
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory(StringDecoder.decode(""), ReloadClickListener.class);
        // The hidden modifiers string is no hex number, so the signature may not parse; the
        // click then runs without its static join part.
        try {
            ajc$tjp_0 = factory.makeSJP(StringDecoder.decode(""), factory.makeMethodSig(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), "", StringDecoder.decode("")), 0);
        } catch (NumberFormatException e) {
        }
    }

    /**
     * Called only from the closure, with the state it was given.
     */
    static final void onClick_aroundBody0(ReloadClickListener reloadClickListener, View view, JoinPoint joinPoint) {
        // The web view is used without a null check, so it must exist when this control is
        // clicked.
        reloadClickListener.activity.webView.reload();
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
        // The array order must match the closure's unpacking: listener, view, then join point.
        ClickTraceAspect.aspectOf().aroundClick(new ReloadClickListener$AjcClosure1(new Object[]{this, view, joinPoint}).linkClosureAndJoinPoint(69648));
    }
}

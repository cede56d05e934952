/*
 * Wraps a click so the click-tracing aspect can run it. state holds the listener, the view and the
 * join point, in that order, and run passes them to the listener's click body.
 */
package com.daltedex.ads.naga.internal;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class TrackedClickClosure extends AroundClosure {
    public TrackedClickClosure(Object[] results) { super(results); }
    @Override
    public Object run(Object[] t) {
        Object[] state = this.state;
        TrackedClickListener.onClickBody((TrackedClickListener)state[0], (View)state[1], (JoinPoint)state[2]);
        return null;
    }
}

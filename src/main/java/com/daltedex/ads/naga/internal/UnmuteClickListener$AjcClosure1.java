/*
 * Proceed target for the unmute listener: run ignores its args, unpacks state {listener, view,
 * join point} into onClick_aroundBody0, and returns null.
 */
package com.daltedex.ads.naga.internal;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UnmuteClickListener$AjcClosure1 extends AroundClosure {
    public UnmuteClickListener$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        UnmuteClickListener.onClick_aroundBody0((UnmuteClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}

/*
 * Reached when aroundClick proceeds: run ignores its args, unpacks the stored state {listener,
 * view, join point} into onClick_aroundBody0, and returns null because onClick is void.
 */
package com.daltedex.ads.naga.internal;

import android.view.View;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ControllerCloseClickListener$AjcClosure1 extends AroundClosure {
    public ControllerCloseClickListener$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        ControllerCloseClickListener.onClick_aroundBody0((ControllerCloseClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}

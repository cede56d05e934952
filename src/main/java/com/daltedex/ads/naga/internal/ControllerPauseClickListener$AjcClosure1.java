/*
 * The proceed target for the pause listener: run skips its args, casts state slots 0, 1 and 2 to
 * listener, view and join point, calls onClick_aroundBody0, and returns null.
 */
package com.daltedex.ads.naga.internal;

import android.view.View;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ControllerPauseClickListener$AjcClosure1 extends AroundClosure {
    public ControllerPauseClickListener$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        ControllerPauseClickListener.onClick_aroundBody0((ControllerPauseClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}

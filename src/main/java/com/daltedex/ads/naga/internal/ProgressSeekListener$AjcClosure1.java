/*
 * Lets ClickTraceAspect run the body of a ProgressSeekListener release later, as an AspectJ around
 * closure.
 */
package com.daltedex.ads.naga.internal;

import android.widget.SeekBar;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ProgressSeekListener$AjcClosure1 extends AroundClosure {
    public ProgressSeekListener$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // run ignores its own argument and unpacks the array saved at construction instead.
        Object[] state = this.state;
        ProgressSeekListener.onStopTrackingTouch_aroundBody0((ProgressSeekListener) state[0], (SeekBar) state[1], (JoinPoint) state[2]);
        return null;
    }
}

/*
 * Carries the listener, clicked view and join point for the click-tracing advice, and when the
 * advice proceeds it runs the listener's click body with them.
 */
package com.daltedex.ads.naga.internal;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class OnClickClosure extends AroundClosure {
    public OnClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] object) {
        Object[] state = this.state;
        AdClickListener2.onClickBody((AdClickListener2) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}

/*
 * Lets the tracer aspect run the click body: the state array holds the listener, the view and the
 * join point, in that order, and run passes them to onClickAroundBody.
 */
package com.daltedex.ads.naga.internal;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AdClickListener$AjcClosure1 extends AroundClosure {
    public AdClickListener$AjcClosure1(Object[] objs) {
        super(objs);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        AdClickListener.onClickAroundBody((AdClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}

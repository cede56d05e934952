/*
 * Lets the tracing aspect run the original click. run ignores its argument and unpacks the stored
 * state array (listener, view, join point) into onClickAroundBody, then returns null.
 */
package com.daltedex.ots.lockscreen;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;

public class AdClickListenerClosure extends AroundClosure {

    public AdClickListenerClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        AdClickListener.onClickAroundBody((AdClickListener) state[0], (View) state[1], (org.aspectj.lang.JoinPoint) state[2]);
        return null;
    }
}

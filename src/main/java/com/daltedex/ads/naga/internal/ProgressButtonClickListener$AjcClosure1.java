/*
 * Stores the listener, the clicked view and the join point in its state array. Its run ignores its
 * argument and calls ProgressButtonClickListener.onClick_aroundBody0 with those three, in that
 * order.
 */
package com.daltedex.ads.naga.internal;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ProgressButtonClickListener$AjcClosure1 extends AroundClosure {
    public ProgressButtonClickListener$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] objects) {
        Object[] args = this.state;
        ProgressButtonClickListener.onClick_aroundBody0((ProgressButtonClickListener) args[0], (View) args[1], (JoinPoint) args[2]);
        return null;
    }
}

/*
 * Stores the listener, the clicked view and the join point in its state array. Its run ignores its
 * argument and calls ProgressButtonRewardClickListener.onClick_aroundBody0 with those three, in
 * that order.
 */
package com.daltedex.ads.naga.internal;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ProgressButtonRewardClickListener$AjcClosure1 extends AroundClosure {
    public ProgressButtonRewardClickListener$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] objects) {
        Object[] args = this.state;
        ProgressButtonRewardClickListener.onClick_aroundBody0((ProgressButtonRewardClickListener) args[0], (View) args[1], (JoinPoint) args[2]);
        return null;
    }
}

/*
 * AspectJ around-closure for ReplayClickListener clicks: run unpacks the listener, view and join
 * point from its state array, in that order, and calls handleClick.
 */
package com.daltedex.ads.naga.internal;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ReplayClickListener$ClickClosure extends AroundClosure {

    public ReplayClickListener$ClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        ReplayClickListener.handleClick((ReplayClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }

}

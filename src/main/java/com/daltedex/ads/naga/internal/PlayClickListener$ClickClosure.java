/*
 * AspectJ around-closure for PlayClickListener clicks: run unpacks the listener, view and join
 * point from its state array, in that order, and calls handleClick.
 */
package com.daltedex.ads.naga.internal;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PlayClickListener$ClickClosure extends AroundClosure {

    public PlayClickListener$ClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        PlayClickListener.handleClick((PlayClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }

}

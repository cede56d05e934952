package com.daltedex.ads.naga.internal;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PlayClickListener$AjcClosure1 extends AroundClosure {
    public PlayClickListener$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        PlayClickListener.onClick_aroundBody0((PlayClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}

package com.daltedex.ads.naga.internal;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ActionClickListener$AjcClosure1 extends AroundClosure {

    public ActionClickListener$AjcClosure1(Object[] objects) {
        super(objects);
    }

    @Override
    public Object run(Object[] objects) {
        Object[] state = this.state;
        ActionClickListener.onClick_aroundBody0((ActionClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}

package com.daltedex.dialer.commercial.strategy.wrapper;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class TtInteractionRendHelper$3$AjcClosure1 extends AroundClosure {
    public TtInteractionRendHelper$3$AjcClosure1(Object[] objects) {
        super(objects);
    }

    @Override
    public Object run(Object[] objArr) {
        Object[] objArr2 = this.state;
        TtInteractionRendHelper$3.onClick_aroundBody0((TtInteractionRendHelper$3) objArr2[0], (View) objArr2[1], (JoinPoint) objArr2[2]);
        return null;
    }
}

/*
 * An AspectJ around-closure that unpacks its state as listener, view and join point, in that
 * order, and runs ReloadClickListener's click body.
 */
package com.daltedex.ads.naga.internal;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ReloadClickListener$AjcClosure1 extends AroundClosure {
    @Override
    public Object run(Object[] objArr) {
        Object[] objArr2 = this.state;
        ReloadClickListener.onClick_aroundBody0((ReloadClickListener) objArr2[0], (View) objArr2[1], (JoinPoint) objArr2[2]);
        return null;
    }

    public ReloadClickListener$AjcClosure1(Object[] objArr) {
        super(objArr);
    }
}

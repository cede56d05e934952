/*
 * Closure that the click-trace aspect calls to proceed into the detail listener's click body: run
 * ignores its argument and forwards the listener, view and join point held in state to
 * onClick_aroundBody0.
 */
package com.daltedex.ads.naga.internal;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class RewardAdView2$DetailClickListener$AjcClosure1 extends AroundClosure {
    public RewardAdView2$DetailClickListener$AjcClosure1(Object[] objArr) {
        super(objArr);
    }

    @Override
    public Object run(Object[] objArr) {
        Object[] objArr2 = this.state;
        RewardAdView2$DetailClickListener.onClick_aroundBody0((RewardAdView2$DetailClickListener) objArr2[0],
                (View) objArr2[1], (JoinPoint) objArr2[2]);
        return null;
    }
}

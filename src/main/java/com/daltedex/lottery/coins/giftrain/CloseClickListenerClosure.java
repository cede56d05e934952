/*
 * Carries one CloseClickListener click into the tracing aspect, unpacking listener, view and join
 * point from the state array in that order to call onClickBody, and returning null.
 */
package com.daltedex.lottery.coins.giftrain;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CloseClickListenerClosure extends AroundClosure {

    public CloseClickListenerClosure(Object[] data) {
        super(data);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        CloseClickListener inst = (CloseClickListener) state[0];
        CloseClickListener.onClickBody(inst, (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}

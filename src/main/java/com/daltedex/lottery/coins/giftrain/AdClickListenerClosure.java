/*
 * Carries one AdClickListener click into the tracing aspect: the state array holds the listener,
 * the clicked view and the join point in that order, and run unpacks them to call onClickBody,
 * returning null since a click has no result.
 */
package com.daltedex.lottery.coins.giftrain;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AdClickListenerClosure extends AroundClosure {


    public AdClickListenerClosure(Object[] data) {
        super(data);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        AdClickListener inst = (AdClickListener) state[0];
        AdClickListener.onClickBody(inst, (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}

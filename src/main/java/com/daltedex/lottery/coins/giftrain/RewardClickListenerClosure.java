/*
 * Carries one RewardClickListener click into the tracing aspect, unpacking listener, view and join
 * point from the state array in that order to call onClickBody, and returning null.
 */
package com.daltedex.lottery.coins.giftrain;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class RewardClickListenerClosure extends AroundClosure {
    public RewardClickListenerClosure(Object[] data) {
        super(data);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        RewardClickListener inst = (RewardClickListener) state[0];
        RewardClickListener.onClickBody(inst, (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}

/*
 * Adapts an exit-confirm click for the click-trace aspect: run unpacks the listener, view and join
 * point from state and calls ExitClickListener.onClickBody.
 */
package com.daltedex.lottery.screenshot;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ExitClickClosure extends AroundClosure {

    public ExitClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        ExitClickListener.onClickBody((ExitClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}

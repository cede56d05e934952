/*
 * Lets the click-tracing advice resume a click: run takes the listener, view and join point from
 * the state array, in that order, and passes them to SecondClickListener.handleClick.
 */
package com.huawei.updatesdk.support.dialog;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SecondClickClosure extends AroundClosure {
    public SecondClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        SecondClickListener.handleClick((SecondClickListener) state[0],
                (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}

/*
 * Lets the click-tracing advice resume a click: run takes the listener, view and join point from
 * the state array, in that order, and passes them to FirstClickListener.handleClick.
 */
package com.huawei.updatesdk.support.dialog;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FirstClickClosure extends AroundClosure {
    public FirstClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        FirstClickListener.handleClick((FirstClickListener) state[0],
                (View) state[1],(JoinPoint) state[2]);
        return null;
    }
}

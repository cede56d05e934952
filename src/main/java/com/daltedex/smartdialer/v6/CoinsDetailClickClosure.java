/*
 * AspectJ around-closure that keeps a click's listener, view and join point in its state array
 * and, when run, passes them to CoinsDetailClickListener.handleClick, returning null.
 */
package com.daltedex.smartdialer.v6;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CoinsDetailClickClosure extends AroundClosure {

    public CoinsDetailClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        CoinsDetailClickListener.handleClick((CoinsDetailClickListener) state[0] ,(View) state[1] ,(JoinPoint)state[2]);
        return null;
    }
}

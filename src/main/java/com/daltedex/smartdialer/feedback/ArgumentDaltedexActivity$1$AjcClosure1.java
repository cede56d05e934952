package com.daltedex.smartdialer.feedback;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * State holds listener, view and join point in that order; run passes them to onClickImpl and
 * returns null.
 */
public class ArgumentDaltedexActivity$1$AjcClosure1 extends AroundClosure {
    public ArgumentDaltedexActivity$1$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        ArgumentDaltedexActivity$1.onClickImpl((ArgumentDaltedexActivity$1) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}

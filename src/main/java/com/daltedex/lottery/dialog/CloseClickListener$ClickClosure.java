package com.daltedex.lottery.dialog;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CloseClickListener$ClickClosure extends AroundClosure {
    public CloseClickListener$ClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        CloseClickListener.onClickAround((CloseClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}

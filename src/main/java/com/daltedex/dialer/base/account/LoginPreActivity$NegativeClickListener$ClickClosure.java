package com.daltedex.dialer.base.account;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LoginPreActivity$NegativeClickListener$ClickClosure extends AroundClosure {
    public LoginPreActivity$NegativeClickListener$ClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        LoginPreActivity$NegativeClickListener.onClickBody((LoginPreActivity$NegativeClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}

/*
 * AspectJ around-closure that unpacks its state array as activity, view and join point, in the
 * order LoginPreActivity.onClick packs them, and runs the activity's click body.
 */
package com.daltedex.dialer.base.account;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LoginPreActivity$ClickClosure extends AroundClosure {
    public LoginPreActivity$ClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        LoginPreActivity.onClickBody((LoginPreActivity) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}

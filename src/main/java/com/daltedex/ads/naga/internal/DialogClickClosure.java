/*
 * Wraps the listener, view and join point captured by DialogClickListener.onClick so the click
 * aspect can run the original click body through run.
 */
package com.daltedex.ads.naga.internal;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DialogClickClosure extends AroundClosure {

    public DialogClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        DialogClickListener.onClickAroundBody((DialogClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}

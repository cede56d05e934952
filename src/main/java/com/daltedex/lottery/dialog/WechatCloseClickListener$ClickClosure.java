/*
 * Carries one click of WechatCloseClickListener into the click-tracking aspect; run unpacks the
 * state stored at construction and performs the close.
 */
package com.daltedex.lottery.dialog;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WechatCloseClickListener$ClickClosure extends AroundClosure {
    public WechatCloseClickListener$ClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // The arguments passed to run are ignored; only the stored listener, view and join point,
        // in that order, are used.
        Object[] state = this.state;
        WechatCloseClickListener.onClickAround((WechatCloseClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}

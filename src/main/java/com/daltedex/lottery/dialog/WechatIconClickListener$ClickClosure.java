/*
 * Wraps a WeChat-icon click for the tracking aspect. When it runs, it ignores its own args, casts
 * the stored array by position as listener, view and join point, and calls
 * WechatIconClickListener.onClickAround.
 */
package com.daltedex.lottery.dialog;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WechatIconClickListener$ClickClosure extends AroundClosure {
    public WechatIconClickListener$ClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        WechatIconClickListener.onClickAround((WechatIconClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}

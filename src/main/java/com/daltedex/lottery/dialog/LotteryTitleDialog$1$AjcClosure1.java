package com.daltedex.lottery.dialog;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LotteryTitleDialog$1$AjcClosure1 extends AroundClosure {

    public LotteryTitleDialog$1$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] obj = this.state;
        LotteryTitleDialog$1.handleClick((LotteryTitleDialog$1) obj[0], (View) obj[1], (JoinPoint) obj[2]);
        return null;
    }
}

package com.daltedex.lottery.dialog;

import android.view.View;

import com.cloud.autotrack.tracer.aspect.ViewClickAspect;
import com.hunting.matrix_callershow.StringDecoder;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class CloseClickListener implements View.OnClickListener {
    private static JoinPoint.StaticPart onClickStaticPart = null;
    final WechatBottomDialog outer;

    static {
        initStaticParts();
    }

    private static void initStaticParts() {
        Factory factory = new Factory(StringDecoder.decode(""), CloseClickListener.class);
        onClickStaticPart = factory.makeSJP(StringDecoder.decode(""),
                factory.makeMethodSig(StringDecoder.decode(""), StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""), "", StringDecoder.decode("")), 76);
    }

    CloseClickListener(WechatBottomDialog outer) {
        this.outer = outer;
    }

    static final void onClickAround(CloseClickListener listener, View view, JoinPoint joinPoint) {
        listener.outer.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // The click is run through the tracking aspect, which then invokes onClickAround
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
        ViewClickAspect aspect = ViewClickAspect.aspectOf();
        Object[] args = {this, v, joinPoint};
        aspect.aroundViewClick(new CloseClickListener$ClickClosure(args).linkClosureAndJoinPoint(69648));
    }
}

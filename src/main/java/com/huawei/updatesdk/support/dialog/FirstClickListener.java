package com.huawei.updatesdk.support.dialog;

import android.view.View;

import com.cloud.autotrack.tracer.aspect.TracerAspect;
import com.hunting.matrix_callershow.StringDecoder;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class FirstClickListener implements View.OnClickListener {
    final ButtonHandler handler;

    FirstClickListener(ButtonHandler handler) {
        this.handler = handler;
    }

    static final void handleClick(FirstClickListener listener, View v, JoinPoint joinPoint) {
        if (listener.handler.dialog.callback != null) {
            listener.handler.dialog.callback.onFirstClick();
        }
    }

    // Static join point of the woven onClick, built once when the class loads.
    private static JoinPoint.StaticPart onClickStaticPart = null;

    static {
        initStaticParts();
    }

    private static void initStaticParts() {
        Factory factory = new Factory(StringDecoder.decode(""), FirstClickListener.class);
        onClickStaticPart = factory.makeSJP(StringDecoder.decode(""),
                factory.makeMethodSig(StringDecoder.decode(""), StringDecoder.decode(""),
                        StringDecoder.decode(""), StringDecoder.decode(""),
                        StringDecoder.decode(""), "", StringDecoder.decode("")), 0);
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);

        TracerAspect.aspectOf().traceClick(new FirstClickClosure(new Object[]{
                this, v, joinPoint
        }).linkClosureAndJoinPoint(69648));
    }
}

package com.huawei.updatesdk.support.dialog;

import android.view.View;

import com.cloud.autotrack.tracer.aspect.ClickTraceAspect;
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
        // The hidden modifiers string is no hex number, so the signature may not parse; the
        // click then runs without its static join part.
        try {
            onClickStaticPart = factory.makeSJP(StringDecoder.decode(""),
                    factory.makeMethodSig(StringDecoder.decode(""), StringDecoder.decode(""),
                            StringDecoder.decode(""), StringDecoder.decode(""),
                            StringDecoder.decode(""), "", StringDecoder.decode("")), 0);
        } catch (NumberFormatException e) {
        }
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);

        ClickTraceAspect.aspectOf().aroundClick(new FirstClickClosure(new Object[]{
                this, v, joinPoint
        }).linkClosureAndJoinPoint(69648));
    }
}

package com.daltedex.dialer.commercial.strategy.wrapper;

import android.view.View;

import com.cloud.autotrack.tracer.aspect.ClickTraceAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class TtInteractionRendHelper$3 implements android.view.View.OnClickListener {
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    final /* synthetic */ TtInteractionRendHelper this$0;

    static {
        ajc$preClinit();
    }

    TtInteractionRendHelper$3(TtInteractionRendHelper toutiaoInteractionRendHelper) {
        this.this$0 = toutiaoInteractionRendHelper;
    }

    @Override
    public void onClick(View view) {
        JoinPoint makeJP = Factory.makeJP(ajc$tjp_0, this, this, view);
        ClickTraceAspect.aspectOf().aroundClick(new TtInteractionRendHelper$3$AjcClosure1(new Object[]{this, view, makeJP}).linkClosureAndJoinPoint(69648));
    }

    static final void onClick_aroundBody0(TtInteractionRendHelper$3 toutiaoInteractionRendHelper$3, View view, JoinPoint joinPoint) {
        toutiaoInteractionRendHelper$3.this$0.mActivity.finish();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory(com.hunting.matrix_callershow.StringDecoder.decode(""), TtInteractionRendHelper$3.class);
        ajc$tjp_0 = factory.makeSJP(com.hunting.matrix_callershow.StringDecoder.decode(""),factory.makeMethodSig(com.hunting.matrix_callershow.StringDecoder.decode(""), com.hunting.matrix_callershow.StringDecoder.decode(""),com.hunting.matrix_callershow.StringDecoder.decode(""), com.hunting.matrix_callershow.StringDecoder.decode(""),com.hunting.matrix_callershow.StringDecoder.decode(""), "",com.hunting.matrix_callershow.StringDecoder.decode("")), 132);
    }
}
